/*
 * Static helpers shared by the request layer. They build URLs and query strings, serialize
 * parameters as key=value text or JSON, merge the common parameters into a sorted map and sign it,
 * read the response charset, and lazily build default headers. Signing uses the pluggable Signer
 * when one is set; otherwise it uses an MD5 over the serialized parameters plus the salt. Global
 * configuration lives in mutable static fields that the setters replace.
 */
package app.core.network.http.request;

import android.text.TextUtils;

import app.core.common.util.tools.HashUtils;
import app.core.common.util.tools.UserAgent;

import okhttp3.MediaType;
import okhttp3.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtils {

    public static String sCacheDir;
    public static ClientConfigurer sClientConfigurer;
    public static String sSignSalt;
    public static StatReporter sHeaderProvider;

    // store common parameters
    public static final Map<String, String> sCommonHeaders = new HashMap<String, String>();
    public static Map<String, String> sDefaultHeaders;

    public static Signer sSigner;

    static {
        sSignSalt = "YOUR_SIGN_SALT";
    }

    /**
     * No separator is inserted: "base" + "/x" gives "base/x". An empty cacheDir is replaced by
     * HttpClientManager.getCacheDir().
     */
    public static String buildUrl(String cacheDir, String uri) {
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = HttpClientManager.getCacheDir();
        }
        return cacheDir + uri;
    }

    /**
     * Convert HashMap<String,String> params to 'a=b&c=d' query string
     */
    public static String toQueryString(Map<String, String> params) {
        return HostRules.toQueryString(params);
    }

    public static String buildUrl(String cacheDir, String uri, Map<String, String> params) {
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = HttpClientManager.getCacheDir();
        }
        String result = cacheDir + uri;
        String paramString = toQueryString(params);
        if (!TextUtils.isEmpty(paramString)) {
            // The '?' is added only when the query string is non-empty, so empty params leave the
            // URL bare.
            result = result + "?" + paramString;
        }
        return result;
    }


    /**
     * Serialize parameters in request body
     */
    public static String serializeParams(Map<String, String> params, boolean useJson) {
        // In JSON mode, a null map gives "{}", and a failing entry is logged and skipped. In text
        // mode, values are not URL-encoded, and a sorted {a=1, b=2} becomes "a=1&b=2".
        StringBuilder sb = new StringBuilder();
        if (useJson) {
            JSONObject json = new JSONObject();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    try {
                        if (entry.getKey() != null && entry.getValue() != null) {
                            json.put(entry.getKey(), entry.getValue());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            sb.append(json.toString());
        } else {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getKey() != null && entry.getValue() != null) {
                        sb.append(entry.getKey() + "=" + entry.getValue() + "&");
                    }
                }
                int len = sb.length() - 1;
                // An empty builder has length 0, and clamping keeps setLength from receiving -1.
                if (len < 0) {
                    len = 0;
                }
                sb.setLength(len);// remove the last '&'
            }
        }
        return sb.toString();
    }

    public static Map<String, String> buildDataParams(Map<String, String> params, boolean useJson) {
        // Using a TreeMap keeps the keys sorted, so the same parameters always serialize to the
        // same string. Caller values override common ones that share a key.
        TreeMap<String, String> arrayParams = copyCommonParams();
        if (params != null) {
            arrayParams.putAll(params);
        }
        if (useJson) {
            // In JSON mode the whole set collapses into a single "data" entry holding the JSON
            // text.
            String sParams = serializeParams(arrayParams, true);
            TreeMap<String, String> data = new TreeMap<String, String>();
            data.put("data", sParams);
            return data;
        }
        return arrayParams;
    }

    /**
     * 分别为使用(data, sign)和普通(key1=value1&key2=value2)两种模式预留出接口，可以根据需要开启
     */
    public static Map<String, String> buildSignedParams(Map<String, String> params, boolean useJson) {
        TreeMap<String, String> arrayParams = copyCommonParams();
        if (params != null) {
            arrayParams.putAll(params);
        }
        if (useJson) {
            String sParams = serializeParams(arrayParams, true);
            TreeMap<String, String> data = new TreeMap<String, String>();
            if (sSigner != null) {
                Map<String, String> signParams = sSigner.sign(sParams);
                for (Map.Entry<String, String> signKey : signParams.entrySet()) {
                    if (signKey.getKey() != null && signKey.getValue() != null) {
                        // Signer entries are copied with null keys and values filtered out; "data"
                        // is put afterwards, so a signer's own "data" key is overwritten.
                        data.put(signKey.getKey(), signKey.getValue());
                    }
                }
            } else {
                // The signature covers the JSON text plus the salt, so any change in key order or
                // values changes the hash.
                data.put("sign", HashUtils.md5((sParams + sSignSalt).getBytes()));
            }
            data.put("data", sParams);
            return data;
        }
        String sParams = serializeParams(arrayParams, false);
        if (sSigner != null) {
            Map<String, String> signParams = sSigner.sign(sParams);
            // In text mode the signer's map is merged as-is, without the null filtering used in
            // the JSON branch.
            arrayParams.putAll(signParams);
        } else {
            // sParams is built before "sign" is added, so the signature never covers itself.
            arrayParams.put("sign", HashUtils.md5((sParams + sSignSalt).getBytes()));
        }
        return arrayParams;
    }

    public static TreeMap<String, String> copyCommonParams() {
        // Each call returns a fresh map, so callers can add to it without touching sCommonHeaders.
        TreeMap<String, String> result = new TreeMap<String, String>();
        result.putAll(sCommonHeaders);
        return result;
    }

    public static String getCacheDir2() {
        // The path is cached after the first success; if getCacheDir returns null, sCacheDir stays
        // empty and the lookup is repeated on the next call.
        if (TextUtils.isEmpty(sCacheDir)) {
            File cacheDir = app.core.feature.activation.util.AppContext.get().getCacheDir();
            if (cacheDir != null) {
                sCacheDir = cacheDir.getAbsolutePath();
            }
        }
        return sCacheDir;
    }

    /**
     * 设置请求使用的签名salt
     * 如果sSigner不为null，使用sSigner来签名
     */
    public static void setSignSalt(String signSalt) {
        sSignSalt = signSalt;
    }

    public String getCharset(Response response) {
        if (response.headers() != null) {
            String contentType = response.headers().get("Content-Type");
            if (!TextUtils.isEmpty(contentType)) {
                MediaType mediaType = null;
                try {
                    // "text/html; charset=GBK" yields "GBK". A type without a charset, such as
                    // "application/json", makes charset() return null, and the resulting exception
                    // is swallowed so UTF-8 is used.
                    mediaType = MediaType.parse(contentType);
                    return mediaType.charset().name();
                } catch (Exception e) {
                }
            }
        }
        return "UTF-8";
    }

    public static synchronized Map<String, String> getDefaultHeaders() {
        // The map is rebuilt if it is null or has been emptied. Callers receive the shared
        // instance itself, so any change they make affects later callers.
        if (sDefaultHeaders == null || sDefaultHeaders.isEmpty()) {
            sDefaultHeaders = new HashMap<String, String>();
            sDefaultHeaders.put("User-Agent", UserAgent.get());
            sDefaultHeaders.put("Accept-Encoding", "gzip");
        }
        return sDefaultHeaders;
    }

    public static void setClientConfigurer(ClientConfigurer configurer) {
        // Only stored here; this class never reads sClientConfigurer.
        sClientConfigurer = configurer;
    }
}
