/*
 * Shows a centred, non-cancelable dialog with two buttons that report the answer through onClick
 * and then dismiss. The no-thanks button reports false and the OK button reports true. The back
 * key does not close the dialog, which leaves these two buttons as its way out.
 */
package app.feature.main.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class YesNoDialog extends Dialog {
    public final Function1<Boolean, Unit> onClick;

    public YesNoDialog(Context context, Function1<? super Boolean, Unit> onClick) {
        super(context, 2131624332);
        // The stored type is narrowed from the wildcard; a handler for any supertype of Boolean
        // accepts every Boolean, so the cast holds.
        this.onClick = (Function1<Boolean, Unit>) onClick;
    }

    public final Function1<Boolean, Unit> getOnClick() {
        return this.onClick;
    }

    public void onCreate(Bundle bundle) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(17);
        }
        setContentView(2131427407);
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
            // The width comes from the default display, which stretches the dialog across the
            // screen.
            attributes.width = num;
        }
        setCancelable(false);
        TextView textView = (TextView) findViewById(R.id.btnNoThanks);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onClick runs before dismiss, so the handler executes while the dialog is still
                // showing.
                getOnClick().invoke(false);
                dismiss();
            }
        });
        TextView textView2 = (TextView) findViewById(R.id.btnOk);
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getOnClick().invoke(true);
                dismiss();
            }
        });
    }
}
