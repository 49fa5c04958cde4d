package ikiu.ikig.ikih.ikiH.ikij;

import android.net.Uri;
import android.text.TextUtils;

import com.client.sdk.net.BaseUrlProvider;
import ikio.ikiI.ikij.ikiu_2;
import ikio.ikiR.ikix_2;

import ikiv.ikiF;
import ikiv.ikiG;
import ikiv.ikiM;
import ikiv.ikiQ;

public final class BaseUrlInterceptor implements ikiG {

    public final String initialUrl;
    public final Uri baseUri;

    public BaseUrlInterceptor(String url) {
        ikiu_2.ikii(url, "url");

        this.initialUrl = url;
        this.baseUri = Uri.parse(url);
    }

    @Override
    public ikiQ ikig(ikiG.ikig chain) {
        ikiu_2.ikii(chain, "chain");

        ikiM request = chain.ikiw();

        String currentHost = request.ikiq().ikim();
        Uri oldBaseUrl = this.baseUri;

        // Only requests aimed at the initial host are redirected to the current base url.
        if (!ikiu_2.ikig((Object) currentHost, (Object) oldBaseUrl.getHost())) {
            ikiQ response = chain.ikig(request);
            ikiu_2.ikih(response, "chain.proceed(request)");
            return response;
        }

        Uri newBaseUrl = Uri.parse(BaseUrlProvider.instance.getBaseUrl());
        ikiF.ikig builder = request.ikiq().ikiq();

        builder.ikim(newBaseUrl.getScheme() != null ? newBaseUrl.getScheme() : request.ikiq().ikiw());

        builder.ikii(newBaseUrl.getHost() != null ? newBaseUrl.getHost() : request.ikiq().ikim());

        String newPathBase = newBaseUrl.getEncodedPath();
        String oldPath = request.ikiq().ikii();
        String oldPathBase = ikiu_2.ikig((Object) oldBaseUrl.getEncodedPath(), (Object) "/") ? ""
                : (oldBaseUrl.getEncodedPath() != null ? oldBaseUrl.getEncodedPath() : "");

        String newPathFinal = null;
        if (newPathBase != null) {
            ikiu_2.ikih(oldPath, "oldPath");
            String concatenatedPath = newPathBase + ikix_2.ikig(oldPath, oldPathBase, "", false, 4, null);
            newPathFinal = concatenatedPath != null ? ikix_2.ikig(concatenatedPath, "//", "/", false, 4, null) : null;
        }

        // Debug message supplier, built but not used.
        new RewriteTrace(newPathBase, oldPath, oldPathBase, newPathFinal, this, newBaseUrl, request);

        if (!TextUtils.isEmpty(newPathFinal)) {
            ikiu_2.ikig((Object) newPathFinal);
            builder.ikig(newPathFinal);
        }

        ikiM.ikig newBuilder = request.ikim();
        newBuilder.ikig(builder.ikig());

        ikiQ response = chain.ikig(newBuilder.ikig());
        ikiu_2.ikih(response, "chain.proceed(newRequest)");
        return response;
    }
}
