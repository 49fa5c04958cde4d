package lib.core.base.install.reader.referrer;

import android.net.Uri;

/** Parses an install referrer "utm_source=x&utm_campaign=y" into its parameters. */
public class ReferrerParser {
    private String rawReferrer;
    private Uri uri;

    public void parse(String referrer) {
        rawReferrer = referrer;
        uri = referrer == null ? null : Uri.parse("?" + referrer);
    }

    public String getParameter(String name) {
        return uri == null ? null : uri.getQueryParameter(name);
    }

    public String getRawReferrer() {
        return rawReferrer;
    }
}
