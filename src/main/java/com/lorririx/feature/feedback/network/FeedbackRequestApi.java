/*
 * Lazily creates the feedback request API from a NemoClient pointed at the manager's host and
 * caches it in a static field for later calls.
 */
package com.lorririx.feature.feedback.network;

import app.nemo.feature.net.request.NemoClient;

public final class FeedbackRequestApi {
    public static IFeedbackRequesetApi api;

    public static final FeedbackRequestApi INSTANCE = new FeedbackRequestApi();

    private FeedbackRequestApi() {
    }

    public final IFeedbackRequesetApi getRequestApi() {
        if (api == null) {
            // The host is read only on first use, so later host changes do not reach the cached
            // API.
            NemoClient client = new NemoClient(FeedbackNetworkManager.INSTANCE.getHost());
            api = client.create(IFeedbackRequesetApi.class);
        }
        if (api == null) {
            throw new NullPointerException();
        }
        return api;
    }

}
