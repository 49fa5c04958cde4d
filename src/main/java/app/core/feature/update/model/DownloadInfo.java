package app.core.feature.update.model;

/** The APK to fetch: url, its md5 and the version it carries (names the file upgrade_<version>.apk). */
public final class DownloadInfo {
    public final String url;
    public final String md5;
    public final long version;

    public DownloadInfo(String url, String md5, long version) {
        this.url = url;
        this.md5 = md5;
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public long getVersion() {
        return version;
    }
}
