/*
 * Contract that both network callbacks implement; observe starts connectivity monitoring.
 */
package com.client.sdk.net.callback;

import android.content.Context;

public interface NetworkObserver {
    /**
     * 添加网络状态的监控
     */
    void observe(Context context);
}
