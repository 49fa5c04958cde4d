/*
 * Holds the single active update configuration and decides whether to offer an update. A Config,
 * built with defaults for any missing part, becomes active through register. register stores it in
 * the static config field and wires a DialogCallback into its dialog and a DownloadListener into
 * its downloader. The static block does this once with all defaults when the class loads, and a
 * later register replaces it. shouldUpdate compares the installed version with the configured one,
 * and showUpdateDialog calls it before showing the dialog with an UpdateInfo copied from the
 * config.
 */
package app.core.feature.update.updater;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.lorririx.feature.update.impl.DefaultDownloaderImpl;

import core.sdk.feature.common.utils.log.DeviceUtils;
import app.core.feature.update.model.UpdateInfo;
import app.core.feature.update.model.UpdateStrategy;
import app.core.feature.update.defaults.DefaultUpdateConfig;
import com.app.feature.update.impl.DefaultUpdateDialog;
import app.core.feature.update.util.Tracker2;
import app.core.feature.update.updater.api.Dialog2;
import app.core.feature.update.updater.api.Downloader;
import app.core.feature.update.updater.api.UpdateConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class Updater {

    public static final Updater INSTANCE = new Updater();

    /**
     * DownloadListener iterates this list on each download result, so it must not be changed while
     * a result is being relayed, or the ArrayList iterator throws.
     */
    public static final List<Downloader.Listener> listeners = new ArrayList<>();

    /**
     * Set during class loading by the static block and replaced by each later init.
     */
    public static Config config;

    public static final class Config {
        public Dialog2 dialog;
        public Downloader downloader;
        public UpdateConfig updateConfig;
        public boolean debug;
        /**
         * Starts true, so downloaded files are installed unless a caller turns this off.
         */
        public boolean enabled = true;

        public final void setDialog(Dialog2 dialog2) {
            Intrinsics.checkNotNullParameter(dialog2, "<set-?>");
            this.dialog = dialog2;
        }

        public final void setDebug(boolean z) {
            this.debug = z;
        }

        /**
         * The getters throw an uninitialized-property exception when a part was never set; the
         * null return after that call is never reached.
         */
        public final Dialog2 getDialog() {
            Dialog2 dialog2 = this.dialog;
            if (dialog2 != null) {
                return dialog2;
            }
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            return null;
        }

        public final Downloader getDownloader() {
            Downloader downloader2 = this.downloader;
            if (downloader2 != null) {
                return downloader2;
            }
            Intrinsics.throwUninitializedPropertyAccessException("downloader");
            return null;
        }

        public final UpdateConfig getUpdateConfig() {
            UpdateConfig updateConfig2 = this.updateConfig;
            if (updateConfig2 != null) {
                return updateConfig2;
            }
            Intrinsics.throwUninitializedPropertyAccessException("updateConfig");
            return null;
        }

        public final boolean isDebug() {
            return this.debug;
        }

        public final void setDownloader(Downloader downloader2) {
            Intrinsics.checkNotNullParameter(downloader2, "<set-?>");
            this.downloader = downloader2;
        }

        public final boolean isEnabled() {
            return this.enabled;
        }

        public Config() {
        }

        public Config(DefaultConstructorMarker marker) {
            this();
        }

        public final void setUpdateConfig(UpdateConfig updateConfig2) {
            Intrinsics.checkNotNullParameter(updateConfig2, "<set-?>");
            this.updateConfig = updateConfig2;
        }

        public final void setEnabled(boolean z) {
            this.enabled = z;
        }

        /**
         * Replaces the active config; the dialog and downloader registered before keep their own
         * callbacks.
         */
        public final void register() {
            Updater.initialize(Updater.INSTANCE, this);
        }

        public static final class Builder {
            public Dialog2 dialog;
            public Downloader downloader;
            public UpdateConfig updateConfig;
            public boolean debug;
            /**
             * Set true in the constructor, matching Config's default.
             */
            public boolean enabled;

            public Builder() {
                this.enabled = true;
            }

            public final Builder dialog(Dialog2 dialog2) {
                Intrinsics.checkNotNullParameter(dialog2, "adapter");
                this.dialog = dialog2;
                return this;
            }

            /**
             * Each part left null falls back to a default implementation, so a bare
             * builder().build() gives a complete Config with debug false and enabled true.
             */
            public final Config build() {
                Config config = new Config(null);
                Dialog2 dialog2 = this.dialog;
                if (dialog2 == null) {
                    dialog2 = new DefaultUpdateDialog();
                }
                config.setDialog(dialog2);
                Downloader downloader2 = this.downloader;
                if (downloader2 == null) {
                    downloader2 = new DefaultDownloaderImpl();
                }
                config.setDownloader(downloader2);
                UpdateConfig updateConfig2 = this.updateConfig;
                if (updateConfig2 == null) {
                    updateConfig2 = new DefaultUpdateConfig();
                }
                config.setUpdateConfig(updateConfig2);
                config.setDebug(this.debug);
                config.setEnabled(this.enabled);
                return config;
            }
        }
    }

    /**
     * The config is stored before the callbacks are wired. The callbacks hold config2 itself
     * rather than the static field, so they keep using it even after another init.
     */
    public final void init(Config config2) {
        config = config2;
        config2.getDialog().setCallback(new DialogCallback(config2));
        config2.getDownloader().setListener(new DownloadListener(config2));
    }

    public static final void initialize(Updater updater, Config config2) {
        updater.init(config2);
    }

    public static final Config.Builder builder() {
        return new Config.Builder();
    }

    /**
     * Returns true only when the dialog was actually shown; the page view is tracked only on that
     * path.
     */
    public static final boolean showUpdateDialog(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        boolean shouldUpdate = shouldUpdate(activity);
        if (!shouldUpdate) {
            return false;
        }
        Config config2 = config;
        Config config3 = null;
        if (config2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            config2 = null;
        }
        UpdateConfig updateConfig = config2.getUpdateConfig();
        // Copies md5, version code, title, description, version name and the force flag into the
        // value handed to the dialog.
        UpdateInfo info = new UpdateInfo(updateConfig.getMd5(), updateConfig.getVersionCode(), updateConfig.getTitle(), updateConfig.getDescription(), updateConfig.getVersionName(), updateConfig.isForce());
        Tracker2.INSTANCE.trackPageView("update_dialog");
        Config config4 = config;
        if (config4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
        } else {
            config3 = config4;
        }
        // The activity goes in as the dialog's untyped first argument.
        config3.getDialog().show(activity, info);
        return true;
    }

    public static final boolean shouldUpdate(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Config config2 = config;
        Config config3 = null;
        if (config2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            config2 = null;
        }
        UpdateConfig updateConfig = config2.getUpdateConfig();
        Config config4 = config;
        if (config4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
        } else {
            config3 = config4;
        }
        // In debug mode the whole UpdateConfig is logged under the tag Updater before any check.
        if (config3.isDebug()) {
            Log.d("Updater", updateConfig.toString());
        }
        // An UpdateConfig that reports no update ends the check before the strategy or the
        // installed version is consulted.
        if (!updateConfig.isUpdate()) {
            return false;
        }
        UpdateStrategy strategy = updateConfig.getStrategy();
        long versionCode = DeviceUtils.getAppVersionCode(context);
        // Both conditions must hold: the strategy must accept the installed version, and that
        // version must be strictly older than the configured one. Installed 5 and configured 7
        // gives true if the strategy accepts 5, while installed 7 and configured 7 gives false.
        if (strategy.checkVersion(versionCode) && versionCode < updateConfig.getVersionCode()) {
            return true;
        }
        return false;
    }

    /**
     * DownloadListener uses this accessor; the Updater argument is ignored and the shared list
     * itself is returned.
     */
    public static final List getListeners(Updater updater) {
        return listeners;
    }

    // Registers a default configuration on class load
    static {
        builder().build().register();
    }
}
