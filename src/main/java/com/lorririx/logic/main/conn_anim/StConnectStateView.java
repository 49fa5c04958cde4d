/*
 * Plays a connection state as a chain of SVGA clips, with transition clips between the idle,
 * connecting and connected loops. showConnecting resets to the idle animation and installs
 * callbacks, so each clip that finishes, repeats or pauses hands over to the next one through
 * runTransition: idle, then the connecting transition, then the connecting loop. showConnected
 * plays a connected transition that hands over to the connected loop. stopConnecting plays a stop
 * clip, then runs the caller's block, detaches the idle callback and returns to idle. Children are
 * resolved by id through viewCache, which is filled lazily.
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

public final class StConnectStateView extends ConnectAnimInterface {
    /**
     * Maps view ids to child views; findCachedView creates it on the first lookup.
     */
    public HashMap viewCache;

    public StConnectStateView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public StConnectStateView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Inflates the children directly into this frame; they must exist before findCachedView is
        // used, or the lookups return null.
        FrameLayout.inflate(context, 2131427449, this);
        // Lets the clips draw past this frame's bounds.
        setClipChildren(false);
        // Starting visibility comes from the layout, because resetViews is not called here.
        setConnectState(0);
    }

    /**
     * Here the idle state is the unconnected animation, which is made visible but not started,
     * while the static idle image is hidden; every transition clip is hidden as well.
     */
    public final void resetViews() {
        ImageView stopConnectView = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
        stopConnectView.setVisibility(View.GONE);
        SVGAImageView connectingView = (SVGAImageView) findCachedView(R.id.connectingAnim);
        connectingView.setVisibility(View.GONE);
        SVGAImageView connectingTransView = (SVGAImageView) findCachedView(R.id.connectingTransAnim);
        connectingTransView.setVisibility(View.GONE);
        SVGAImageView connectedView = (SVGAImageView) findCachedView(R.id.connectedAnim);
        connectedView.setVisibility(View.GONE);
        SVGAImageView connectedTransView = (SVGAImageView) findCachedView(R.id.connectedTransAnim);
        connectedTransView.setVisibility(View.GONE);
        SVGAImageView unconnectedAnimView = (SVGAImageView) findCachedView(R.id.unconnectedAnim);
        unconnectedAnimView.setVisibility(View.VISIBLE);
        ImageView unconnectedView = (ImageView) findCachedView(R.id.unconnectedImg);
        unconnectedView.setVisibility(View.GONE);
    }

    // Hides the current view and starts the next animation in its place.
    public final void runTransition(View view, SVGAImageView next) {
        view.setVisibility(View.GONE);
        next.setVisibility(View.VISIBLE);
        // The outgoing view is only hidden, not stopped; a caller that needs it halted must stop
        // it separately.
        next.startAnimation();
    }

    @Override
    public boolean supportsStopAnim() {
        return true;
    }

    /**
     * The body is empty, so the state values passed in by the constructor and showConnecting have
     * no effect here.
     */
    @Override
    public void setConnectState(int state) {
    }

    @Override
    public void showConnecting() {
        setConnectState(1);
        // Leaves only the idle animation on screen among these clips, so each later stage has a
        // single visible clip to replace.
        resetViews();
        ((SVGAImageView) findCachedView(R.id.unconnectedAnim)).setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingTransAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onRepeat() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingTransAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onPause() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingTransAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        ((SVGAImageView) findCachedView(R.id.connectingTransAnim)).setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingTransAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onRepeat() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingTransAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onPause() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingTransAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectingAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        // The callbacks are attached above, before this start, so the first handover is caught:
        // the static image hides, the idle animation plays, and its first finish or repeat starts
        // the connecting transition.
        ImageView unconnectedView = (ImageView) findCachedView(R.id.unconnectedImg);
        SVGAImageView unconnectedAnimView = (SVGAImageView) findCachedView(R.id.unconnectedAnim);
        runTransition(unconnectedView, unconnectedAnimView);
    }

    @Override
    public void showConnected() {
        // Hidden here but not stopped; stopConnectingAnim is the separate call that halts it.
        SVGAImageView connectingView = (SVGAImageView) findCachedView(R.id.connectingAnim);
        connectingView.setVisibility(View.GONE);
        ((SVGAImageView) findCachedView(R.id.connectedTransAnim)).setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectedTransAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectedAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onRepeat() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectedTransAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectedAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onPause() {
                SVGAImageView current = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectedTransAnim);
                SVGAImageView next = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.connectedAnim);
                StConnectStateView.this.runTransition(current, next);
            }

            @Override
            public void onStep(int frame, double percentage) {
            }
        });
        SVGAImageView connectedTransView = (SVGAImageView) findCachedView(R.id.connectedTransAnim);
        connectedTransView.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.connectedTransAnim)).startAnimation();
    }

    @Override
    public void stopConnecting(Function0<Unit> block) {
        // Stops and hides the connected loop before the stop clip is shown over it.
        stopConnectedAnim();
        SVGAImageView connectedView = (SVGAImageView) findCachedView(R.id.connectedAnim);
        connectedView.setVisibility(View.GONE);
        SVGAImageView stopConnectView = (SVGAImageView) findCachedView(R.id.stopConnectAnim);
        stopConnectView.setVisibility(View.VISIBLE);
        ((SVGAImageView) findCachedView(R.id.stopConnectAnim)).startAnimation();
        ((SVGAImageView) findCachedView(R.id.stopConnectAnim)).setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                block.invoke();
                ImageView stopView = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.stopConnectAnim);
                stopView.setVisibility(View.GONE);
                ((SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim)).setCallback(null);
                ((SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim)).startAnimation();
                // Called after the restart; it keeps the idle animation visible and hides the stop
                // clip and all transition clips.
                StConnectStateView.this.resetViews();
            }

            @Override
            public void onPause() {
                block.invoke();
                ImageView stopView = (SVGAImageView) StConnectStateView.this.findCachedView(R.id.stopConnectAnim);
                stopView.setVisibility(View.GONE);
                ((SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim)).setCallback(null);
                ((SVGAImageView) StConnectStateView.this.findCachedView(R.id.unconnectedAnim)).startAnimation();
                StConnectStateView.this.resetViews();
            }

            @Override
            public void onStep(int frame, double percentage) {
            }

            @Override
            public void onRepeat() {
            }
        });
    }

    /**
     * Halts the connecting loop; false asks the player not to clear its drawn frame.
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
        // On a miss the method falls back to findViewById and stores the result; a null result is
        // stored too, so that id is looked up again next time.
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
