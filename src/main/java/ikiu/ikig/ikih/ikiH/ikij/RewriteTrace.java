/*
 * Lambda that captures the values from one BaseUrlInterceptor path rewrite. When invoked, it
 * formats them into a single message: the interceptor's initial URL, the current base URL and the
 * four path pieces. Nothing is formatted until invoke, so building it only stores fields.
 */
package ikiu.ikig.ikih.ikiH.ikij;

import android.net.Uri;

import okhttp3.Request;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RewriteTrace extends Lambda implements Function0 {

    public final String newPathBase;
    public final String oldPath;
    public final String oldPathBase;
    public final String newPathFinal;
    public final BaseUrlInterceptor interceptor;
    public final Uri newBaseUrl;

    public RewriteTrace(String str, String str2, String str3, String str4, BaseUrlInterceptor baseUrlInterceptor, Uri uri, Request request) {
        super(0);
        this.newPathBase = str;
        this.oldPath = str2;
        this.oldPathBase = str3;
        this.newPathFinal = str4;
        this.interceptor = baseUrlInterceptor;
        this.newBaseUrl = uri;
    }

    @Override
    public Object invoke() {
        // String.valueOf prints a null base URI as null; the path fields are concatenated directly
        // and also print null when absent.
        return "old initial url=" + interceptor.initialUrl + " current base url=" + String.valueOf(newBaseUrl) + " newPathBase="
                + newPathBase + " oldPath=" + oldPath + " oldPathBase=" + oldPathBase + " newPathFinal=" + newPathFinal;
    }
}
