/*
 * Sends analytics events for the updater. Each method builds one named event with a single
 * descriptive parameter plus the same fixed pkg_from value, then commits it.
 */
package app.core.feature.update.util;

import app.sdk.feature.host.api.ParamsBuilder;
import ikil.ikiq.ikih.ikii.ikih.AdBuilders;

import kotlin.jvm.internal.Intrinsics;

public final class Tracker2 {

	public static final Tracker2 INSTANCE = new Tracker2();

	public final void trackClick(String act) {
		Intrinsics.checkNotNullParameter(act, "act");
		ParamsBuilder event = AdBuilders.event("updater_click");
		event.add("act", act);
		event.add("pkg_from", "vid");
		event.commit();
	}

	/**
	 * DownloadListener calls this with download_fail and download_suc.
	 */
	public final void trackState(String state) {
		Intrinsics.checkNotNullParameter(state, "state");
		ParamsBuilder event = AdBuilders.event("updater_state");
		event.add("state", state);
		event.add("pkg_from", "vid");
		event.commit();
	}

	/**
	 * showUpdateDialog calls this once for each dialog it shows.
	 */
	public final void trackPageView(String page) {
		Intrinsics.checkNotNullParameter(page, "page");
		ParamsBuilder event = AdBuilders.event("updater_page_view");
		event.add("page", page);
		event.add("pkg_from", "vid");
		event.commit();
	}
}
