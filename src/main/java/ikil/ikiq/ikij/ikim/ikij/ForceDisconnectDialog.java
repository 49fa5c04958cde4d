/*
 * A centred, non-cancellable dialog with a close button and an OK button. Both buttons first reset
 * the abort state on the shared ConnectModel and then dismiss. Only OK runs the caller's onClick
 * action and logs a reconnect event. show logs a pop event each time the dialog actually appears.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.lorririx.logic.R;
import com.lorririx.logic.main.model.ConnectModel;

import ikil.ikiq.ikij.ikim.ikik.EventLogger;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ForceDisconnectDialog extends Dialog {
    public final Context context;
    public final Function0<Unit> onClick;

    //初始化一个自定义的Dialog
    public ForceDisconnectDialog(Context context, Function0<Unit> onClick) {
        super(context, 2131624332);
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.context = context;
        this.onClick = onClick;
    }

    public final Function0<Unit> getOnClick() {
        return onClick;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }//中间位置显示
        //自定义布局，代替原生的布局
        setContentView(2131427400);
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

        setCancelable(false);   //触摸dialog之外和返回键都无法关闭


        ((ImageView) findViewById(R.id.btnClose)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only resets the abort state; it does not run the caller's action or log
                // an event.
                ConnectModel.Companion.getInstance().resetConnectionAbort();

                dismiss();
            }
        });

        ((TextView) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset runs before onClick, so the action already sees the abort state reset.
                ConnectModel.Companion.getInstance().resetConnectionAbort();


                getOnClick().invoke();

                // The log runs after the action returns; if the action throws, both the log and
                // the dismiss are skipped.
                EventLogger.logEvent("force_disconnect", TuplesKt.to("act", "fdc_window_reconnect"));
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        super.show();

        // Logged only after a real show; the early return for a finishing or destroyed activity
        // logs nothing.
        EventLogger.logEvent("force_disconnect", TuplesKt.to("act", "fdc_window_pop"));
    }
}
