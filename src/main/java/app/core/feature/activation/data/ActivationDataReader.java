/*
 * Holds the activation identifiers and timestamps. Each one is kept in the SharedPreferences file
 * behind PrefsStore, and several are also cached in fields. init must run first: it registers for
 * referrer updates, copies legacy DeviceInfo values once, then initAll fills in the software id,
 * version names, install time and first open time in that order. Most getters read a field, then a
 * stored key, and only then a fallback source, storing what they find. Most setters drop empty or
 * non-positive input, so they do not clear a stored value. Several AppInfo methods return other
 * identifiers; for example, getAppId returns the gaid and getAppKey returns the did.
 */
package app.core.feature.activation.data;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorririx.feature.activation.publish.entity.DidEntity;
import com.lorririx.feature.activation.publish.entity.SigninEntity;
import com.lorririx.feature.channel.entity.GpReferrerEntity;

import sdk.foundation.module.activation.impl.Activation;
import sdk.core.feature.activation.config.api.DeviceInfo;
import app.core.feature.activation.util.AppContext;
import app.core.feature.activation.util.DeviceIdUtils;
import app.core.feature.activation.util.SoftwareIdGenerator;
import app.core.feature.channel.api.ActivationManager;
import app.core.feature.channel.referrer.listener.api.ReferrerListener;
import app.sdk.feature.host.api.AppInfo;
import framework.module.service.registry.ServiceRegistry;
import app.core.base.common.util.DeviceUtils;
import lib.core.base.common.support.util.PLog;

/**
 * ActivationDataReader
 * 本类直接作为最终数据的访问入口
 * 同时拥有迁移旧数据的功能
 */
public class ActivationDataReader implements AppInfo, ReferrerListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Returned by the time getters when nothing is stored. Times are checked with > 0, so -1 reads
     * as unset.
     */
    public static long UNSET_TIME = -1L;

    /**
     * In-memory copy of the "sid" value, filled lazily by getPackageName or by setSoftwareId.
     */
    public String softwareId;

    public String androidId;

    /**
     * Callback from the latest requestId call. It is replaced on every call, so only the most
     * recent caller hears a fetch result.
     */
    public IdFetchThread.FetchCallback callback;

    /**
     * Cached gaid. It stays empty until getGaid finds a stored value or setGaid stores a non-empty
     * one.
     */
    public String gaid;

    /**
     * These mirror the "lastver" and "curver" keys; on an upgrade, initVersions moves the current
     * name into the last one.
     */
    public String lastVersionName;
    public String currentVersionName;

    /**
     * getFirstOpenTime only trusts this cache when it is positive.
     */
    public long firstOpenTime = UNSET_TIME;
    /**
     * In the shown code only initVersions sets this to true, when the running version differs from
     * the stored current one. initFirstOpenTime reads it, so it must run after initVersions.
     */
    public boolean versionChanged = false;

    /**
     * Legacy DeviceInfo captured by migrateOldData; the reference is kept after migration.
     */
    public DeviceInfo legacyData;

    /**
     * Looks up the AppInfo service and casts it. The cast throws ClassCastException if the service
     * registered under AppInfo is not this class.
     */
    public static ActivationDataReader getInstance() {
        return (ActivationDataReader) ServiceRegistry.getService(AppInfo.class);
    }

    /**
     * Handed to IdFetchThread. It stores a fetched id through setGaid before passing it on, so an
     * empty result is forwarded to the caller but not stored.
     */
    public IdFetchThread.FetchCallback fetchCallback = new IdFetchThread.FetchCallback() {
        @Override
        public void onStart() {
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public void onResult(String id) {
            setGaid(id);
            if (callback != null) {
                callback.onResult(id);
            }
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    @Override
    public String getGaid() {
        // A stored empty value is assigned but never counts as cached, so every call reads "gaid"
        // again until an id exists.
        if (!TextUtils.isEmpty(gaid)) {
            return gaid;
        }
        gaid = PrefsStore.getString("gaid", "");
        return gaid;
    }

    @Override
    public String getDid() {
        // Read from storage on every call with no cache; it is empty until setDidEntity has saved
        // a did.
        return PrefsStore.getString("did", "");
    }

    @Override
    public String getDeviceId() {
        // Computed on every call from AppContext; nothing in this class stores it.
        return DeviceIdUtils.getDeviceId(AppContext.get());
    }

    @Override
    public String getAbslot() {
        return PrefsStore.getString("abslot", "");
    }

    /**
     * These AppInfo methods map to other identifiers. The app id is the gaid, the app key is the
     * did, extra params is the abslot, and both extra data and app name are the Android id.
     */
    @Override
    public String getAppId() {
        return getGaid();
    }

    @Override
    public String getAppKey() {
        return getDid();
    }

    @Override
    public String getExtraParams() {
        return getAbslot();
    }

    @Override
    public String getExtraData() {
        return getAndroidId();
    }

    @Override
    public String getAppName() {
        return getAndroidId();
    }

    @Override
    public String getPlatformChannel() {
        return getChannel();
    }

    /**
     * Called only for its side effect: getPackageName creates and stores the software id if none
     * exists yet.
     */
    public final void ensureSoftwareId() {
        getPackageName();
    }

    public boolean isVersionChanged() {
        return versionChanged;
    }

    /**
     * Copies the legacy DeviceInfo into the current keys once. If there is no legacy data it
     * returns before "migrate_flag" is read or written, so the check repeats on every init. The
     * flag is written only after every copy, so an interrupted run is repeated in full next time.
     */
    public final void migrateOldData() {
        PLog.debug("ActivationDataReader", "migrateOldData: start");
        legacyData = Activation.getInstance().getConfig().getDeviceInfo();
        if (legacyData == null) {
            return;
        }
        // 检查是否已经迁移过
        boolean migrate = PrefsStore.getBoolean("migrate_flag", false);
        if (migrate) {
            return;
        }
        PLog.debug("ActivationDataReader", "migrateOldData: migrate pre");
        // Legacy getters map to current keys as written: resolution to software id, model to
        // Android id, total memory to install time, mac address to ip country, timezone to
        // channel, brand to sub channel. The setters skip empty values, so a missing legacy field
        // leaves the current key unchanged.
        setSoftwareId(legacyData.getResolution());
        setAndroidId(legacyData.getModel());
        setGaid(legacyData.getGaid());
        setLastVersionName(legacyData.getLastVersionName());
        setCurrentVersionName(legacyData.getCurrentVersionName());
        setInstallTime(legacyData.getTotalMemory());
        setIpCountry(legacyData.getMacAddress());
        setChannel(legacyData.getTimezone());
        setSubChannel(legacyData.getBrand());
        setInstallInfo(legacyData.getInstallInfo());
        // A did entity is built only when a legacy did exists. Total storage becomes its gen time
        // and total memory its install time, and setDidEntity then writes only the fields that
        // differ.
        if (!TextUtils.isEmpty(legacyData.getDid())) {
            DidEntity entity =  new DidEntity(legacyData.getDid(), legacyData.getTotalStorage(), legacyData.getAbslot(), legacyData.getTotalMemory());
            setDidEntity(entity);
        }
        PrefsStore.putBoolean("migrate_flag", true);
        PLog.debug("ActivationDataReader", "migrateOldData: migrate post");
    }

    /**
     * Synchronized so two threads cannot both generate an id. It checks the field, then the "sid"
     * key, and otherwise stores a new id from SoftwareIdGenerator and returns it.
     */
    @Override
    public synchronized String getPackageName() {
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }
        softwareId = PrefsStore.getString("sid", "");
        if (!TextUtils.isEmpty(softwareId)) {
            return softwareId;
        }
        softwareId = SoftwareIdGenerator.generate();
        PrefsStore.putString("sid", softwareId);
        return softwareId;
    }

    public String getCurrentVersionName() {
        if (!TextUtils.isEmpty(currentVersionName)) {
            return currentVersionName;
        }
        // An empty stored value is not treated as cached, so the next call reads "curver" again.
        currentVersionName = PrefsStore.getString("curver", "");
        return currentVersionName;
    }

    public void setCurrentVersionName(String currentVersionName) {
        PLog.debug("ActivationDataReader", "setCurrentVersionName: " + currentVersionName);
        if (TextUtils.isEmpty(currentVersionName)) {
            return;
        }
        this.currentVersionName = currentVersionName;
        PrefsStore.putString("curver", currentVersionName);
    }

    /**
     * No cache here; it returns the "did_gen_time" value, or -1 if none was ever stored.
     */
    public long getDidGenTime() {
        return PrefsStore.getLong("did_gen_time", UNSET_TIME);
    }

    public long getFirstOpenTime() {
        if (firstOpenTime > 0) {
            return firstOpenTime;
        }
        // Loads the stored "fstopen" value into the field, or -1 when none exists; a non-positive
        // result is read again on the next call.
        firstOpenTime = PrefsStore.getLong("fstopen", UNSET_TIME);
        return firstOpenTime;
    }

    public void setInstallInfo(String installInfo) {
        PLog.debug("ActivationDataReader", "setInstallInfo: " + installInfo);
        if (TextUtils.isEmpty(installInfo)) {
            return;
        }
        PrefsStore.putString("instinfo", installInfo);
    }

    /**
     * The stored "instinfo" value is used unless it is empty or "UNKNOWN". In those cases the
     * ActivationManager value is fetched and stored, so an "UNKNOWN" answer is fetched again on
     * the next call. getChannel and getSecret follow the same pattern for "cha" and "sub".
     */
    public synchronized String getInstallInfo() {
        String result = PrefsStore.getString("instinfo", "");
        if (TextUtils.isEmpty(result)) {
            result = ServiceRegistry.getService(ActivationManager.class).getInstallInfo();
            PrefsStore.putString("instinfo", result);
        } else if ("UNKNOWN".equals(result)) {
            result = ServiceRegistry.getService(ActivationManager.class).getInstallInfo();
            PrefsStore.putString("instinfo", result);
        }
        return result;
    }

    public void setLastVersionName(String lastVersionName) {
        PLog.debug("ActivationDataReader", "setLastVersionName: " + lastVersionName);
        if (TextUtils.isEmpty(lastVersionName)) {
            return;
        }
        this.lastVersionName = lastVersionName;
        PrefsStore.putString("lastver", lastVersionName);
    }

    public String getLastVersionName() {
        if (!TextUtils.isEmpty(lastVersionName)) {
            return lastVersionName;
        }
        lastVersionName = PrefsStore.getString("lastver", "");
        return lastVersionName;
    }

    @Override
    public void onReferrerFailed() {
        // 不处理
    }

    /**
     * The referrer listener is registered only if the ActivationManager service exists. Migration
     * runs before initAll, so migrated ids, versions and install time are found instead of fresh
     * ones being generated.
     */
    public void init() {
        ActivationManager service = ServiceRegistry.getService(ActivationManager.class);
        if (service != null) {
            service.registerListener(this);
        }
        migrateOldData();
        initAll();
    }

    /**
     * Order matters: initVersions sets versionChanged and initInstallTime stores an install time,
     * and initFirstOpenTime reads both.
     */
    public final void initAll() {
        ensureSoftwareId();
        initVersions();
        initInstallTime();
        initFirstOpenTime();
    }

    /**
     * On a first run there is no stored first open time, so it takes the install time that
     * initInstallTime has just ensured. An already stored time is kept unless the version changed.
     */
    public final void initFirstOpenTime() {
        firstOpenTime = getFirstOpenTime();
        if (firstOpenTime > 0) {
            // 升级后需要设置首次打开时间为当前时间
            if (versionChanged) {
                firstOpenTime = System.currentTimeMillis();
                PrefsStore.putLong("fstopen", firstOpenTime);
            }
            return;
        }
        // 需要安装时间参考
        long installTime = getInstallTime();
        // For example, an install time of 5000 gives a first open time of 5000, while -1 or 0
        // gives the current time.
        firstOpenTime = installTime <= 0 ? System.currentTimeMillis() : installTime;
        PrefsStore.putLong("fstopen", firstOpenTime);
    }

    /**
     * Writes the current time only when no positive install time is stored. A time from migration,
     * a did entity or an earlier run is kept.
     */
    public final void initInstallTime() {
        long time = getInstallTime();
        PLog.debug("ActivationDataReader", "initInstallTime pre: " + time);
        if (time > 0) {
            return;
        }

        time = System.currentTimeMillis();
        PLog.debug("ActivationDataReader", "initInstallTime post: " + time);
        PrefsStore.putLong("insttime", time);
    }

    public final void initVersions() {
        // 简单来说3种状态
        // 1.首次安装
        // 2.升级
        // 3.已经安装后打开本APP
        lastVersionName = getLastVersionName();
        currentVersionName = getCurrentVersionName();

        // Running app version, compared with the stored current version. Example: stored lastver
        // "1.0" and curver "1.1" with the app now at "1.2" give lastver "1.1", curver "1.2" and
        // versionChanged true. With the app at "1.1" nothing changes.
        String currentVersion = DeviceUtils.getVersionName(AppContext.get());
        if (TextUtils.isEmpty(lastVersionName)) {
            // 首次安装
            lastVersionName = currentVersion;
            // versionChanged stays false here, so a fresh install does not count as an upgrade in
            // initFirstOpenTime.
            PrefsStore.putString("lastver", currentVersion);
            PrefsStore.putString("curver", currentVersion);
        } else if (!currentVersion.equals(currentVersionName)) {
            // 版本更新了
            lastVersionName = currentVersionName;
            currentVersionName = currentVersion;
            PrefsStore.putString("lastver", lastVersionName);
            PrefsStore.putString("curver", currentVersionName);
            versionChanged = true;
        }
    }

    @Override
    public synchronized String getChannel() {
        String result = PrefsStore.getString("cha", "");
        if (TextUtils.isEmpty(result)) {
            result = ServiceRegistry.getService(ActivationManager.class).getChannel();
            PrefsStore.putString("cha", result);
        } else if ("UNKNOWN".equals(result)) {
            result = ServiceRegistry.getService(ActivationManager.class).getChannel();
            PrefsStore.putString("cha", result);
        }
        return result;
    }

    @Override
    public synchronized String getSecret() {
        // This is the same "sub" key that setSubChannel writes, so a sub channel set there is what
        // this method returns.
        String result = PrefsStore.getString("sub", "");
        if (TextUtils.isEmpty(result)) {
            result = ServiceRegistry.getService(ActivationManager.class).getSecret();
            PrefsStore.putString("sub", result);
        } else if ("UNKNOWN".equals(result)) {
            result = ServiceRegistry.getService(ActivationManager.class).getSecret();
            PrefsStore.putString("sub", result);
        }
        return result;
    }

    @Override
    public String getAndroidId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        androidId = PrefsStore.getString("aid", "");
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        // The value from DeviceUtils is stored even when empty, so an empty id is not looked up
        // again from storage on the next call.
        androidId = DeviceUtils.getAndroidId(AppContext.get());
        PrefsStore.putString("aid", androidId);
        return androidId;
    }

    /**
     * If a gaid is already known, the callback gets it at once on the caller's thread, onStart is
     * not called, and the callback must not be null. Otherwise each call starts a new
     * IdFetchThread, and results come back through fetchCallback.
     */
    public void requestId(IdFetchThread.FetchCallback callback) {
        gaid = getGaid();
        this.callback = callback;
        if (TextUtils.isEmpty(gaid)) {
            IdFetchThread thread = new IdFetchThread();
            thread.setCallback(fetchCallback);
            thread.start();
        } else {
            callback.onResult(gaid);
        }
    }

    public void setGaid(String gaid) {
        PLog.debug("ActivationDataReader", "setGaid: " + gaid);
        if (TextUtils.isEmpty(gaid)) {
            return;
        }
        this.gaid = gaid;
        PrefsStore.putString("gaid", gaid);
    }

    /**
     * Only the "cha" key is written; getChannel has no field cache, so it sees this value on its
     * next call.
     */
    public void setChannel(String channel) {
        PLog.debug("ActivationDataReader", "setChannel: " + channel);
        if (TextUtils.isEmpty(channel)) {
            return;
        }
        PrefsStore.putString("cha", channel);
    }

    /**
     * Stored as given, with no empty check, unlike most other setters here.
     */
    public void setInstallChannel(String installChannel) {
        PrefsStore.putString("install_channel", installChannel);
    }

    public String getInstallChannel() {
        return PrefsStore.getString("install_channel", "");
    }

    public void setSoftwareId(String softwareId) {
        PLog.debug("ActivationDataReader", "setSoftwareId: " + softwareId);
        if (TextUtils.isEmpty(softwareId)) {
            return;
        }
        this.softwareId = softwareId;
        PrefsStore.putString("sid", softwareId);
    }

    /**
     * Rebuilds a DidEntity from the separate keys, or returns null when no did is stored. Missing
     * times default to 0 here, not to UNSET_TIME.
     */
    public DidEntity getDidEntity() {
        String did = PrefsStore.getString("did", "");
        if (TextUtils.isEmpty(did)) {
            return null;
        }

        long genTime = PrefsStore.getLong("did_gen_time", 0L);
        long installTime = PrefsStore.getLong("insttime", 0L);
        String abslot = PrefsStore.getString("abslot", "");

        DidEntity entity = new DidEntity(did, genTime, abslot, installTime);
        return entity;
    }

    public long getInstallTime() {
        return PrefsStore.getLong("insttime", UNSET_TIME);
    }

    public void setSubChannel(String subChannel) {
        PLog.debug("ActivationDataReader", "setSubChannel: " + subChannel);
        if (TextUtils.isEmpty(subChannel)) {
            return;
        }
        PrefsStore.putString("sub", subChannel);
    }

    /**
     * Only the ip country is taken from the sign-in entity; a null entity is ignored.
     */
    public void setSigninEntity(SigninEntity signinEntity) {
        if (signinEntity != null) {
            setIpCountry(signinEntity.getIpcountry());
        }
    }

    public void setIpCountry(String ipCountry) {
        PLog.debug("ActivationDataReader", "setIpCountry: " + ipCountry);
        if (TextUtils.isEmpty(ipCountry)) {
            return;
        }
        PrefsStore.putString("ipcountry", ipCountry);
    }

    /**
     * Merges field by field: a value is written only when it is non-empty or positive and differs
     * from the stored one. For example, an entity with a new did, an empty abslot and gen time 0
     * changes only the did.
     */
    public void setDidEntity(DidEntity didEntity) {
        if (didEntity == null) {
            return;
        }
        PLog.debug("ActivationDataReader", "setDidEntity: did: %s, abslot: %s, genTime: %d", didEntity.getDid(),
                didEntity.getAbslot(), didEntity.getGenTime());
        String did = getDid();
        if (!TextUtils.isEmpty(didEntity.getDid()) && !didEntity.getDid().equals(did)) {
            PrefsStore.putString("did", didEntity.getDid());
        }
        String abslot = getAbslot();
        if (!TextUtils.isEmpty(didEntity.getAbslot()) && !didEntity.getAbslot().equals(abslot)) {
            PrefsStore.putString("abslot", didEntity.getAbslot());
        }
        long genTime = getDidGenTime();
        if (didEntity.getGenTime() > 0 && genTime != didEntity.getGenTime()) {
            PrefsStore.putLong("did_gen_time", didEntity.getGenTime());
        }
        long installTime = getInstallTime();
        // Unlike initInstallTime, this replaces an install time that is already stored.
        if (didEntity.getInstallTime() > 0 && installTime != didEntity.getInstallTime()) {
            PrefsStore.putLong("insttime", didEntity.getInstallTime());
        }
    }

    public void setAndroidId(String androidId) {
        PLog.debug("ActivationDataReader", "setAndroidId: " + androidId);
        if (TextUtils.isEmpty(androidId)) {
            return;
        }
        this.androidId = androidId;
        PrefsStore.putString("aid", androidId);
    }

    /**
     * Non-positive values are ignored, so UNSET_TIME or 0 cannot overwrite a stored install time.
     */
    public void setInstallTime(long installTime) {
        PLog.debug("ActivationDataReader", "setInstallTime: " + installTime);
        if (installTime <= 0) {
            return;
        }
        PrefsStore.putLong("insttime", installTime);
    }

    public void setInstallFlag(boolean flag) {
        PrefsStore.putBoolean("install_flag", flag);
    }

    /**
     * A positive referrer time replaces the stored install time only when it is smaller. For
     * example, stored 9000 and referrer 7000 give 7000. When nothing is stored the current value
     * is -1, no positive time is smaller, and nothing is written.
     */
    @Override
    public void onReferrerReceived(GpReferrerEntity referrerEntity) {
        if (referrerEntity == null) {
            return;
        }
        long currentInstallTime = getInstallTime();
        long installTime = referrerEntity.getInstallTime();
        if (installTime > 0 && installTime < currentInstallTime) {
            setInstallTime(installTime);
        }
    }
}
