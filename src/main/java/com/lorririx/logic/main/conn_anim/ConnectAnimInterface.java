/*
 * Abstract FrameLayout base that fixes the calls a connection-status animation view must answer:
 * show connecting, show connected, stop with a completion block, and halt either running
 * animation. supportsStopAnim defaults to false, and the subclasses in this package override it to
 * true.
 */
package com.lorririx.logic.main.conn_anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Function: 连接动画
 */
public abstract class ConnectAnimInterface extends FrameLayout {

    static {
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public boolean supportsStopAnim() {
        return false;
    }

    public abstract void setConnectState(int i);

    public abstract void showConnecting();

    public abstract void showConnected();

    public abstract void stopConnecting(Function0<Unit> block);

    public abstract void stopConnectedAnim();

    public abstract void stopConnectingAnim();

    /**
     * This is the only constructor and it requires a style argument, so each subclass must pass
     * one through.
     */
    public ConnectAnimInterface(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }


}
