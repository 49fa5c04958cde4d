/*
 * Shows a centred dialog with a password field. Its OK button maps the entered text to a mode
 * number, passes that number to callback, then dismisses. Taps outside do not close it, but it
 * stays cancelable, so the back key can close it without calling callback.
 */
package app.feature.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PasswordDialog extends Dialog {
    public final Function1<Integer, Unit> callback;

    public PasswordDialog(Context context, Function1<? super Integer, Unit> callback) {
        super(context, 2131624332);
        // A Function1 taking any supertype of Integer accepts every Integer, so narrowing the
        // stored type is sound.
        this.callback = (Function1<Integer, Unit>) callback;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(17);
        }
        setContentView(2131427385);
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
        setCanceledOnTouchOutside(false);
        ((Button) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so the check uses whatever is typed when OK is
                // pressed; the match is exact and case-sensitive, e.g. "password_mode_0" gives -1.
                EditText pwdEt = (EditText) findViewById(R.id.pwdEt);
                String password = pwdEt.getText().toString();
                // A recognised password reports its mode, anything else reports -1
                if (password.equals("PASSWORD_MODE_0")) {
                    callback.invoke(0);
                } else if (password.equals("PASSWORD_MODE_1")) {
                    callback.invoke(1);
                } else {
                    callback.invoke(-1);
                }
                // The dialog dismisses after the callback returns, for every outcome including -1.
                dismiss();
            }
        });
    }
}
