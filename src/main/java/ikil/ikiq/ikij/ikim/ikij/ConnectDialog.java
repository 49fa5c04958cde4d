/*
 * A non-cancellable, centred dialog that plays a connection animation in three timed stages and
 * then closes itself. ConnectAnimFactory creates the animation view lazily, and onCreate places it
 * in a container. show posts a chain of delayed steps: start the connecting animation; after 5 s
 * show the connected state and the finish tips; after 2 s more, dismiss. The later steps check
 * isShowing first, so closing the dialog early stops the chain. dismiss runs the callback only
 * after a real dismissal.
 */
package ikil.ikiq.ikij.ikim.ikij;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorririx.logic.R;
import com.lorririx.logic.main.conn_anim.ConnectAnimInterface;

import app.core.base.common.utils.Tools;
import app.platform.vpn.main.anim.ConnectAnimFactory;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ConnectDialog extends Dialog {
    public final Lazy animView$delegate;
    public final Context context;
    public final Function0<Unit> dismissCallback;


    public ConnectDialog(Context context, Function0<Unit> dismissCallback) {
        super(context, 2131624332);
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(dismissCallback, "dismissCallback");
        // The lazy delegate builds the view once, so onCreate and every timed step work on the
        // same instance.
        animView$delegate = LazyKt.lazy(new Function0<ConnectAnimInterface>() {
            public final ConnectAnimInterface invoke() {
                return ConnectAnimFactory.INSTANCE.create(ConnectDialog.contextOf(ConnectDialog.this));
            }

        });
        this.context = context;
        this.dismissCallback = dismissCallback;
    }

    public static final Context contextOf(ConnectDialog connectDialog){
        return connectDialog.context;
    }

    public final ConnectAnimInterface getAnimView() {
        Lazy animView = animView$delegate;
        return (ConnectAnimInterface) animView.getValue();
    }

    public void dismiss() {
        // Nothing happens for a finishing or destroyed Activity, so the dismiss callback is
        // skipped too.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (isShowing()) {
            super.dismiss();
            // Runs only after the framework dismiss of a showing dialog, so it fires at most once
            // for each time the dialog is shown.
            dismissCallback.invoke();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(17);
        }
        setContentView(2131427378);
        Window window2 = getWindow();
        WindowManager windowManager;
        Display display = (window2 == null || (windowManager = window2.getWindowManager()) == null) ? null : windowManager.getDefaultDisplay();
        WindowManager.LayoutParams paramMap;
        Window window3 = getWindow();
        if (window3 != null) {
            paramMap = window3.getAttributes();
        } else {
            paramMap = null;
        }
        if (paramMap != null) {
            paramMap.width = display != null ? display.getWidth() : null;
        }

        setCanceledOnTouchOutside(false);
        // Back key and outside taps are both blocked; the dialog closes only through the timed
        // dismiss or a direct dismiss call.
        setCancelable(false);

        ((FrameLayout) findViewById(R.id.connectAnimViewContainer)).removeAllViews();
        ((FrameLayout) findViewById(R.id.connectAnimViewContainer)).addView((View) getAnimView());
    }

    public void show() {
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // The first super.show runs onCreate, so the animation view is attached before any posted
        // step uses it.
        super.show();
        Function0 showStep = new Function0() {
            @Override
            public Object invoke() {
                body();
                return Unit.INSTANCE;
            }

            private void body() {
                getAnimView().showConnecting();

                Function0 speedUpStep = new Function0() {
                    @Override
                    public Object invoke() {
                        body();
                        return Unit.INSTANCE;
                    }

                    private void body() {
                        // Skips the connected state, the tips and the final dismiss step if the
                        // dialog was closed during the 5 s wait.
                        if (isShowing()) {
                            getAnimView().showConnected();
                            TextView tvSpeedUp = findViewById(R.id.speedUpTips);
                            Intrinsics.checkNotNullExpressionValue(tvSpeedUp, "speedUpTips");
                            tvSpeedUp.setText(getContext().getString(2131558641));
                            TextView tvFinish = findViewById(R.id.speedFinishTips);
                            Intrinsics.checkNotNullExpressionValue(tvFinish, "speedFinishTips");
                            tvFinish.setVisibility(View.VISIBLE);

                            Function0 dismissStep = new Function0() {
                                @Override
                                public Object invoke() {
                                    body();
                                    return Unit.INSTANCE;
                                }

                                private void body() {
                                    // Avoids dismissing again if other code already closed the
                                    // dialog during the 2 s wait.
                                    if (isShowing()) {
                                        dismiss();
                                    }
                                }
                            };
                            Tools.postDelayed(2000L, dismissStep);
                        }
                    }
                };
                // The 5 s count starts when the connecting animation starts, not when show is
                // called.
                Tools.postDelayed(5000L, speedUpStep);
            }
        };
        // Example timeline, if postDelayed waits the given milliseconds: with stop-animation
        // support, connecting starts at 1.2 s, connected shows at 6.2 s and dismiss runs at 8.2 s
        // after show; without it, at 0, 5 and 7 s.
        Tools.postDelayed(getAnimView().supportsStopAnim() ? 1200L : 0L, showStep);
    }
}
