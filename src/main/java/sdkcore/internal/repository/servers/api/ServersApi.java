package sdkcore.internal.repository.servers.api;

import com.miderex.sdk.connection.model.AllServers2;

import kotlin.coroutines.Continuation;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ServersApi {

	/**
	 * The absolute URL overrides any Retrofit base URL. The argument is sent as query parameter
	 * "p".
	 */
	@GET("https://api.dist-host.example/psdk/pa/v3/dist")
	Object fetchServers(
			@Query("p") String string,
			Continuation<? super AllServers2> $completion
	);

	@GET
	Object fetchServersFromHost(
			@Url String string,
			Continuation<? super AllServers2> $completion
	);
}
