package lib.core.base.install.model;

import lib.core.base.install.reader.api.InstallReader;

/** The Meta (Facebook) install referrer, supplied by the host as a service. */
public interface MetaReferrerReader extends InstallReader {
}
