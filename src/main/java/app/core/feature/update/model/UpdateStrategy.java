package app.core.feature.update.model;

/** Which installed version codes are offered the update: those in [minVersion, maxVersion] (0 = no bound). */
public final class UpdateStrategy {
    public final long minVersion;
    public final long maxVersion;

    public UpdateStrategy(long minVersion, long maxVersion) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
    }

    public boolean checkVersion(long versionCode) {
        return (minVersion <= 0 || versionCode >= minVersion) && (maxVersion <= 0 || versionCode <= maxVersion);
    }
}
