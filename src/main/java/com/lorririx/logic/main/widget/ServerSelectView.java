/*
 * A server row that animates between two layouts. Each Segment pairs a moving view with two
 * placeholder views, and a progress value from 0 to 1 slides every moving view sideways by the
 * measured gap between its placeholders. setProgress clamps the value, moves the segments,
 * switches text and icon styling near the two ends, and redraws. dispatchDraw then paints a
 * rounded highlight that narrows onto the right icon. setServer fills in the text, flag and
 * premium state, then re-measures the offsets on a later UI-thread message, since those changes
 * can shift the placeholders.
 */
package com.lorririx.logic.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.lorririx.logic.R;

import app.core.base.common.utils.DimensionConverter;

import kotlin.collections.ArraysKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class ServerSelectView extends FrameLayout {
    /**
     * Highlight corner radius in pixels, converted from dp in the constructor; dispatchDraw uses
     * it only while progress is below 0.5.
     */
    public int cornerRadius;
    /**
     * Progress as stored by setProgress, clamped to 0..1; it starts at 0, where the highlight
     * spans the full width.
     */
    public float progress;
    public final Paint paint;
    public final List<Segment> segments;
    public HashMap viewCache;

    public static final List segmentsOf(ServerSelectView serverSelectView) {
        return serverSelectView.segments;
    }

    public static final float progressOf(ServerSelectView serverSelectView) {
        return serverSelectView.progress;
    }

    public ServerSelectView(Context context) {
        this(context, null, 0);
    }

    public ServerSelectView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ServerSelectView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.cornerRadius = DimensionConverter.instance.dpToPx(context, 4);
        this.segments = new ArrayList();
        this.paint = new Paint();
        inflate(context, 2131427446, this);
        // Turns off clipping of children to this view's bounds, so translated children are not cut
        // off at its edges.
        setClipChildren(false);
        this.paint.setAntiAlias(true);
        if (ArraysKt.contains(new String[]{"lion", "paperplane", "orion", "arrow", "star", "flash"}, "storm")) {
            this.cornerRadius = DimensionConverter.instance.dpToPx(context, 20);
            this.paint.setColor(getResources().getColor(2131034256));
        } else {
            this.paint.setColor(getResources().getColor(2131034256));
        }
        // Four segments are built in a fixed order (server text, flag, premium icon, right icon),
        // each given as moving view, holder, then base holder.
        List<Segment> list = this.segments;
        TextView textView = (TextView) getCachedView(R.id.textServer);
        TextView textView2 = (TextView) getCachedView(R.id.textServerHolder);
        TextView textView3 = (TextView) getCachedView(R.id.textServerHolder1);
        list.add(new Segment(textView, textView2, textView3));
        List<Segment> list2 = this.segments;
        ImageView imageView = (ImageView) getCachedView(R.id.imageFlag);
        ImageView imageView2 = (ImageView) getCachedView(R.id.imageFlagHolder);
        ImageView imageView3 = (ImageView) getCachedView(R.id.imageFlagHolder1);
        list2.add(new Segment(imageView, imageView2, imageView3));
        List<Segment> list3 = this.segments;
        ImageView imageView4 = (ImageView) getCachedView(R.id.imagePremium);
        ImageView imageView5 = (ImageView) getCachedView(R.id.imagePremiumHolder);
        ImageView imageView6 = (ImageView) getCachedView(R.id.imagePremiumHolder1);
        list3.add(new Segment(imageView4, imageView5, imageView6));
        List<Segment> list4 = this.segments;
        ImageView imageView7 = (ImageView) getCachedView(R.id.imageRight);
        ImageView imageView8 = (ImageView) getCachedView(R.id.imageRightHolder);
        ImageView imageView9 = (ImageView) getCachedView(R.id.imageRightHolder1);
        list4.add(new Segment(imageView7, imageView8, imageView9));
    }

    public final void setProgress(float f) {
        // Clamped to 0..1, e.g. 1.4 becomes 1.0 and -0.2 becomes 0.0.
        float max = Math.max(0.0f, Math.min(1.0f, f));
        for (Segment segment : this.segments) {
            segment.applyProgress(max);
        }
        this.progress = max;
        // Between 0.3 and 0.7 neither branch runs, so the text color and icon background stay as
        // the last end state left them.
        if (max < 0.3f) {
            ((TextView) getCachedView(R.id.textServer)).setTextColor(getResources().getColor(R.color.black));
            ImageView imageView = (ImageView) getCachedView(R.id.imageRight);
            imageView.setBackground(null);
        } else if (max > 0.7f) {
            ((TextView) getCachedView(R.id.textServer)).setTextColor(getResources().getColor(R.color.p_yellow));
            ((ImageView) getCachedView(R.id.imageRight)).setBackgroundResource(R.drawable.dra_14_yellow);
        }
        // Requests a redraw so dispatchDraw reshapes the highlight for the new progress.
        invalidate();
    }

    public final void setPremium(boolean z) {
        // When premium, the moving icon is shown and its placeholders are INVISIBLE, keeping their
        // space; otherwise all three are GONE and take no space in layout.
        if (z) {
            ImageView imageView = (ImageView) getCachedView(R.id.imagePremium);
            imageView.setVisibility(0);
            ImageView imageView2 = (ImageView) getCachedView(R.id.imagePremiumHolder);
            imageView2.setVisibility(4);
            ImageView imageView3 = (ImageView) getCachedView(R.id.imagePremiumHolder1);
            imageView3.setVisibility(4);
            return;
        }
        ImageView imageView4 = (ImageView) getCachedView(R.id.imagePremium);
        imageView4.setVisibility(8);
        ImageView imageView5 = (ImageView) getCachedView(R.id.imagePremiumHolder);
        imageView5.setVisibility(8);
        ImageView imageView6 = (ImageView) getCachedView(R.id.imagePremiumHolder1);
        imageView6.setVisibility(8);
    }

    public final void setServer(String str, @DrawableRes int i, boolean z) {
        TextView textView = (TextView) getCachedView(R.id.textServer);
        textView.setText(str);
        TextView textView2 = (TextView) getCachedView(R.id.textServerHolder);
        textView2.setText(str);
        TextView textView3 = (TextView) getCachedView(R.id.textServerHolder1);
        textView3.setText(str);
        ((ImageView) getCachedView(R.id.imageFlag)).setImageResource(i);
        setPremium(z);
        ((ImageView) getCachedView(R.id.imagePremiumHolder)).post(new Runnable() {
            @Override
            public final void run() {
                for (Segment segment : (List<Segment>) ServerSelectView.segmentsOf(ServerSelectView.this)) {
                    segment.measureOffset();
                    segment.applyProgress(ServerSelectView.progressOf(ServerSelectView.this));
                }
                ServerSelectView.this.invalidate();
            }
        });
    }

    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Segment {
        public final View baseHolder;
        public final View holder;
        public int offset;
        public final View origin;

        public Segment(View view, View view2, View view3) {
            this.origin = view;
            this.holder = view2;
            this.baseHolder = view3;
        }

        /**
         * Offset is the holder's window x minus the base holder's window x, e.g. 240 - 40 = 200
         * pixels, the distance origin travels at progress 1.
         */
        public final void measureOffset() {
            int[] iArr = new int[2];
            int[] iArr2 = new int[2];
            this.baseHolder.getLocationInWindow(iArr);
            this.holder.getLocationInWindow(iArr2);
            this.offset = iArr2[0] - iArr[0];
        }

        public final void applyProgress(float f) {
            // An offset of 0 is taken as not yet measured, e.g. before layout when both locations
            // read equal, so it is measured again on each call until it becomes nonzero.
            if (this.offset == 0) {
                measureOffset();
            }
            // Translation scales linearly: an offset of 200 at progress 0.25 moves origin 50
            // pixels right.
            this.origin.setTranslationX(((float) this.offset) * f);
        }
    }

    // Draws the rounded highlight that shrinks from the full width towards the right icon as progress grows.
    @Override
    public void dispatchDraw(Canvas canvas) {
        float f = this.progress;
        // Near full progress the highlight is skipped and only the children are drawn.
        if (f > 0.99d) {
            super.dispatchDraw(canvas);
            return;
        }
        float height;
        // The corner radius grows from cornerRadius at progress 0 to half the height at 0.5, then
        // stays there; e.g. height 48, radius 12 and progress 0.25 give (48 - 24) * 0.25 + 12 =
        // 18.
        if (f < 0.5d) {
            int viewHeight = getHeight();
            int radius = this.cornerRadius;
            height = (viewHeight - radius * 2) * this.progress + radius;
        } else {
            height = getHeight() / 2.0f;
        }
        ImageView imageView = (ImageView) getCachedView(R.id.imageRight);
        int width = imageView.getWidth();
        ImageView imageView2 = (ImageView) getCachedView(R.id.imageRight);
        // x is the right icon's horizontal center; the left edge moves from 0 toward x and the
        // right edge from the full width toward x, so the span works out to viewWidth * (1 -
        // progress).
        float x = imageView2.getX() + width / 2;
        float f5 = this.progress * x;
        float width2 = (getWidth() - x) * (1.0f - this.progress) + x;
        float span = width2 - f5;
        // Once the span is narrower than the icon, a rect over the icon is drawn instead, inset 1
        // pixel on each side and vertically by a third of the shortfall; e.g. view width 300, icon
        // 30 and progress 0.95 give span 15 and inset (30 - 15) / 3 = 5.
        if (span < (float) width) {
            float width3 = ((float) width - span) / 3;
            ImageView imageView3 = (ImageView) getCachedView(R.id.imageRight);
            float x2 = imageView3.getX() + 1.0f;
            ImageView imageView4 = (ImageView) getCachedView(R.id.imageRight);
            float x3 = imageView4.getX() + (float) width - 1.0f;
            canvas.drawRoundRect(x2, width3, x3, getHeight() - width3, height, height, this.paint);
        } else {
            canvas.drawRoundRect(f5, 0.0f, width2, (float) getHeight(), height, height, this.paint);
        }
        // Children are drawn after the highlight so they appear on top of it.
        super.dispatchDraw(canvas);
    }
}
