/*
 * Combines several install-attribution readers into one answer for referrer, source and campaign.
 * setReader must run first: it fetches InstallConfig from the service registry and creates only
 * the readers whose switches are on, giving each the same ReaderSource. Each getter then asks the
 * readers in a fixed priority order, keeps the first non-empty value, and returns "UNKNOWN" when
 * all are empty. Each per-reader helper rechecks its switch and returns null when the switch is
 * off or the reader was never created.
 */
package lib.core.base.install.reader;

import android.text.TextUtils;

import framework.module.service.registry.ServiceRegistry;
import lib.core.base.install.config.InstallConfig;
import lib.core.base.install.model.KochavaReader;
import lib.core.base.install.model.MetaReferrerReader;
import lib.core.base.install.model.ReaderSource;
import lib.core.base.install.reader.api.InstallInfoReader;
import lib.core.base.install.reader.api.InstallReader;
import lib.core.base.install.reader.api.ReferrerNotifier;
import lib.core.base.common.support.util.PLog;

/**
 * desc: 默认的安装渠道信息获取
 */
public class DefaultInstallInfoReader implements InstallInfoReader {

    /**
     * Each reader field stays null unless its switch was on when setReader ran.
     */
    public InstallReader baseReader;
    public BaseInstallReader gpReferrerReader;
    public BaseInstallReader gpInstallReferrerReader;
    public BaseInstallReader huaweiReader;
    public InstallConfig installConfig;
    public KochavaReader kochavaReader;
    public InstallReader metaReader;

    @Override
    public void setReader(ReaderSource reader) {
        // The switches are read here to decide what to create, and the getters read them again, so
        // a switch turned off later hides a reader that already exists.
        installConfig = ServiceRegistry.getService(InstallConfig.class);
        if (installConfig.isEnableGpInstallReferrer()) {
            PLog.log("DefaultInstallInfoReader", "enableGpInstallReferrer is true");
            gpInstallReferrerReader = new GpInstallReferrerReader();
            // For BaseInstallReader subclasses, setReader also triggers their onReady hook.
            gpInstallReferrerReader.setReader(reader);
        }
        if (installConfig.isEnableHuawei()) {
            PLog.log("DefaultInstallInfoReader", "enableHuaweiReferrer is true");
            huaweiReader = new HuaweiReferrerReader();
            huaweiReader.setReader(reader);
        }
        if (installConfig.isEnableGpReferrer()) {
            PLog.log("DefaultInstallInfoReader", "enableGpReferrer is true");
            gpReferrerReader = new GpReferrerReader();
            gpReferrerReader.setReader(reader);
        }
        if (installConfig.isEnableDefaultReader()) {
            baseReader = new DefaultReader();
            baseReader.setReader(reader);
        }
        // kochavaReader is built by a registry factory from the app id, not through setReader; an
        // empty id leaves it null.
        if (!TextUtils.isEmpty(installConfig.getKochavaAppId())) {
            PLog.log("DefaultInstallInfoReader", "enableKochava is true");
            kochavaReader = ServiceRegistry.getService(KochavaReader.Factory.class)
                    .create(installConfig.getKochavaAppId());
        }

        if (installConfig.isEnableMetaReferrer()) {
            // The meta reader comes from the registry rather than being constructed here.
            metaReader = ServiceRegistry.getService(MetaReferrerReader.class);
            metaReader.setReader(reader);
        }


    }

    @Override
    public void receiveReferrer(String referrer) {
        // Only gpReferrerReader takes a pushed referrer; if it was not created, the value is
        // dropped.
        if (gpReferrerReader != null) {
            gpReferrerReader.receiveReferrer(referrer);
        }
    }

    @Override
    public void setCallback(ReferrerNotifier.Callback callback) {
        // Only the GP install referrer and Huawei readers get the callback, and only if setReader
        // has already created them; calling this earlier registers nothing.
        if (gpInstallReferrerReader != null) {
            gpInstallReferrerReader.setCallback(callback);
        }
        if (huaweiReader != null) {
            huaweiReader.setCallback(callback);
        }
    }

    @Override
    public String getSource() {
        // Priority order is meta, default, Kochava (when an app id is set), GP referrer, GP
        // install referrer, Huawei, and finally the configured UTM campaign. Null and "" both
        // count as empty: if meta gives "" and the default reader gives "src", the result is "src"
        // and the later readers are not asked.
        checkConfig();
        String source = "";
        if (metaReader != null) {
            source = getMetaSource();
        }
        if (TextUtils.isEmpty(source)) {
            source = getBaseSource();
        }
        if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(installConfig.getKochavaAppId())) {
            source = getKochavaSource();
        }
        if (TextUtils.isEmpty(source)) {
            source = getGpReferrerSource();
        }
        if (TextUtils.isEmpty(source)) {
            source = getGpInstallReferrerSource();
        }
        if (TextUtils.isEmpty(source)) {
            source = getHuaweiSource();
        }
        if (TextUtils.isEmpty(source) && !TextUtils.isEmpty(installConfig.getUtmCampaign())) {
            source = installConfig.getUtmCampaign();
        }
        return TextUtils.isEmpty(source) ? "UNKNOWN" : source;
    }

    @Override
    public String getCampaign() {
        // Same order as getSource but without the UTM campaign fallback, so it goes from Huawei
        // straight to "UNKNOWN".
        checkConfig();
        String campaign = "";
        if (metaReader != null) {
            campaign = getMetaCampaign();
        }
        if (TextUtils.isEmpty(campaign)) {
            campaign = getBaseCampaign();
        }
        if (TextUtils.isEmpty(campaign) && !TextUtils.isEmpty(installConfig.getKochavaAppId())) {
            campaign = getKochavaCampaign();
        }
        if (TextUtils.isEmpty(campaign)) {
            campaign = getGpReferrerCampaign();
        }
        if (TextUtils.isEmpty(campaign)) {
            campaign = getGpInstallReferrerCampaign();
        }
        if (TextUtils.isEmpty(campaign)) {
            campaign = getHuaweiCampaign();
        }
        return TextUtils.isEmpty(campaign) ? "UNKNOWN" : campaign;
    }

    @Override
    public String getReferrer() {
        // Order is meta, default, GP referrer, GP install referrer, Huawei; the Kochava reader is
        // not consulted for the referrer.
        checkConfig();
        String referrer = "";
        if (installConfig.isEnableMetaReferrer() && metaReader != null) {
            referrer = metaReader.getReferrer();
        }
        if (TextUtils.isEmpty(referrer)) {
            if(installConfig.isEnableDefaultReader() && baseReader != null){
                referrer = baseReader.getReferrer();
            }
        }
        if (TextUtils.isEmpty(referrer)) {
            if (installConfig.isEnableGpReferrer()) {
                if (gpReferrerReader != null) {
                    referrer = gpReferrerReader.getReferrer();
                }
            }
        }
        if (TextUtils.isEmpty(referrer)) {
            if (installConfig.isEnableGpInstallReferrer()) {
                if (gpInstallReferrerReader != null) {
                    referrer = gpInstallReferrerReader.getReferrer();
                }
            }
        }
        if (TextUtils.isEmpty(referrer)) {
            if (installConfig.isEnableHuawei()) {
                if (huaweiReader != null) {
                    referrer = huaweiReader.getReferrer();
                }
            }
        }
        return TextUtils.isEmpty(referrer) ? "UNKNOWN" : referrer;
    }

    /**
     * Guards getters called before setReader by throwing IllegalArgumentException, rather than
     * letting the helpers reach a null config.
     */
    public final void checkConfig() {
        if (installConfig == null) {
            throw new IllegalArgumentException("Can not be init ISPInstallConfig");
        }
    }

    /**
     * Helpers like this return null for a disabled switch or a missing reader, which the getters
     * treat as empty and skip.
     */
    public String getGpInstallReferrerSource() {
        if (!installConfig.isEnableGpInstallReferrer()) {
            return null;
        }
        if (gpInstallReferrerReader == null) {
            return null;
        }
        return gpInstallReferrerReader.getSource();

    }

    public String getGpInstallReferrerCampaign() {
        if (!installConfig.isEnableGpInstallReferrer()) {
            return null;
        }
        if (gpInstallReferrerReader == null) {
            return null;
        }
        return gpInstallReferrerReader.getCampaign();
    }

    public String getGpReferrerSource() {
        if (!installConfig.isEnableGpReferrer()) {
            return null;
        }
        if (gpReferrerReader == null) {
            return null;
        }
        return gpReferrerReader.getSource();
    }

    public String getGpReferrerCampaign() {
        if (!installConfig.isEnableGpReferrer()) {
            return null;
        }
        if (gpReferrerReader == null) {
            return null;
        }
        return gpReferrerReader.getCampaign();
    }

    public String getHuaweiSource() {
        if (!installConfig.isEnableHuawei()) {
            return null;
        }
        if (huaweiReader == null) {
            return null;
        }
        return huaweiReader.getSource();

    }

    public String getHuaweiCampaign() {
        if (!installConfig.isEnableHuawei()) {
            return null;
        }
        if (huaweiReader == null) {
            return null;
        }
        return huaweiReader.getCampaign();
    }

    /**
     * Uses a non-empty app id as its switch, matching how setReader decided whether to create
     * kochavaReader.
     */
    public String getKochavaSource() {
        if (TextUtils.isEmpty(installConfig.getKochavaAppId())) {
            return null;
        }
        if(kochavaReader == null){
            return null;
        }
        return kochavaReader.readSource();
    }

    public String getKochavaCampaign() {
        if (TextUtils.isEmpty(installConfig.getKochavaAppId())) {
            return null;
        }
        if(kochavaReader == null){
            return null;
        }
        return kochavaReader.readCampaign();

    }

    public String getMetaSource(){
        if(!installConfig.isEnableMetaReferrer()){
            return null;
        }
        if(metaReader == null){
            return null;
        }
        return metaReader.getSource();
    }

    public String getMetaCampaign(){
        if(!installConfig.isEnableMetaReferrer()){
            return null;
        }
        if(metaReader == null){
            return null;
        }
        return metaReader.getCampaign();
    }

    public String getBaseSource(){
        if(!installConfig.isEnableDefaultReader()){
            return null;
        }
        if(baseReader == null){
            return null;
        }
        return baseReader.getSource();
    }

    public String getBaseCampaign(){
        if(!installConfig.isEnableDefaultReader()){
            return null;
        }
        if(baseReader == null){
            return null;
        }
        return baseReader.getCampaign();
    }
}
