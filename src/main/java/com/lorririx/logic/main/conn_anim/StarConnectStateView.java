/*
 * Shows a connection state with stacked SVGA views and an idle view, all inflated from one layout
 * into this frame. A connection attempt runs from showConnecting, which replaces idle with the
 * connecting loop, to showConnected, which replaces that with the connected loop. stopConnecting
 * plays a stop clip, and when that clip finishes or pauses its callback runs the caller's block
 * and returns to idle through resetViews. Every child view is found through findCachedView, which
 * keeps lookups in viewCache.
 */
package com.lorririx.logic.main.conn_anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.lorririx.logic.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class StarConnectStateView extends ConnectAnimInterface {
    /**
     * Cache of child views keyed by id; findCachedView creates it lazily on the first call.
     */
    public HashMap viewCache;

    public StarConnectStateView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StarConnectStateView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Children must be inflated here before findCachedView runs; a lookup of a missing child
        // returns null, and the setVisibility call that follows throws.
        FrameLayout.inflate(context, 2131427450, this);
        // Allows the animations to draw outside this frame's bounds.
        setClipChildren(false);
        // resetViews is not called, so the starting visibility is whatever the layout declares.
        setConnectState(0);
    }

    // Hides every animation and shows only the idle image.
    public final void resetViews() {
        ImageView stopConnectView = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
        stopConnectView.setVisibility(View.GONE);
        SVGAImageView connectingView = (SVGAImageView) findCachedView(R.id.connectingAnim);
        connectingView.setVisibility(View.GONE);
        SVGAImageView connectedView = (SVGAImageView) findCachedView(R.id.connectedAnim);
        connectedView.setVisibility(View.GONE);
        ImageView unconnectedView = (SVGAImageView) findCachedView(R.id.unconnectedImg);
        unconnectedView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean supportsStopAnim() {
        return true;
    }

    /**
     * The body is empty, so the values passed from the constructor and showConnecting are ignored
     * in this class.
     */
    @Override
    public void setConnectState(int state) {
    }

    @Override
    public void showConnecting() {
        setConnectState(1);
        // Clears any stop or connected animation from an earlier attempt first.
        resetViews();
        SVGAImageView connectingView = (SVGAImageView) findCachedView(R.id.connectingAnim);
        connectingView.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.connectingAnim)).startAnimation();
        ImageView unconnectedView = (SVGAImageView) findCachedView(R.id.unconnectedImg);
        // Must follow resetViews, which has just made the idle view visible again.
        unconnectedView.setVisibility(View.GONE);
    }

    /**
     * Does not reset; it only hides connecting and starts connected, leaving the connecting
     * animation unstopped until stopConnectingAnim runs.
     */
    @Override
    public void showConnected() {
        SVGAImageView connectingView = (SVGAImageView) findCachedView(R.id.connectingAnim);
        connectingView.setVisibility(View.GONE);
        SVGAImageView connectedView = (SVGAImageView) findCachedView(R.id.connectedAnim);
        connectedView.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.connectedAnim)).startAnimation();
    }

    @Override
    public void stopConnecting(Function0<Unit> block) {
        stopConnectedAnim();
        SVGAImageView connectedView = (SVGAImageView) findCachedView(R.id.connectedAnim);
        connectedView.setVisibility(View.GONE);
        ((SVGAImageView) findCachedView(R.id.stopConnectAnim)).setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                block.invoke();
                ImageView stopView = (SVGAImageView) StarConnectStateView.this.findCachedView(R.id.stopConnectAnim);
                stopView.setVisibility(View.GONE);
                StarConnectStateView.this.resetViews();
                ((SVGAImageView) StarConnectStateView.this.findCachedView(R.id.unconnectedImg)).startAnimation();
            }

            @Override
            public void onPause() {
                block.invoke();
                ImageView stopView = (SVGAImageView) StarConnectStateView.this.findCachedView(R.id.stopConnectAnim);
                stopView.setVisibility(View.GONE);
                StarConnectStateView.this.resetViews();
                ((SVGAImageView) StarConnectStateView.this.findCachedView(R.id.unconnectedImg)).startAnimation();
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }
        });
        SVGAImageView stopConnectView = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
        stopConnectView.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.stopConnectAnim)).startAnimation();
    }

    /**
     * Halts the connecting loop; the false argument asks the player to keep its drawn frame.
     */
    @Override
    public void stopConnectingAnim() {
        ((SVGAImageView) findCachedView(R.id.connectingAnim)).stopAnimation(false);
    }

    @Override
    public void stopConnectedAnim() {
        ((SVGAImageView) findCachedView(R.id.connectedAnim)).stopAnimation(false);
    }

    // Caches findViewById lookups by view id.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        // On a miss the method uses findViewById and caches the result; a null result is cached as
        // well, so an absent id is searched on each call.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
