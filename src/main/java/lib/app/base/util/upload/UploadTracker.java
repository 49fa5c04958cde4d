package lib.app.base.util.upload;

import ikil.ikiq.ikih.ikii.ikih.AdBuilders;

/** Events of the feedback upload steps (text commit, upload URL, file PUT) as "feedback_upload". */
public final class UploadTracker {
    public static final UploadTracker tracker = new UploadTracker();

    public void report(String key, String category, String status) {
        AdBuilders.event("feedback_upload").add("key", key).add("cat", category).add("status", status).commit();
    }

    public void reportUpload(String key, String category, String status, String extraKey, String extraValue) {
        AdBuilders.event("feedback_upload").add("key", key).add("cat", category).add("status", status).add(extraKey, extraValue).commit();
    }

    public String getKeyText() { return "text"; }

    public String getKeyFile() { return "file"; }

    public String getKeyGetUrl() { return "get_url"; }

    public String getKeyZip() { return "zip"; }

    public String getKeyImage() { return "image"; }

    public String getCategory() { return "feedback"; }

    public String getStatusStart() { return "start"; }

    public String getStatusSuccess() { return "success"; }

    public String getStatusFail() { return "fail"; }

    public String getExtraKey() { return "type"; }
}
