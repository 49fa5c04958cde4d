/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads;

import android.app.Activity;

/** The full-screen activity the SDK shows interstitial and rewarded ads in; the stand-in shows it blank. */
public class AdActivity extends Activity {
    static Runnable onClosed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable r = onClosed;
        onClosed = null;
        if (r != null) r.run();
    }

    static void open(android.content.Context context, Runnable closed) {
        onClosed = closed;
        android.content.Intent intent = new android.content.Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
