/*
 * Settings that DefaultInstallInfoReader reads from the service registry: switches for which
 * readers to create, the getKochavaAppId value, a UTM campaign fallback, and a provider of extra
 * channel readers.
 */
package lib.core.base.install.config;

import android.content.Context;

import lib.core.base.install.model.ChannelReaderProvider;
import lib.core.base.install.model.ReaderSource;

public interface InstallConfig {

    boolean isEnableHuawei();
    boolean isEnableDefaultReader();
    boolean isEnableGpReferrer();
    boolean isEnableGpInstallReferrer();
    String getKochavaAppId();

    String getUtmCampaign();

    ChannelReaderProvider getAdInfo();

    Context getAppContext();

    ReaderSource getReaderSource();

    boolean isEnableMetaReferrer();
}
