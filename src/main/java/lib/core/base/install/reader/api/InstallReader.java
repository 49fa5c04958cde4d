package lib.core.base.install.reader.api;

import lib.core.base.install.model.ReaderSource;

/** One install-referrer source: its raw referrer and the utm source/campaign parsed from it. */
public interface InstallReader {
    void setReader(ReaderSource reader);

    String getReferrer();

    String getSource();

    String getCampaign();
}
