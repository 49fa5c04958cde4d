package sdkcore.internal.repository.servers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton supplier whose invoke always returns the same fixed error text.
 */
public final class CloudflareErrorResponse extends Lambda implements Function0 {

	public static final CloudflareErrorResponse INSTANCE = new CloudflareErrorResponse();

	public CloudflareErrorResponse() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return "cloudflare pa/v3/dist error";
	}
}
