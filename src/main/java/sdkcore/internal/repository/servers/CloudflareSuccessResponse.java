package sdkcore.internal.repository.servers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton supplier whose invoke always returns the same fixed success text.
 */
public final class CloudflareSuccessResponse extends Lambda implements Function0 {

	public static final CloudflareSuccessResponse INSTANCE = new CloudflareSuccessResponse();

	public CloudflareSuccessResponse() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return "cloudflare success get allAservers";
	}
}
