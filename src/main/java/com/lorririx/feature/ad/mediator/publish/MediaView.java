/*
 * A FrameLayout that reads two dimension attributes from XML and, when a positive maxHeight is
 * set, lowers the height size it passes on to FrameLayout's measuring. cornerRadius is only stored
 * here and returned by getCornerRadius.
 */
package com.lorririx.feature.ad.mediator.publish;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorririx.feature.ad.mediator.adapter.R;

public class MediaView extends FrameLayout {
    public int cornerRadius = 0;
    /**
     * In pixels. The default -1, like 0, leaves measuring unchanged, because onMeasure only caps
     * the height when this value is positive.
     */
    public int maxHeight = -1;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MediaView, defStyleAttr, 0);
        // getDimensionPixelSize rounds to whole pixels, while maxHeight uses
        // getDimensionPixelOffset, which truncates. A missing attribute keeps the field's initial
        // value.
        cornerRadius = ta.getDimensionPixelSize(R.styleable.MediaView_cornerRadius, cornerRadius);
        maxHeight = ta.getDimensionPixelOffset(R.styleable.MediaView_maxHeight, maxHeight);
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int maxHeightSize = maxHeight;
            // Only the size is capped and the mode is kept: EXACTLY 800 with maxHeight 300 becomes
            // EXACTLY 300, while AT_MOST 200 stays AT_MOST 200.
            heightSize = heightSize > maxHeightSize ? maxHeightSize : heightSize;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(heightSize, heightMode));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
