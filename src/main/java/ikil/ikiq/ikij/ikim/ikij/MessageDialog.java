/*
 * A centred dialog with a title, a detail text and up to two buttons. It reports the pressed
 * button as an index through onClick and then runs onDismiss. The constructor that takes a mask
 * and a marker fills in defaults before it calls the full constructor. Reconnect-button visibility
 * and cancelability are fixed at construction and applied in onCreate.
 */
package ikil.ikiq.ikij.ikim.ikij;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MessageDialog extends Dialog {
    public final Function0<Unit> onDismiss;
    public final Function1<Integer, Unit> onClick;
    public final String title;
    public final String detail;
    public final boolean showReconnect;
    public final boolean cancelable;

    public MessageDialog(Context context, String title, String detail, boolean showReconnect, boolean cancelable, Function0<Unit> onDismiss, Function1 onClick, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Each bit of i marks a parameter left at its default: 8 for showReconnect, 16 for
        // cancelable, 32 for onDismiss and 64 for onClick. For example, i = 40 (8 + 32) keeps the
        // passed cancelable and onClick, but uses showReconnect true and the no-op dismiss action.
        this(context, title, detail, (i & 8) != 0 ? true : showReconnect, (i & 16) != 0 ? true : cancelable, (i & 32) != 0 ? NoOpAction.INSTANCE : onDismiss, (i & 64) != 0 ? IndexClickAction.INSTANCE : onClick);
    }

    public MessageDialog(Context context,
                         String title,
                         String detail,
                         boolean showReconnect,
                         boolean cancelable,
                         Function0<Unit> onDismiss,
                         Function1<? super Integer, Unit> onClick) {
        super(context, 2131624332);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(detail, "detail");
        Intrinsics.checkNotNullParameter(onDismiss, "onDismiss");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.title = title;
        this.detail = detail;
        this.showReconnect = showReconnect;
        this.cancelable = cancelable;
        this.onDismiss = onDismiss;
        this.onClick = (Function1<Integer, Unit>) onClick;
    }

    @Override
    public void dismiss() {
        // onDismiss runs on every call after the framework dismiss, including the calls made by
        // the two buttons below.
        super.dismiss();
        this.onDismiss.invoke();
    }

    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }

        setContentView(2131427401);
        Window window2 = getWindow();
        WindowManager windowManager;
        Display display;
        if (window2 != null) {
            windowManager = window2.getWindowManager();
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            } else {
                display = null;
            }
        } else {
            display = null;
        }

        WindowManager.LayoutParams window3;
        window3 = getWindow() != null ? getWindow().getAttributes() : null;
        if (window3 != null) {
            window3.width = display != null ? Integer.valueOf(display.getWidth()) : null;
        }

        // With cancelable false the back key cannot close the dialog, so it stays until a button
        // is pressed or code dismisses it.
        this.setCancelable(this.cancelable);
        TextView titleView = (TextView) this.findViewById(R.id.textTitle);
        Intrinsics.checkNotNullExpressionValue(titleView, "textTitle");
        titleView.setText(this.title);
        TextView detailView = (TextView) this.findViewById(R.id.textDetail);
        Intrinsics.checkNotNullExpressionValue(detailView, "textDetail");
        detailView.setText(this.detail);
        // The listener below is still attached, but a GONE button receives no clicks, so index 0
        // cannot be sent.
        if (!this.showReconnect) {
            TextView reconnectButton = (TextView) this.findViewById(R.id.btnReconnect);
            Intrinsics.checkNotNullExpressionValue(reconnectButton, "btnReconnect");
            reconnectButton.setVisibility(View.GONE);
        }

        ((TextView) this.findViewById(R.id.btnReconnect)).setOnClickListener((v) -> {
            // Index 0 comes from the reconnect button and 1 from OK; onClick runs first, so
            // onDismiss always follows it.
            this.onClick.invoke(0);
            this.dismiss();
        });
        ((TextView) this.findViewById(R.id.btnOk)).setOnClickListener((v) -> {
            this.onClick.invoke(1);
            this.dismiss();
        });
    }

    public final Function1<Integer, Unit> getOnClick() {
        return this.onClick;
    }
}
