package com.lorririx.library.base.widget.textview.span;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.annotation.Nullable;

public class QMUICustomTypefaceSpan extends TypefaceSpan {

    @Nullable
    public Typeface typeface;

    /**
     * Apply custom typeface to paint.
     * @param paint the paint to apply the typeface to
     * @param newTypeface the typeface to be applied (can be {@code null})
     */
    public static void applyTypeface(Paint paint, @Nullable Typeface newTypeface) {
        // A null typeface leaves the paint exactly as it was, including any earlier fake bold or
        // skew.
        if (newTypeface == null) {
            return;
        }

        // Retrieve the current typeface style and the desired typeface style
        Typeface oldTypeface = paint.getTypeface();
        int oldStyle = oldTypeface == null ? 0 : oldTypeface.getStyle();
        int newStyle = newTypeface.getStyle();

        // Keep only the style bits the old typeface had and the new one lacks. For example, old
        // BOLD_ITALIC (3) and new NORMAL (0) give 3 & ~0 = 3, so both bold and italic are faked.
        if ((oldStyle & ~newStyle) != 0) { // Fake the styles the new typeface lacks
            if ((oldStyle & ~newStyle & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }
            if ((oldStyle & ~newStyle & Typeface.ITALIC) != 0) {
                // A negative skew slants glyphs to the right to imitate italic.
                paint.setTextSkewX(-0.25f);
            }
        }
        paint.setTypeface(newTypeface);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing and measuring apply the same typeface, so the measured width matches the drawn
        // text.
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    // Instances are not restored from a parcel
    public static final Parcelable.Creator<QMUICustomTypefaceSpan> CREATOR = new Parcelable.Creator<QMUICustomTypefaceSpan>() {
        @Override
        public QMUICustomTypefaceSpan createFromParcel(Parcel source) {
            return null;
        }

        @Override
        public QMUICustomTypefaceSpan[] newArray(int size) {
            return new QMUICustomTypefaceSpan[size];
        }
    };

    protected QMUICustomTypefaceSpan() {
        super((String) null);
    }
}
