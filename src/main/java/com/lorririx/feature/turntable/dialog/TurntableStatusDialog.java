/*
 * Configurable status dialog showing an icon, a title, content text and up to two action buttons,
 * all chosen through resource ids kept in fields. Each show* method fills the fields for one case
 * (time error, network error, not enough credits, redeem success) and then shows the dialog.
 * initView reads those fields after the view exists and hides any optional view whose id is 0.
 * Fields set by an earlier show* call on the same instance stay set. The right button runs
 * actionCallback and then dismisses; the left and close buttons only dismiss. dismissCallback runs
 * in onDismiss, and onStop dismisses the dialog.
 */
package com.lorririx.feature.turntable.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.lorririx.feature.turntable.R;
import com.lorririx.feature.turntable.base.BaseDialogFragment;

import com.app.feature.turntable.util.TurntableUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TurntableStatusDialog extends BaseDialogFragment {
    public Function0<Unit> actionCallback;
    /**
     * A value of 0 means no resource; initView then hides the matching view.
     */
    public int contentRes;
    public Function0<Unit> dismissCallback;
    public int iconRes;
    public int leftActionRes;
    /**
     * The right button is always shown. It keeps the done label unless showCreditsNoEnough
     * replaces it.
     */
    public int rightActionRes = R.string.done;
    public int titleRes;

    @Override
    public void initView(Bundle bundle) {
        // Example: showNetError leaves leftActionRes at 0, so only the right done button appears.
        // showCreditsNoEnough sets done on the left and action_win_coin on the right.
        if (this.iconRes == 0) {
            AppCompatImageView appCompatImageView = (AppCompatImageView) getView().findViewById(R.id.img_icon);
            // 8 is View.GONE, so a hidden view also takes no space in the layout.
            appCompatImageView.setVisibility(8);
        } else {
            ((AppCompatImageView) getView().findViewById(R.id.img_icon)).setImageResource(this.iconRes);
        }
        if (this.titleRes == 0) {
            TextView textView = (TextView) getView().findViewById(R.id.tv_title);
            textView.setVisibility(8);
        } else {
            TextView textView2 = (TextView) getView().findViewById(R.id.tv_title);
            textView2.setText(getString(this.titleRes));
        }
        if (this.contentRes == 0) {
            TextView textView3 = (TextView) getView().findViewById(R.id.tv_content);
            textView3.setVisibility(8);
        } else {
            TextView textView4 = (TextView) getView().findViewById(R.id.tv_content);
            textView4.setText(getString(this.contentRes));
        }
        if (this.leftActionRes == 0) {
            TextView textView5 = (TextView) getView().findViewById(R.id.btn_action_left);
            textView5.setVisibility(8);
        } else {
            TextView textView6 = (TextView) getView().findViewById(R.id.btn_action_left);
            textView6.setText(getString(this.leftActionRes));
            TextView textView7 = (TextView) getView().findViewById(R.id.btn_action_left);
            // mask 1: the 0 argument is replaced by its default value
            TurntableUtils.setOnSafeClickListenerDefault(textView7, 0, v -> {
                dismissAllowingStateLoss();
                return Unit.INSTANCE;
            }, 1, (Object) null);
        }
        // The right button's text is set without a zero check, so rightActionRes must always hold
        // a valid string id.
        TextView textView8 = (TextView) getView().findViewById(R.id.btn_action_right);
        textView8.setText(getString(this.rightActionRes));
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) getView().findViewById(R.id.btn_close);
        TurntableUtils.setOnSafeClickListenerDefault(appCompatImageView2, 0, v -> {
            dismiss();
            return Unit.INSTANCE;
        }, 1, (Object) null);
        TextView textView9 = (TextView) getView().findViewById(R.id.btn_action_right);
        // actionCallback runs before the dismissal. Only showCreditsNoEnough sets it, so in the
        // other cases this button just closes the dialog.
        TurntableUtils.setOnSafeClickListenerDefault(textView9, 0, v -> {
            Function0<Unit> callback = actionCallback;
            if (callback != null) {
                callback.invoke();
            }
            dismissAllowingStateLoss();
            return Unit.INSTANCE;
        }, 1, (Object) null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable_status;
    }

    public final void showTimeError(FragmentManager fragmentManager) {
        this.iconRes = R.drawable.turntable_ic_status_error;
        this.contentRes = R.string.time_error;
        this.titleRes = R.string.time_error;
        show(fragmentManager, getTAG());
    }

    public final void showNetError(FragmentManager fragmentManager) {
        this.iconRes = R.drawable.turntable_ic_status_error;
        this.titleRes = R.string.net_error;
        this.contentRes = R.string.net_error_content;
        show(fragmentManager, getTAG());
    }

    /**
     * The caller's action is tied to the right button, not to dismissal, so closing the dialog any
     * other way does not run it.
     */
    public final void showCreditsNoEnough(FragmentManager fragmentManager, Function0<Unit> function0) {
        this.iconRes = R.drawable.turntable_ic_status_error;
        this.titleRes = R.string.redeem_failed;
        this.contentRes = R.string.redeem_failed_content;
        this.leftActionRes = R.string.done;
        this.rightActionRes = R.string.action_win_coin;
        this.actionCallback = function0;
        show(fragmentManager, getTAG());
    }

    /**
     * This callback is stored as the dismiss callback, so it runs however the dialog closes,
     * including the right button and onStop.
     */
    public final void showRedeemSuc(FragmentManager fragmentManager, Function0<Unit> function0) {
        this.iconRes = R.drawable.turntable_ic_status_done;
        this.titleRes = R.string.redeem_success;
        this.contentRes = R.string.redeem_function_success;
        this.dismissCallback = function0;
        show(fragmentManager, getTAG());
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        Function0<Unit> function0 = this.dismissCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // android.R.color.transparent
                window.setBackgroundDrawableResource(17170445);
                // Unlike the other dialogs, this one uses the animate_dialog style rather than
                // animate_dialog_exit.
                window.setWindowAnimations(R.style.animate_dialog);
            }
        }
    }

    @Override
    public void onStop() {
        // The dialog closes whenever the host stops, and a dismissCallback set by showRedeemSuc
        // fires at that moment.
        dismissAllowingStateLoss();
        super.onStop();
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            super.show(fragmentManager, str);
        }
    }
}
