/*
 * A centred confirmation dialog that reports the user's choice once through a Boolean callback. OK
 * passes true, and the close and cancel buttons pass false. Each button then dismisses the dialog.
 * The click listeners read the callback through the static getBlock accessor. show skips a
 * finishing or destroyed activity, and dismiss skips a dialog that is not on screen.
 */
package ikil.ikiq.ikij.ikim.ikij;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ChoiceDialog extends Dialog {

    //初始化一个自定义的Dialog
    public ChoiceDialog(Context context, Function1<? super Boolean, Unit> block) {
        super(context, 2131624332);
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(block, "block");
        this.context = context;
        // The unchecked cast narrows the wildcard type so the callback can be invoked with a
        // Boolean; it stores the same function object.
        this.block = (Function1<Boolean, Unit>) block;
    }

    public static final Function1 getBlock(ChoiceDialog choiceDialog){
        return choiceDialog.block;
    }

    public final Context context;
    public final Function1<Boolean, Unit> block;

    @Override
    public void dismiss() {
        // Skips the framework dismiss when the dialog is not on screen, so a late or repeated
        // dismiss call does nothing.
        if (isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }//中间位置显示
        //自定义布局，代替原生的布局
        setContentView(2131427379);
        // The display is looked up so the window width can be set to the screen width below.
        Display defaultDisplay = null;
        if (getWindow() != null) {
            WindowManager windowManager = getWindow().getWindowManager();
            if (windowManager != null) {
                defaultDisplay = windowManager.getDefaultDisplay();
            }
        }

        WindowManager.LayoutParams paramMap;
        if (getWindow() != null) {
            paramMap = getWindow().getAttributes();
        } else {
            paramMap = null;
        }
        if (paramMap != null) {
            paramMap.width = (defaultDisplay != null ? defaultDisplay.getWidth() : null);
        }

        setCanceledOnTouchOutside(false);//触摸dialog之外的位置不响应事件


        ((ImageView) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it runs while the dialog is still showing.
                getBlock(ChoiceDialog.this).invoke(false);
                dismiss();
            }
        });

        ((TextView) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBlock(ChoiceDialog.this).invoke(false);
                dismiss();
            }
        });

        ((FrameLayout) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBlock(ChoiceDialog.this).invoke(true);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Only an Activity context is checked; with any other context the dialog is always shown.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();
    }
}
