package app.feature.main.ui.dialog;

import android.view.View;

import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import app.feature.main.ui.analytics.ClickEventLogger;

public final class NativeAdClickListener implements NativeAdView.ActionListener {
    public final LeaveAdDialog dialog;
    public final View layoutAd;

    @Override
    public final void onAdAction(boolean clicked) {
        if (!clicked) {
            View view = this.layoutAd;
            view.setVisibility(8);
        } else {
            ClickEventLogger.INSTANCE.log("clicked_nat_ad");
        }
        this.dialog.dismiss();
    }

    public NativeAdClickListener(View view, LeaveAdDialog dialog) {
        this.layoutAd = view;
        this.dialog = dialog;
    }
}
