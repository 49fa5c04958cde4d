/*
 * Loading dialog with no interactive views. show stores a callback that onDismiss runs when the
 * dialog closes. cancelLoading clears that callback before dismissing, so a deliberate cancel
 * closes the dialog without running it. The dialog also dismisses itself in onStop, so when the
 * host stops, the dialog closes and the stored callback fires. Dismissals use
 * dismissAllowingStateLoss, which still works after the fragment state has been saved.
 */
package com.lorririx.feature.turntable.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

import com.lorririx.feature.turntable.R;
import com.lorririx.feature.turntable.base.BaseDialogFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TurntableLoadingDialog extends BaseDialogFragment {
    /**
     * Null after cancelLoading, or when it was never set through show; onDismiss skips it when it
     * is null.
     */
    public Function0<Unit> dismissCallback;

    @Override
    public void initView(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_turntable_loading;
    }

    public final void show(FragmentManager fragmentManager, Function0<Unit> function0) {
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
                window.setWindowAnimations(R.style.animate_dialog_exit);
            }
        }
    }

    @Override
    public void onStop() {
        // Dismissing before super.onStop means the loading dialog does not survive the host being
        // stopped. The callback fires here unless cancelLoading has already cleared it.
        dismissAllowingStateLoss();
        super.onStop();
    }

    public final void cancelLoading() {
        // Cleared first so the onDismiss triggered by the next line finds no callback to run.
        this.dismissCallback = null;
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        if (!fragmentManager.isDestroyed() && !fragmentManager.isStateSaved()) {
            super.show(fragmentManager, str);
        }
    }
}
