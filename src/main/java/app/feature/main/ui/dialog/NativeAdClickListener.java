/*
 * Handles ad events from the leave dialog's native ad view. A false flag hides the ad container
 * and a true flag logs "clicked_nat_ad". Either way the owning LeaveAdDialog is dismissed.
 */
package app.feature.main.ui.dialog;

import android.view.View;

import com.lorririx.feature.ad.mediator.publish.NativeAdView;

import ikil.ikiq.ikij.ikim.ikik.EventLogger;

public final class NativeAdClickListener implements NativeAdView.OnAdActionListener {
    public final LeaveAdDialog dialog;
    public final View layoutAd;

    @Override
    public final void onVisibilityChanged(boolean clicked) {
        if (!clicked) {
            View view = this.layoutAd;
            view.setVisibility(8);
        } else {
            EventLogger.log("clicked_nat_ad");
        }
        this.dialog.dismiss();
    }

    public NativeAdClickListener(View view, LeaveAdDialog dialog) {
        this.layoutAd = view;
        this.dialog = dialog;
    }
}
