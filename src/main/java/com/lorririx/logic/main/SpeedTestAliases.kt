package com.lorririx.logic.main

import com.lorririx.logic.VpnApplication
import vpn.core.app.feature.tracking.PageTracker
import vpn.core.app.feature.tracking.SpeedTestTracker

// The names the speed-test screens call the trackers and the application by.
// StatsLogger/EventLogger/PageTracker there = SpeedTestTracker ("speed_test": act, act_on_page, pairs);
// Analytics there = PageTracker (event = page_view, result = page_action).

val SpeedTestTracker.instance: SpeedTestTracker get() = this

fun SpeedTestTracker.logEvent(act: String, page: String, vararg params: Pair<String, String>) = track(act, page, *params)

fun SpeedTestTracker.logEventWithParam(act: String, page: String, vararg params: Pair<String, String>) = track(act, page, *params)

fun PageTracker.event(page: String) = trackPageView(page)

fun PageTracker.result(act: String, page: String, vararg params: Pair<String, String>) = trackPageAction(act, page, *params)

fun VpnApplication.Companion.getInstance(): VpnApplication = VpnApplication.instance

fun app.logic.feature.config.remote.SpeedTestConfig.getServerList(): String? = serveList
