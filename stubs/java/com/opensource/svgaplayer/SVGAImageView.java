// Stand-in for SVGAPlayer-Android's SVGAImageView (not served): draws nothing, reports completion.
package com.opensource.svgaplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private boolean animating;

    public SVGAImageView(Context context) {
        this(context, null, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    // no frames to play: the animation finishes on the next loop turn
    public void startAnimation() {
        animating = true;
        post(() -> {
            if (!animating) return;
            animating = false;
            if (callback != null) callback.onFinished();
        });
    }

    public void stopAnimation() {
        stopAnimation(false);
    }

    public void stopAnimation(boolean clear) {
        animating = false;
    }
}
