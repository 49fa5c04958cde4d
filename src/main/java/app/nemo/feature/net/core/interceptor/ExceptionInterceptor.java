/*
 * Wraps everything further down the chain. IOExceptions are rethrown as they are, while any other
 * Throwable is sent to the configured CrashReporter, if one is set, and rethrown as an
 * IOException, so callers see one failure type.
 */
package app.nemo.feature.net.core.interceptor;

import com.lorririx.feature.network.publish.config.CrashReporter;

import core.sdk.feature.network.NetworkManager;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ExceptionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Throwable e) {
            if (e instanceof IOException) {
                throw (IOException) e;
            }

            CrashReporter crashReporter = NetworkManager.requireConfig().getCrashReporter();
            if (crashReporter != null) {
                // The report text carries the throwable and the request for context.
                crashReporter.report(e, "on unexpected exception " + e.toString() + ", request=" + chain.request());
            }


            throw new IOException(e);
        }
    }
}
