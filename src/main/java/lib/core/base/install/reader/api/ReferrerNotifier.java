package lib.core.base.install.reader.api;

/** A reader that is told the referrer (INSTALL_REFERRER broadcast) and reports through a callback. */
public interface ReferrerNotifier {
    void setCallback(Callback callback);

    void receiveReferrer(String referrer);

    interface Callback {
    }
}
