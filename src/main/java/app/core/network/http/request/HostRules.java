package app.core.network.http.request;

import android.net.Uri;

import java.util.Map;

/** Builds the 'a=b&c=d' query string of request params. */
public final class HostRules {
    public static String toQueryString(Map<String, String> params) {
        if (params == null || params.isEmpty()) return "";
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue()));
        }
        return sb.toString();
    }
}
