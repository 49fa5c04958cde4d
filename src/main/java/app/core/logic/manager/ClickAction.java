/*
 * Holds one shared no-argument Kotlin function. When invoked, it tracks the "clicked_int_ad" event
 * through InstallDayTracker and returns Unit. AdHelper passes it to AdPlacementManager.showAd.
 */
package app.core.logic.manager;

import ikil.ikiq.ikij.ikim.ikik.InstallDayTracker;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;

public final class ClickAction extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final ClickAction INSTANCE = new ClickAction();

    @Override
    public Object invoke() {
        trackClick();
        return Unit.INSTANCE;
    }

    public final void trackClick() {
        InstallDayTracker.Companion.track("clicked_int_ad");
    }

    public ClickAction() {
        super(0);
    }
}
