package app.sdk.feature.ad.mediator.control;

import app.sdk.feature.base.host.IConfigReader;
import app.sdk.feature.base.host.IConfigService;
import app.sdk.feature.base.service.ServiceManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ConfigProvider extends Lambda<IConfigReader> implements Function0<IConfigReader> {
    public static final ConfigProvider INSTANCE = new ConfigProvider();

    public ConfigProvider() {
        super(0);
    }

    @Override
    public final IConfigReader invoke() {
        return ServiceManager.getService(IConfigService.class).get("buss", "ad_request");
    }
}
