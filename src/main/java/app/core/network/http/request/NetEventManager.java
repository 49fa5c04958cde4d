/*
 * Records start and end times for each okhttp call and reports them to NetLogHelper. The single
 * shared instance is returned for every call through listenerFactory, so all calls share
 * callTimings. callStart stores a CallTiming. onSuccessCall marks the result. callEnd or
 * callFailed stamp the end time and schedule a report. The report runs 100 ms later on the log
 * dispatcher's handler; it removes the entry and logs the path, flags and duration. Because of the
 * delay, an onSuccessCall that arrives in that window still affects the reported success flag.
 */
package app.core.network.http.request;

import android.util.Log;

import core.sdk.feature.network.NetworkManager;

import com.lorririx.feature.network.publish.config.NetLogHelper;

import okhttp3.Call;
import okhttp3.EventListener;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听网络请求事件
 */
public class NetEventManager extends EventListener {

    public EventListener.Factory listenerFactory = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            // Every call gets the same listener instance, so it must keep per-call state in
            // callTimings and not in fields.
            return NetEventManager.this;
        }
    };


    public EventListener.Factory getListenerFactory() {
        return listenerFactory;
    }

    public static volatile NetEventManager instance;

    public static NetEventManager getInstance() {
        if (instance == null)
            synchronized (NetEventManager.class) {
                if (instance == null)
                    instance = new NetEventManager();
            }
        return instance;
    }

    /**
     * Keyed by Call, because callbacks for different calls can arrive on different threads at the
     * same time.
     */
    public ConcurrentHashMap<Call, CallTiming> callTimings = new ConcurrentHashMap<>();

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        CallTiming cl = callTimings.get(call);
        // A call that has no stored timing is not reported. Only the debug log is written.
        if (cl != null) {
            cl.endTime = System.currentTimeMillis();
            scheduleReport(call);
        }
        if (NetworkManager.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "callEnd: " + getCallName(call));
    }


    public final String getCallName(Call call) {
        if (call != null && call.request() != null && call.request().url() != null)
            return call.request().url().encodedPath();
        else
            return "";

    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        callTimings.put(call, new CallTiming());
        if (NetworkManager.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "callStart: " + getCallName(call));
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        CallTiming cl = callTimings.get(call);
        if (cl != null) {
            cl.endTime = System.currentTimeMillis();
            // A failed call keeps success false unless onSuccessCall has already set it.
            cl.failed = true;
            scheduleReport(call);
        }
        if (NetworkManager.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "callFailed: " + getCallName(call));
    }


    public void onSuccessCall(Call call, boolean isSuccess) {
        CallTiming cl = callTimings.get(call);
        if (cl != null) {
            cl.success = isSuccess;
        }
        if (NetworkManager.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "onSuccessCall: " + getCallName(call));
    }


    public final void scheduleReport(final Call call) {
        app.core.base.common.utils.LogDispatcher.instance.getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removing the entry also stops a second scheduled report for the same
                        // call: that run finds null and returns.
                        CallTiming ct = callTimings.remove(call);
                        if (ct == null)
                            return;
                        NetLogHelper.getInstance().logNet(describeCall(NetEventManager.this, call), ct.success, ct.failed, ct.duration());
                        if (NetworkManager.requireConfig().isEnableDebug())
                            Log.e("OkHttpEventManager", "report: " + describeCall(NetEventManager.this, call));
                    }
                }, 100);
    }

    public static String describeCall(NetEventManager host, Call call) {
        return host.getCallName(call);
    }


    /**
     * Per-call timing. startTime is set when the object is created, which callStart does.
     */
    public static class CallTiming {
        public long startTime;
        public long endTime;
        public boolean success;
        public boolean failed;

        public CallTiming() {
            startTime = System.currentTimeMillis();
            success = false;
            failed = false;
        }

        public long duration() {
            // Returns 0 when the end was never stamped or falls in the same millisecond. For
            // example, start 500 and end 500 give 0.
            if (endTime > startTime)
                return endTime - startTime;
            return 0;
        }

    }
}
