/*
 * Runs a two-step rating flow in one centred, non-cancelable dialog, with progress kept in the
 * step field. Step 0 shows the star rating, and picking a star enables the right button. Pressing
 * that button moves to step 2 for a full rating or step 1 otherwise, and rewrites the title,
 * description and button texts. At step 1 the right button opens feedback; at step 2 it stores a
 * rating flag and opens the package installer. The skip button closes the dialog at any step,
 * every dismiss runs onDismiss, and show will not open over a finishing or destroyed Activity.
 */
package app.feature.main.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorririx.logic.R;
import com.lorririx.logic.main.widget.RateStarView;

import com.lorririx.logic.main.FeedBackActivity;
import ikil.ikiq.ikij.ikim.ikik.EventLogger;
import app.core.feature.update.util.ApkInstaller;
import vpn.app.notification.helper.AppPref;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class RateDialog extends Dialog {
    public final Context mContext;
    public final Function0<Unit> onDismiss;
    /**
     * 0 is the star screen, 1 the feedback prompt and 2 the store prompt; only the right button's
     * handler changes it.
     */
    public int step;

    public RateDialog(Context mContext, Function0<Unit> onDismiss) {
        super(mContext, 2131624332);
        this.mContext = mContext;
        this.onDismiss = onDismiss;
    }

    public void dismiss() {
        super.dismiss();
        // This runs after every dismissal, whichever button caused it, so callers get one
        // notification per dismiss call.
        this.onDismiss.invoke();
    }

    public void onCreate(Bundle bundle) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(17);
        }
        setContentView(2131427408);
        Window window2 = getWindow();
        Integer num = null;
        WindowManager windowManager;
        Display defaultDisplay = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        Window window3 = getWindow();
        WindowManager.LayoutParams attributes;
        if (!(window3 == null || (attributes = window3.getAttributes()) == null)) {
            if (defaultDisplay != null) {
                num = Integer.valueOf(defaultDisplay.getWidth());
            }
            attributes.width = num;
        }
        setCancelable(false);
        ((RateStarView) findViewById(R.id.rateStarView)).setRateChange(new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer rate) {
                TextView btnRight = (TextView) findViewById(R.id.btnRight);
                // Any rating change, including the first, enables the right button; it leaves step
                // untouched.
                btnRight.setBackgroundResource(2131165298);
                btnRight.setEnabled(true);
                return Unit.INSTANCE;
            }
        });
        TextView textView = (TextView) findViewById(R.id.btnSkip);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event name shows whether the user skipped on the star screen or after
                // reaching a later step.
                EventLogger.INSTANCE.log(step == 0 ? "rate_window_nexttime" : "rate_window_no");
                dismiss();
            }
        });
        TextView textView2 = (TextView) findViewById(R.id.btnRight);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (step == 0) {
                    RateStarView rateStarView = (RateStarView) findViewById(R.id.rateStarView);
                    rateStarView.setVisibility(8);
                    TextView btnSkip = (TextView) findViewById(R.id.btnSkip);
                    btnSkip.setText(btnSkip.getContext().getString(2131558562));
                    TextView textTitle = (TextView) findViewById(R.id.textTitle);
                    TextView textDesc = (TextView) findViewById(R.id.textDesc);
                    TextView btnRight = (TextView) findViewById(R.id.btnRight);
                    // A good rating leads on to the store page, any other choice to the feedback step
                    if (rateStarView.getRateIndex() != -1 && rateStarView.isFullRating()) {
                        step = 2;
                        textTitle.setText(textTitle.getContext().getString(2131558590));
                        textDesc.setText(textDesc.getContext().getString(2131558591));
                        btnRight.setText(btnRight.getContext().getString(2131558514));
                    } else {
                        step = 1;
                        textTitle.setText(textTitle.getContext().getString(2131558489));
                        textDesc.setText(textDesc.getContext().getString(2131558503));
                        btnRight.setText(btnRight.getContext().getString(2131558489));
                    }
                    // The status is the one-based star count, e.g. index 4 is reported as "5" and
                    // no selection as "0".
                    EventLogger.INSTANCE.logWithParam("rate_window_ok",
                            TuplesKt.to("status", String.valueOf(rateStarView.getRateIndex() + 1)));
                } else if (step == 1) {
                    dismiss();
                    FeedBackActivity.Companion.start(getContext(), "linkreport", "feedback");
                    EventLogger.INSTANCE.log("rate_window_fb");
                } else if (step == 2) {
                    // The flag is written before dismiss, so it is already stored when onDismiss
                    // runs.
                    AppPref.INSTANCE.setHasRateDialogStarVersion(10203333);
                    dismiss();
                    ApkInstaller.INSTANCE.installPackage(getContext(), "com.example.app");
                    EventLogger.INSTANCE.log("rate_window_gp");
                }
            }
        });
    }

    public void show() {
        Context context = this.mContext;
        // Contexts that are not an Activity are always allowed. An Activity context must be
        // neither destroyed nor finishing, or nothing is shown, saved or logged.
        if (!(context instanceof Activity) || (!((Activity) context).isDestroyed() && !((Activity) this.mContext).isFinishing())) {
            super.show();
            // The show time is saved only when the dialog was actually shown.
            AppPref.INSTANCE.setLastShowRateDialogTime(System.currentTimeMillis());
            EventLogger.INSTANCE.log("rate_window_pop");
        }
    }
}
