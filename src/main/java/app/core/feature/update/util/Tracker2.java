package app.core.feature.update.util;

import app.core.feature.stats.event.EventBuilder;
import app.core.feature.stats.api.Events;

import ikio.ikiI.ikij.ikiu_2;

public final class Tracker2 {

	public static final Tracker2 INSTANCE = new Tracker2();

	public final void trackClick(String act) {
		ikiu_2.ikij(act, "act");
		EventBuilder event = Events.event("updater_click");
		event.put("act", act);
		event.put("pkg_from", "vid");
		event.send();
	}

	public final void trackState(String state) {
		ikiu_2.ikij(state, "state");
		EventBuilder event = Events.event("updater_state");
		event.put("state", state);
		event.put("pkg_from", "vid");
		event.send();
	}

	public final void trackPageView(String page) {
		ikiu_2.ikij(page, "page");
		EventBuilder event = Events.event("updater_page_view");
		event.put("page", page);
		event.put("pkg_from", "vid");
		event.send();
	}
}
