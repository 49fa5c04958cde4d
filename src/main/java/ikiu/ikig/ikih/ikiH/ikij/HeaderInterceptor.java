package ikiu.ikig.ikih.ikiH.ikij;

import ikiv.ikiE;
import ikiv.ikiG;
import ikiv.ikiM;
import ikiv.ikiQ;
import ikio.ikiI.ikij.ikiu_2;

public final class HeaderInterceptor implements ikiG {

    public final ikiE headers;

    public HeaderInterceptor(ikiE headers) {
        ikiu_2.ikii(headers, "headers");
        this.headers = headers;
    }

    @Override
    public ikiQ ikig(ikiG.ikig chain) {
        ikiu_2.ikii(chain, "chain");

        ikiM originalRequest = chain.ikiw();

        ikiM.ikig requestBuilder = originalRequest.ikim();
        requestBuilder.ikig(this.headers);

        ikiM newRequest = requestBuilder.ikig();

        ikiQ response = chain.ikig(newRequest);
        ikiu_2.ikih(response, "chain.proceed(newRequest)");
        return response;
    }
}
