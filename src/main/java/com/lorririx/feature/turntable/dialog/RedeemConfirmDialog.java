/*
 * Confirmation dialog that shows the credits cost of a redemption and offers close, cancel and
 * redeem buttons. A caller passes the redeem action to show(FragmentManager, Function0), which
 * stores it before showing the dialog. Tapping redeem dismisses the dialog and then invokes that
 * action; close and cancel only dismiss. The dismiss callback set through setDismissListener runs
 * in onDismiss, so it fires for every way the dialog closes, including after a redeem tap. Only
 * credits is written to and read back from the saved-state bundle; the two callbacks are plain
 * fields.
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

public final class RedeemConfirmDialog extends BaseDialogFragment {
    /**
     * Nullable. It is formatted into the content string and saved under the "credits" key only
     * when it is non-null.
     */
    public Integer credits;
    public Function0<Unit> dismissCallback;
    public Function0<Unit> redeemCallback;

    public RedeemConfirmDialog() {
        // The no-arg constructor, which the framework uses when it recreates the fragment, starts
        // credits at 0 until onCreate restores the saved value.
        this(0);
    }

    public RedeemConfirmDialog(Integer num) {
        super();
        this.credits = num;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back the value written by onSaveInstanceState; a missing bundle or key keeps the
        // constructor's value.
        if (savedInstanceState != null && savedInstanceState.containsKey("credits")) {
            this.credits = savedInstanceState.getInt("credits");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.credits != null) {
            outState.putInt("credits", this.credits);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_redeem_confirm;
    }

    @Override
    public void initView(Bundle bundle) {
        ((TextView) getView().findViewById(R.id.tv_content)).setText(getString(R.string.redeem_confirm_content, this.credits));
        // Each button's handler goes through setOnSafeClickListenerDefault with the same
        // arguments, so all three buttons share its default click handling.
        AppCompatImageView appCompatImageView = (AppCompatImageView) getView().findViewById(R.id.btn_close);
        // mask 1: the 0 argument is replaced by its default value
        TurntableUtils.setOnSafeClickListenerDefault(appCompatImageView, 0, v -> {
            dismiss();
            return Unit.INSTANCE;
        }, 1, (Object) null);
        TextView textView = (TextView) getView().findViewById(R.id.btn_cancel);
        TurntableUtils.setOnSafeClickListenerDefault(textView, 0, v -> {
            dismiss();
            return Unit.INSTANCE;
        }, 1, (Object) null);
        TextView textView2 = (TextView) getView().findViewById(R.id.btn_redeem);
        // dismiss is requested before the stored redeemCallback is invoked; if no callback is set,
        // the tap only closes the dialog.
        TurntableUtils.setOnSafeClickListenerDefault(textView2, 0, v -> {
            dismiss();
            Function0<Unit> callback = redeemCallback;
            if (callback != null) {
                callback.invoke();
            }
            return Unit.INSTANCE;
        }, 1, (Object) null);
    }

    /**
     * Returns this so the call can be chained before show.
     */
    public final RedeemConfirmDialog setDismissListener(Function0<Unit> function0) {
        this.dismissCallback = function0;
        return this;
    }

    /**
     * If the guarded show skips the transaction because the manager is destroyed or has saved
     * state, the dialog never appears and the stored action is never run.
     */
    public final void show(FragmentManager fragmentManager, Function0<Unit> function0) {
        this.redeemCallback = function0;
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
            // Window settings go in onStart, when the dialog's window exists. The transparent
            // background means only the inflated layout is drawn.
            if (window != null) {
                // android.R.color.transparent
                window.setBackgroundDrawableResource(17170445);
                window.setWindowAnimations(R.style.animate_dialog_exit);
            }
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // Repeats the base-class guard, so this override does not change the behavior.
        if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            super.show(fragmentManager, str);
        }
    }
}
