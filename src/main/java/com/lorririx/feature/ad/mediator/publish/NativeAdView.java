package com.lorririx.feature.ad.mediator.publish;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Holds at most one action listener. Setting a new one replaces the old, and null makes both
 * dispatch methods no-ops.
 */
public class NativeAdView extends FrameLayout {

    public OnAdActionListener actionListener;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports true to the current listener. Nothing is queued, so a listener set later never sees
     * earlier calls.
     */
    public void dispatchAdShown() {
        if (actionListener != null) {
            actionListener.onVisibilityChanged(true);
        }
    }

    public void dispatchAdHidden() {
        if (actionListener != null) {
            actionListener.onVisibilityChanged(false);
        }
    }

    public void setOnAdActionListener(OnAdActionListener listener) {
        actionListener = listener;
    }

    /**
     * Interface definition for a callback to be invoked when there is an action on
     * an ad.
     */
    public interface OnAdActionListener {

        /**
         * Called with true from {@link NativeAdView#dispatchAdShown()} and with false from
         * {@link NativeAdView#dispatchAdHidden()}.
         */
        void onVisibilityChanged(boolean isVisible);
    }
}
