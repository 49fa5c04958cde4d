/*
 * Runs a Runnable at once if the network is available. Otherwise it registers a receiver for
 * connectivity-change broadcasts on the given Context and runs the Runnable on the first broadcast
 * that finds the network up.
 */
package com.lorririx.feature.ad.mediator.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import core.sdk.base.tools.system.NetworkUtils;

import app.sdk.feature.ad.mediator.control.MediatorLogger;
/**
 * 检查网络状态, 不可用时等待网络恢复
 */
public final class NetworkStateHelper {

    private NetworkStateHelper() {
    }

    /**
     * 检查网络状态, 不可用时监听网络状态变化, 直到可用时, 执行后续代码
     */
    public static final void runWhenConnected(final Context context, final Runnable block) {
        // When connected, block runs synchronously on the caller's thread before this method
        // returns.
        if (NetworkUtils.isNetworkAvailable(context)) {
            MediatorLogger.logInfo("ad-manager", "isNetworkConected");
            block.run();
        } else {
            MediatorLogger.logInfo("ad-manager", "network error, registerReceiver");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context1, Intent intent) {
                    // Availability is checked again because connectivity broadcasts also arrive
                    // when the network goes down. The outer context, not context1, is used so that
                    // the unregister call matches the registration.
                    if (intent != null && "android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
                            && NetworkUtils.isNetworkAvailable(context)) {
                        MediatorLogger.logInfo("ad-manager", "onReceive, isConected");
                        block.run();
                        context.unregisterReceiver(this);
                    }
                }
            }, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }
}
