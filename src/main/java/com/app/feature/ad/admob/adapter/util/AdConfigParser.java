/*
 * Reads optional ad settings packed as a JSON object inside an ad unit name string. Each public
 * helper calls parseJson through the singleton INSTANCE and falls back to a default when the name
 * is not JSON or the key is missing: false for the fake full ad flag, 0 for the AdChoices corner
 * and BANNER for the banner size.
 */
package com.app.feature.ad.admob.adapter.util;

import app.sdk.feature.ad.mediator.control.MediatorLogger;
import com.google.android.gms.ads.AdSize;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AdConfigParser {
    public static final AdConfigParser INSTANCE = new AdConfigParser();

    public static final boolean isFakeFullAd(String unitName) {
        JSONObject json = INSTANCE.parseJson(unitName);
        // optBoolean yields false when the key is absent or not a boolean.
        return json != null && json.optBoolean("fake_full_ad");
    }

    // Maps the "ad_choices" corner code to its position index; "lt" and unknown values give 0.
    public static final int parseAdChoices(String unitName) {
        JSONObject json = INSTANCE.parseJson(unitName);
        String adChoices = json != null ? json.optString("ad_choices") : null;
        if (adChoices != null) {
            // Switching on hashCode narrows the case, and the equals check guards against other
            // strings sharing that hash. A missing key gives "" from optString, which matches no
            // case and ends at 0.
            switch (adChoices.hashCode()) {
                case 3446:
                    if (adChoices.equals("lb")) {
                        return 3;
                    }
                    break;
                case 3464:
                    if (adChoices.equals("lt")) {
                        return 0;
                    }
                    break;
                case 3632:
                    if (adChoices.equals("rb")) {
                        return 2;
                    }
                    break;
                case 3650:
                    if (adChoices.equals("rt")) {
                        return 1;
                    }
                    break;
            }
        }

        return 0;
    }

    public static final AdSize parseBannerSize(String unitName) {
        JSONObject json = INSTANCE.parseJson(unitName);
        // optInt returns 0 for a missing key, so JSON without banner_height and a non-JSON name
        // both end at BANNER.
        Integer size = json != null ? json.optInt("banner_height") : null;
        // For example {"banner_height":100} gives LARGE_BANNER and 250 gives MEDIUM_RECTANGLE; any
        // other height, such as 90, falls back to BANNER.
        if (size != null && size.intValue() == 50) {
            return AdSize.BANNER;
        } else if (size != null && size.intValue() == 100) {
            return AdSize.LARGE_BANNER;
        } else {
            return size != null && size.intValue() == 250 ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER;
        }
    }

    public final JSONObject parseJson(String unitName) {
        // Only strings beginning with "{" are parsed, using a case-sensitive check; anything else
        // returns null without logging.
        if (unitName != null && StringsKt.startsWith(unitName, "{", false)) {
            try {
                return new JSONObject(unitName);
            } catch (Exception e) {
                MediatorLogger.logError("JsonParser", "parseJson: " + e.getLocalizedMessage());
                return null;
            }
        } else {
            return null;
        }
    }
}
