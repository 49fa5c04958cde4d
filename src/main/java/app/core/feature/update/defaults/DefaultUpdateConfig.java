package app.core.feature.update.defaults;

import app.core.base.common.utils.FunctionKey;
import app.core.feature.update.model.UpdateStrategy;
import app.core.feature.update.updater.api.UpdateConfig;
import kotlin.properties.ReadOnlyProperty;

/**
 * The updater's config until the host registers its own (Updater.builder()...register()): the update offered by the
 * remote config's function "fun_update" (section "base"): is_update, url, md5, version_code, version_name, title,
 * description, is_force, file_path, package_name and the strategy's min_version/max_version. Absent: no update.
 */
public final class DefaultUpdateConfig extends FunctionKey implements UpdateConfig {
    private final ReadOnlyProperty<Object, Boolean> update = booleanConfig("is_update", false);
    private final ReadOnlyProperty<Object, String> url = stringConfig("url", "");
    private final ReadOnlyProperty<Object, String> md5 = stringConfig("md5", "");
    private final ReadOnlyProperty<Object, Integer> versionCode = intConfig("version_code", 0);
    private final ReadOnlyProperty<Object, String> versionName = stringConfig("version_name", "");
    private final ReadOnlyProperty<Object, String> title = stringConfig("title", "");
    private final ReadOnlyProperty<Object, String> description = stringConfig("description", "");
    private final ReadOnlyProperty<Object, Boolean> force = booleanConfig("is_force", false);
    private final ReadOnlyProperty<Object, String> filePath = stringConfig("file_path", "");
    private final ReadOnlyProperty<Object, String> packageName = stringConfig("package_name", "");
    private final ReadOnlyProperty<Object, Integer> minVersion = intConfig("min_version", 0);
    private final ReadOnlyProperty<Object, Integer> maxVersion = intConfig("max_version", 0);

    public DefaultUpdateConfig() {
        super("fun_update");
    }

    @Override
    public String getDescription() {
        return description.getValue(this, null);
    }

    @Override
    public String getFilePath() {
        return filePath.getValue(this, null);
    }

    @Override
    public String getMd5() {
        return md5.getValue(this, null);
    }

    @Override
    public String getPackageName() {
        return packageName.getValue(this, null);
    }

    @Override
    public UpdateStrategy getStrategy() {
        return new UpdateStrategy(minVersion.getValue(this, null), maxVersion.getValue(this, null));
    }

    @Override
    public String getTitle() {
        return title.getValue(this, null);
    }

    @Override
    public String getUrl() {
        return url.getValue(this, null);
    }

    @Override
    public long getVersionCode() {
        return versionCode.getValue(this, null);
    }

    @Override
    public String getVersionName() {
        return versionName.getValue(this, null);
    }

    @Override
    public boolean isForce() {
        return force.getValue(this, null);
    }

    @Override
    public boolean isUpdate() {
        return update.getValue(this, null);
    }
}
