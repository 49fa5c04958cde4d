package app.core.network.http.request;

import android.util.Log;

import app.core.feature.network.PublicParams;

import com.lorririx.feature.network.publish.config.NetLogHelper;

import ikiv.ikiA;
import ikiv.ikil_2;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 监听网络请求事件
 */
public class NetEventManager extends ikiA {

    public ikiA.ikii listenerFactory = new ikiA.ikii() {
        @Override
        public ikiA ikig(ikil_2 call) {
            return NetEventManager.this;
        }
    };


    public ikiA.ikii getListenerFactory() {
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

    public ConcurrentHashMap<ikiv.ikil_2, CallTiming> callTimings = new ConcurrentHashMap<>();

    @Override
    public void ikig(ikil_2 call) {
        super.ikig(call);
        CallTiming cl = callTimings.get(call);
        if (cl != null) {
            cl.endTime = System.currentTimeMillis();
            scheduleReport(call);
        }
        if (PublicParams.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "callEnd: " + getCallName(call));
    }


    public final String getCallName(ikil_2 call) {
        if (call != null && call.ikiw() != null && call.ikiw().ikiq() != null)
            return call.ikiw().ikiq().ikii();
        else
            return "";

    }

    @Override
    public void ikih(ikil_2 call) {
        super.ikih(call);
        callTimings.put(call, new CallTiming());
        if (PublicParams.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "callStart: " + getCallName(call));
    }

    @Override
    public void ikig(ikil_2 call, IOException ioe) {
        super.ikig(call, ioe);
        CallTiming cl = callTimings.get(call);
        if (cl != null) {
            cl.endTime = System.currentTimeMillis();
            cl.failed = true;
            scheduleReport(call);
        }
        if (PublicParams.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "callFailed: " + getCallName(call));
    }


    public void onSuccessCall(ikil_2 call, boolean isSuccess) {
        CallTiming cl = callTimings.get(call);
        if (cl != null) {
            cl.success = isSuccess;
        }
        if (PublicParams.requireConfig().isEnableDebug())
            Log.e("OkHttpEventManager", "onSuccessCall: " + getCallName(call));
    }


    public final void scheduleReport(final ikil_2 call) {
        app.core.base.util.os.handler.HandlerProvider.getHandler()
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CallTiming ct = callTimings.remove(call);
                        if (ct == null)
                            return;
                        NetLogHelper.getInstance().logNet(describeCall(NetEventManager.this, call), ct.success, ct.failed, ct.duration());
                        if (PublicParams.requireConfig().isEnableDebug())
                            Log.e("OkHttpEventManager", "report: " + describeCall(NetEventManager.this, call));
                    }
                }, 100);
    }

    public static String describeCall(NetEventManager host, ikil_2 call) {
        return host.getCallName(call);
    }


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
            if (endTime > startTime)
                return endTime - startTime;
            return 0;
        }

    }
}
