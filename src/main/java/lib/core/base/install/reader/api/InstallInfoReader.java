package lib.core.base.install.reader.api;

/** All install readers behind one face: set up from one ReaderSource, asked for the winning source/campaign/referrer. */
public interface InstallInfoReader extends InstallReader, ReferrerNotifier {
}
