package lib.core.base.install.reader;

import android.text.TextUtils;

import lib.core.base.install.model.ChannelReader;
import lib.core.base.install.reader.api.ReferrerNotifier;

/** The referrer written into the APK itself (the channel readers of InstallReaderRegistry, first one that knows it). */
public class DefaultReader extends BaseInstallReader {

    @Override
    public void onReady() {
        try {
            for (ChannelReader channelReader : InstallReaderRegistry.getReaders()) {
                String referrer = channelReader.read("referrer");
                if (!TextUtils.isEmpty(referrer)) {
                    parseReferrer(referrer);
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setCallback(ReferrerNotifier.Callback callback) {
    }

    @Override
    public void receiveReferrer(String referrer) {
    }
}
