package lib.core.base.install.reader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.core.feature.activation.util.AppContext;
import lib.core.base.install.reader.api.ReferrerNotifier;

/** Huawei AppGallery install referrer, read from the AppGallery content provider on a background thread. */
public class HuaweiReferrerReader extends BaseInstallReader {
    public ReferrerNotifier.Callback callback;

    @Override
    public void onReady() {
        final Context context = AppContext.get();
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(
                            Uri.parse("content://com.huawei.appmarket.commondata/item/5"),
                            null, null, new String[]{context.getPackageName()}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        String referrer = cursor.getString(0);
                        if (!TextUtils.isEmpty(referrer)) {
                            parseReferrer(referrer);
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }, "huawei-referrer").start();
    }

    @Override
    public void setCallback(ReferrerNotifier.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void receiveReferrer(String referrer) {
    }
}
