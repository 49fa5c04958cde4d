/*
 * Turns a JSON string from the ad configuration into a banner AdSize. The string is parsed by
 * parseJson, and its "banner_height" value picks the size. Any input that is missing, unparsable
 * or unrecognised gives BANNER_HEIGHT_50.
 */
package app.sdk.feature.ad.mediator.adapter.facebook;

import app.sdk.feature.ad.mediator.control.MediatorLogger;
import com.facebook.ads.AdSize;

import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AdSizeParser {
    public static final AdSizeParser INSTANCE = new AdSizeParser();

    public static final AdSize getAdSize(String json) {
        Integer bannerHeight;
        JSONObject parseJson = INSTANCE.parseJson(json);
        if (parseJson != null) {
            // optInt returns 0 for a missing or non-numeric key, and 0 falls through to the 50
            // size.
            bannerHeight = Integer.valueOf(parseJson.optInt("banner_height"));
        } else {
            bannerHeight = null;
        }
        if (bannerHeight != null && bannerHeight.intValue() == 50) {
            return AdSize.BANNER_HEIGHT_50;
        }
        if (bannerHeight != null && bannerHeight.intValue() == 90) {
            return AdSize.BANNER_HEIGHT_90;
        }
        // Only 250 reaches the rectangle size; 120, 0 and null all return BANNER_HEIGHT_50.
        if (bannerHeight == null || bannerHeight.intValue() != 250) {
            return AdSize.BANNER_HEIGHT_50;
        }
        return AdSize.RECTANGLE_HEIGHT_250;
    }

    public final JSONObject parseJson(String json) {
        // Requires '{' as the very first character, so leading whitespace or a JSON array gives
        // null without a parse attempt.
        if (json != null && json.startsWith("{")) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                String tag = "JsonParser";
                StringBuilder sb = new StringBuilder();
                sb.append("parseJson: ");
                sb.append(e.getLocalizedMessage());
                MediatorLogger.logError(tag, sb.toString());
            }
        }
        return null;
    }
}
