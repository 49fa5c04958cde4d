/*
 * Shows a connection status as a stack of SVGA animation children inflated from one layout: an
 * unconnected image, a connecting loop, a connected loop and a stop-connect animation.
 * showConnecting, showConnected and stopConnecting switch which child is visible and playing, and
 * showUnconnected resets them to the idle look. Each child is looked up through findCachedView,
 * which keeps findViewById results in viewCache. stopConnecting runs its caller's block only from
 * the stop animation's callback, then returns the view to the unconnected look.
 */
package com.lorririx.logic.main.conn_anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class NovaConnectStateView extends ConnectAnimInterface {

    @Override
    public boolean supportsStopAnim() {
        return true;
    }

    @Override
    public void setConnectState(int i) {

    }

    @Override
    public void stopConnectedAnim() {
        ((SVGAImageView) findCachedView(R.id.connectedAnim)).stopAnimation(false);
    }

    @Override
    public void stopConnectingAnim() {
        ((SVGAImageView) findCachedView(R.id.connectingAnim)).stopAnimation(false);
    }

    @Override
    public void stopConnecting(final Function0<Unit> block) {
        Intrinsics.checkParameterIsNotNull(block, "block");
        // The connected loop is halted and hidden before the stop animation is made visible, so
        // the two are not shown together.
        stopConnectedAnim();
        SVGAImageView connectedAnim = (SVGAImageView) findCachedView(R.id.connectedAnim);
        Intrinsics.checkExpressionValueIsNotNull(connectedAnim, "connectedAnim");
        connectedAnim.setVisibility(View.GONE);
        ((SVGAImageView) findCachedView(R.id.stopConnectAnim)).setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // The caller's block runs first. Then the stop animation is hidden,
                // showUnconnected restores the idle children, and unconnectedImg starts playing.
                // onPause below follows the same steps.
                block.invoke();
                SVGAImageView stopConnectAnim = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
                Intrinsics.checkExpressionValueIsNotNull(stopConnectAnim, "stopConnectAnim");
                stopConnectAnim.setVisibility(View.GONE);
                showUnconnected();
                ((SVGAImageView) findCachedView(R.id.unconnectedImg)).startAnimation();
            }

            @Override
            public void onPause() {
                block.invoke();
                SVGAImageView stopConnectAnim = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
                Intrinsics.checkExpressionValueIsNotNull(stopConnectAnim, "stopConnectAnim");
                stopConnectAnim.setVisibility(View.GONE);
                showUnconnected();
                ((SVGAImageView) findCachedView(R.id.unconnectedImg)).startAnimation();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }
        });
        // The callback is attached before startAnimation so that the end of the animation reaches
        // it. It stays registered on stopConnectAnim until the next call replaces it.
        SVGAImageView stopConnectAnim = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
        Intrinsics.checkExpressionValueIsNotNull(stopConnectAnim, "stopConnectAnim");
        stopConnectAnim.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.stopConnectAnim)).startAnimation();
    }

    @Override
    public void showConnecting() {
        setConnectState(1);
        // Resets every child to GONE except unconnectedImg, giving a known state before
        // connectingAnim is shown and unconnectedImg is hidden again.
        showUnconnected();
        SVGAImageView connectingAnim = (SVGAImageView) findCachedView(R.id.connectingAnim);
        Intrinsics.checkExpressionValueIsNotNull(connectingAnim, "connectingAnim");
        connectingAnim.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.connectingAnim)).startAnimation();
        SVGAImageView unconnectedImg = (SVGAImageView) findCachedView(R.id.unconnectedImg);
        Intrinsics.checkExpressionValueIsNotNull(unconnectedImg, "unconnectedImg");
        unconnectedImg.setVisibility(View.GONE);
    }

    @Override
    public void showConnected() {
        // Only connectingAnim is hidden here, so this relies on an earlier showConnecting having
        // already hidden unconnectedImg and stopConnectAnim.
        SVGAImageView connectingAnim = (SVGAImageView) findCachedView(R.id.connectingAnim);
        Intrinsics.checkExpressionValueIsNotNull(connectingAnim, "connectingAnim");
        connectingAnim.setVisibility(View.GONE);
        SVGAImageView connectedAnim = (SVGAImageView) findCachedView(R.id.connectedAnim);
        Intrinsics.checkExpressionValueIsNotNull(connectedAnim, "connectedAnim");
        connectedAnim.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.connectedAnim)).startAnimation();
    }

    /**
     * Hides stopConnectAnim, connectingAnim and connectedAnim and shows unconnectedImg without
     * starting it. The stop callback starts it when it should play.
     */
    public final void showUnconnected() {
        SVGAImageView stopConnectAnim = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
        Intrinsics.checkExpressionValueIsNotNull(stopConnectAnim, "stopConnectAnim");
        stopConnectAnim.setVisibility(View.GONE);
        SVGAImageView connectingAnim = (SVGAImageView) findCachedView(R.id.connectingAnim);
        Intrinsics.checkExpressionValueIsNotNull(connectingAnim, "connectingAnim");
        connectingAnim.setVisibility(View.GONE);
        SVGAImageView connectedAnim = (SVGAImageView) findCachedView(R.id.connectedAnim);
        Intrinsics.checkExpressionValueIsNotNull(connectedAnim, "connectedAnim");
        connectedAnim.setVisibility(View.GONE);
        SVGAImageView unconnectedImg = (SVGAImageView) findCachedView(R.id.unconnectedImg);
        Intrinsics.checkExpressionValueIsNotNull(unconnectedImg, "unconnectedImg");
        unconnectedImg.setVisibility(View.VISIBLE);
    }

    public NovaConnectStateView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // layout resource holding the state animations
        FrameLayout.inflate(context, 2131427441, this);
        // With clipping off, children can draw beyond this view's bounds.
        setClipChildren(false);
        setConnectState(0);
    }

    public /* synthetic */ NovaConnectStateView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        // Bits of i2 mark omitted arguments: bit 2 replaces attributeSet with null and bit 4
        // replaces i with 0.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public NovaConnectStateView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps attributeSet and defaults only the style argument, so this resolves to
        // (context, attributeSet, 0).
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * Created on first lookup and maps a view id to the child found for it. A null result is
     * stored as well, but the next get returns null again, so that id is searched anew.
     */
    public HashMap viewCache;
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(Integer.valueOf(i));
        if (view == null) {
            // The layout was inflated with this view as its root, so its children are found here.
            view = NovaConnectStateView.this.findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

}
