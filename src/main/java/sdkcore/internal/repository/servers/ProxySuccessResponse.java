package sdkcore.internal.repository.servers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Singleton supplier whose invoke always returns this fixed proxy-success text.
 */
public final class ProxySuccessResponse extends Lambda implements Function0 {

	public static final ProxySuccessResponse INSTANCE = new ProxySuccessResponse();

	public ProxySuccessResponse() {
		super(0);
	}

	@Override
	public final Object invoke() {
		return "proxy server success get allAservers return";
	}
}
