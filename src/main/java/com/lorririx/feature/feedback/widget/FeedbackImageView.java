/*
 * Skinnable image view whose shorter constructors pass through a bit-mask defaults constructor to
 * reach the three-argument super constructor.
 */
package com.lorririx.feature.feedback.widget;

import android.content.Context;
import android.util.AttributeSet;

import kotlin.jvm.internal.DefaultConstructorMarker;

import skin.support.widget.SkinCompatImageView;

public final class FeedbackImageView
extends SkinCompatImageView {
    public FeedbackImageView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        // set bits in mask mean the argument falls back to its default value
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public FeedbackImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public FeedbackImageView(Context context, AttributeSet attributeSet) {
        // Mask 4 sets only the defStyleAttr bit, so the style falls back to 0 and the given
        // attribute set is kept.
        this(context, attributeSet, 0, 4, null);
    }

    public FeedbackImageView(Context context) {
        // Mask 6 sets bits 2 and 4, so the attribute set falls back to null and the style falls
        // back to 0.
        this(context, null, 0, 6, null);
    }
}
