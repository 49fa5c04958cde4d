package app.core.feature.update.defaults;

import app.core.feature.update.model.UpdateStrategy;
import app.core.feature.update.updater.api.UpdateConfig;

/** The updater's config until the host registers its own (Updater.builder()...register()): no update offered. */
public final class DefaultUpdateConfig implements UpdateConfig {
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getFilePath() {
        return "";
    }

    @Override
    public String getMd5() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public UpdateStrategy getStrategy() {
        return new UpdateStrategy(0, 0);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getUrl() {
        return "";
    }

    @Override
    public long getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return "";
    }

    @Override
    public boolean isForce() {
        return false;
    }

    @Override
    public boolean isUpdate() {
        return false;
    }
}
