/*
 * Base for referrer-based install readers. setReader stores the source and then calls the
 * subclass's onReady hook. parseReferrer builds a ReferrerParser whose values back getReferrer,
 * getSource and getCampaign, and all three return null until it has run.
 */
package lib.core.base.install.reader;

import android.text.TextUtils;

import lib.core.base.install.model.ReaderSource;
import lib.core.base.install.reader.api.InstallReader;
import lib.core.base.install.reader.api.ReferrerNotifier;
import lib.core.base.install.reader.referrer.ReferrerParser;

public abstract class BaseInstallReader implements InstallReader, ReferrerNotifier {

    public ReferrerParser referrerParser = null;
    public ReaderSource reader = null;

    @Override
    public void setReader(ReaderSource reader) {
        this.reader = reader;
        onReady();
    }

    public abstract void onReady();

    public void parseReferrer(String referrer) {
        // A fresh parser is made on each call, so only the latest referrer is kept.
        referrerParser = new ReferrerParser();
        referrerParser.parse(referrer);
    }

    @Override
    public String getReferrer() {
        if (referrerParser == null) {
            return null;
        }
        return referrerParser.getRawReferrer();
    }

    @Override
    public String getSource() {
        if (referrerParser != null) {
            // Falls back to the youtubeads parameter when utm_source is null or empty; the result
            // may still be null.
            String source = referrerParser.getParameter("utm_source");
            if (TextUtils.isEmpty(source)) {
                source = referrerParser.getParameter("youtubeads");
            }
            return source;
        }
        return null;
    }

    @Override
    public String getCampaign() {
        if (referrerParser != null) {
            return referrerParser.getParameter("utm_campaign");
        }
        return null;
    }
}
