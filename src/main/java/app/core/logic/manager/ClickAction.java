package app.core.logic.manager;

import ikil.ikiq.ikij.ikim.ikik.InstallDayTracker;

import ikio.ikiI.ikij.ikiv_2;
import ikio.ikiz_2;

public final class ClickAction extends ikiv_2 implements ikio.ikiI.ikii.ikig {
    public static final ClickAction INSTANCE = new ClickAction();

    @Override
    public Object invoke() {
        trackClick();
        return ikiz_2.ikig;
    }

    public final void trackClick() {
        InstallDayTracker.Companion.track("clicked_int_ad");
    }

    public ClickAction() {
        super(0);
    }
}
