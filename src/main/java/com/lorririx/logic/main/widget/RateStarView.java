/*
 * A row of five star images that acts as a rating picker. The constructor inflates the layout and
 * gives each star a click listener. A tap marks that star and all earlier ones as selected, stores
 * the zero-based index and passes it to the optional rateChange callback. Star views are fetched
 * through a lazily filled id-to-view map.
 */
package com.lorririx.logic.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorririx.logic.R;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;
import java.util.List;

public final class RateStarView extends FrameLayout {
    /**
     * Optional listener; while it is null, taps still update the stars and rateIndex.
     */
    public Function1<? super Integer, Unit> rateChange;
    /**
     * Zero-based index of the last tapped star, from 0 to 4; the constructor sets -1, meaning no
     * star has been tapped yet.
     */
    public int rateIndex;
    public HashMap viewCache;

    public final Function1<Integer, Unit> getRateChange() {
        return (Function1<Integer, Unit>) rateChange;
    }

    public final int getRateIndex() {
        return rateIndex;
    }

    public final boolean isFullRating() {
        // Index 4 is the fifth and last star, so this is true only after the last star was tapped.
        return getRateIndex() == 4;
    }

    public static final void updateRateIndex(
            RateStarView rateStarView,
            int i
    ) {
        rateStarView.rateIndex = i;
    }

    public final void setRateChange(Function1<? super Integer, Unit> function1) {
        this.rateChange = function1;
    }

    public RateStarView(Context context) {
        this(context, null, 0);
    }

    public RateStarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public RateStarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.rateIndex = -1;
        // The stars must be in the view tree before initStars looks them up, so inflation has to
        // come first.
        View.inflate(context, 2131427444, this);
        initStars();
    }

    // Tapping a star selects it and every star before it, then reports the tapped index.
    public final void initStars() {
        final List<ImageView> stars =
                CollectionsKt.listOf(
                        (ImageView) getCachedView(R.id.imageStar1),
                        (ImageView) getCachedView(R.id.imageStar2),
                        (ImageView) getCachedView(R.id.imageStar3),
                        (ImageView) getCachedView(R.id.imageStar4),
                        (ImageView) getCachedView(R.id.imageStar5)
                );
        int i = 0;
        for (ImageView next : stars) {
            // Copied into a final local so each listener keeps its own index while i keeps
            // counting.
            final int position = i;
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clearing every star first lets a lower tap shrink the selection; e.g.
                    // tapping index 1 after index 3 leaves only stars 0 and 1 selected, because
                    // subList(0, 2) excludes its end.
                    for (ImageView it : stars) {
                        it.setSelected(false);
                    }
                    for (ImageView it : stars.subList(0, position + 1)) {
                        it.setSelected(true);
                    }
                    // The index is stored before the callback runs, so inside the callback
                    // getRateIndex() already equals position.
                    RateStarView.updateRateIndex(RateStarView.this, position);
                    Function1<Integer, Unit> rateChange = RateStarView.this.getRateChange();
                    if (rateChange != null) {
                        rateChange.invoke(Integer.valueOf(position));
                    }
                }
            });
            i++;
        }
    }

    public View getCachedView(int i) {
        // The map is created on first use; an id that findViewById can't resolve maps to null, so
        // it is looked up again on every call.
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
}
