/*
 * Sends analytics events through a ParamsBuilder: each method fills a map of string parameters,
 * adds it to a builder created for the event name, then commits.
 */
package com.app.feature.turntable.util;

import ikil.ikiq.ikih.ikii.ikih.AdBuilders;
import app.sdk.feature.host.api.ParamsBuilder;

import java.util.HashMap;

public final class EventTracker {

    public static final EventTracker INSTANCE = new EventTracker();

    // Clears the optional arguments whose bits are set in the mask.
    public static void trackLuckySpinDefault(EventTracker tracker, String type, String place, String action, String status, Integer count, int mask, Object marker) {
        // Bit 0x01 is never checked, so type is always passed; for example, mask 0x18 drops status
        // and count but keeps place and action.
        if ((mask & 0x02) != 0) {
            place = null;
        }
        if ((mask & 0x04) != 0) {
            action = null;
        }
        if ((mask & 0x08) != 0) {
            status = null;
        }
        if ((mask & 0x10) != 0) {
            count = null;
        }
        // Arguments change names here: place becomes object, action becomes page_from, and status
        // becomes status.
        tracker.trackLuckySpin(type, place, action, status, count);
    }

    public final void trackLuckySpin(String act, String object, String from, String src, Integer count) {
        ParamsBuilder builder = AdBuilders.create("lucky_spin_action");
        HashMap paramsMap = new HashMap();
        paramsMap.put("act", act);
        // Null optional values are left out of the map entirely rather than sent empty, while act
        // is put even when null.
        if (object != null) {
            paramsMap.put("object", object);
        }
        if (from != null) {
            paramsMap.put("page_from", from);
        }
        if (src != null) {
            paramsMap.put("status", src);
        }
        if (count != null) {
            paramsMap.put("count", String.valueOf(count));
        }

        builder.putAll(paramsMap);
        builder.commit();
    }

    public final void trackRewardAd(String act, String type) {
        ParamsBuilder builder = AdBuilders.create("reward_ad");
        HashMap paramsMap = new HashMap();
        paramsMap.put("act", act);
        paramsMap.put("from", type);
        builder.putAll(paramsMap);
        builder.commit();
    }
}
