/* Stand-in for Google Mobile Ads SDK 19.x (play-services-ads): serves a blank ad, contacts nothing. */
package com.google.android.gms.ads;

import android.app.Activity;

/** The full-screen activity the SDK shows interstitial and rewarded ads in; the stand-in shows it blank, a tap on it is a click on the ad. */
public class AdActivity extends Activity {
    static Runnable onClosed;
    static Runnable onClicked;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Runnable clicked = onClicked;
        android.view.View ad = new android.view.View(this);
        ad.setOnClickListener(v -> { if (clicked != null) clicked.run(); });
        setContentView(ad);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Runnable r = onClosed;
        onClosed = null;
        if (r != null) r.run();
    }

    static void open(android.content.Context context, Runnable closed, Runnable clicked) {
        onClosed = closed;
        onClicked = clicked;
        android.content.Intent intent = new android.content.Intent(context, AdActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
