/*
 * Shows a bottom-anchored, full-width dialog with one action button and, when an AdInfo was given,
 * a native ad. The action button closes the dialog and runs callback 50 ms later. The back key
 * runs the optional backCallback after the default handling. The NativeAdClickListener attached in
 * setupAd closes the dialog on ad events. Showing the dialog logs "leave_ad_window_show".
 */
package app.feature.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorririx.logic.R;
import com.lorririx.logic.main.widget.SkinNativeAdView;

import app.core.base.common.utils.Tools;
import app.core.feature.business.monetize.ad.format.AdInfo;
import ikil.ikiq.ikij.ikim.ikik.EventLogger;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LeaveAdDialog extends Dialog {
    public AdInfo adInfo;
    public final Function0<Unit> callback;
    /**
     * Optional and set only through setBackCallback; while it is null, back presses get only the
     * default dialog handling.
     */
    public Function0<Unit> backCallback;

    public LeaveAdDialog(Context context, AdInfo adInfo, Function0<Unit> callback) {
        super(context, 2131624332);
        this.adInfo = adInfo;
        this.callback = callback;
    }

    public void dismiss() {
        super.dismiss();
    }

    public void onBackPressed() {
        // The default handling runs first, which cancels a cancelable dialog, and only then the
        // optional callback.
        super.onBackPressed();
        Function0<Unit> function0 = this.backCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(80);
        }
        setContentView(2131427402);
        Window window2 = getWindow();
        Integer num = null;
        WindowManager windowManager;
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams attributes;
        if (window3 != null && (attributes = window3.getAttributes()) != null) {
            if (defaultDisplay != null) {
                num = Integer.valueOf(defaultDisplay.getWidth());
            }
            attributes.width = num;
        }
        // A tap outside closes the dialog without running callback, which only the action button
        // triggers.
        setCanceledOnTouchOutside(true);
        findViewById(R.id.testAgainBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // Runs the callback shortly after the dialog has closed
                Tools.postDelayed(50L, new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        callback.invoke();
                        return Unit.INSTANCE;
                    }
                });
            }
        });
        View speedTestBtn = findViewById(R.id.speedTestBtn);
        // The speed test button in this layout is hidden here (8 is View.GONE).
        speedTestBtn.setVisibility(8);
        // This must follow setContentView, because setupAd looks up the ad views in the inflated
        // layout.
        setupAd();
    }

    public void show() {
        super.show();
        EventLogger.log("leave_ad_window_show");
    }

    public final void setupAd() {
        AdInfo adInfo = this.adInfo;
        // With no ad, the ad container keeps the visibility set in its layout and no listener is
        // attached.
        if (adInfo != null) {
            SkinNativeAdView skinNativeAdView = (SkinNativeAdView) findViewById(R.id.iv_cover);
            View layoutAd = findViewById(R.id.layoutAd);
            skinNativeAdView.setupAd(adInfo);
            layoutAd.setVisibility(0);
            skinNativeAdView.setOnAdActionListener(new NativeAdClickListener(layoutAd, this));
        }
    }

    public final void setBackCallback(Function0<Unit> function0) {
        this.backCallback = function0;
    }
}
