/*
 * Times each call from just before proceeding down the chain until the response arrives. When a
 * StatReporter is set, it posts a task that reports the request method, URL and duration. Any
 * exception from the rest of the chain is rethrown as an IOException that carries only its
 * message.
 */
package app.nemo.feature.net.core.interceptor;

import app.nemo.common.base.util.task.RequestLogger;
import app.core.network.http.request.StatReporter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor {


    public StatReporter reporter;

    public TimingInterceptor(StatReporter reporter) {
        this.reporter = reporter;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        long t1 = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
        long t2 = System.nanoTime();
        // 耗时按整毫秒计算
        final double duration = (t2 - t1) / (1000 * 1000);
        if (reporter != null) {
            RequestLogger requestLogger = null;
            requestLogger.post(2, new Runnable() {
                @Override
                public void run() {
                    if (request != null) {
                        try {
                            // Errors from reporting are printed and swallowed, so they stay inside
                            // the posted task.
                            reporter.report(request.method(),
                                    request.url() == null ? "null" : request.url().toString(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return response;
    }


}
