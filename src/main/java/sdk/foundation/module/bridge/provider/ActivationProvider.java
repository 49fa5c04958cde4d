package sdk.foundation.module.bridge.provider;

import android.content.Context;

import lib.core.base.install.model.ChannelReaderProvider;
import sdk.core.feature.task.handler.TaskHandler;

/** What the activation SDK hands to the install-attribution side: referrer flags and values taken from its config. */
public interface ActivationProvider {
    String getReferrer();

    String getUtmCampaign();

    boolean isEnableHuawei();

    boolean isEnableDefaultReader();

    ChannelReaderProvider getAdInfo();

    boolean isCacheEnabled();

    boolean isLogEnabled();

    TaskHandler getTaskHandler();

    boolean isEnableMetaReferrer();

    Context getContext();
}
