package app.core.feature.update.model;

/** What the update dialog shows: built by Updater.showUpdateDialog from the UpdateConfig. */
public final class UpdateInfo {
    public final String md5;
    public final long versionCode;
    public final String title;
    public final String description;
    public final String versionName;
    public final boolean forceUpdate;
    public String banner;

    public UpdateInfo(String md5, long versionCode, String title, String description, String versionName, boolean forceUpdate) {
        this.md5 = md5;
        this.versionCode = versionCode;
        this.title = title;
        this.description = description;
        this.versionName = versionName;
        this.forceUpdate = forceUpdate;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBanner() {
        return banner;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
