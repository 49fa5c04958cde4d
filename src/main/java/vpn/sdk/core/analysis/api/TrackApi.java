/*
 * Retrofit endpoint that issues a GET to a full URL chosen per call, adding query parameters t and
 * block, as a suspend call yielding the raw response.
 */
package vpn.sdk.core.analysis.api;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;
import retrofit2.Response;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface TrackApi {
    @GET
    Object reportTrack(@Url String url, @Query("t") long time, @Query("block") String blockString,
            Continuation<? super Response<Unit>> completion);
}
