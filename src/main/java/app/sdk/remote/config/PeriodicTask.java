/*
 * Runs RemoteConfigManager.fetch on the main thread every intervalSeconds seconds by reposting
 * itself to the shared main Handler. start schedules the first run one interval from now, and stop
 * cancels any pending run.
 */
package app.sdk.remote.config;

import lib.core.base.common.support.util.PLog;

/**
 * 定时更新任务
 */
public final class PeriodicTask implements Runnable {
    public long intervalSeconds;

    public final void start(long j) {
        this.intervalSeconds = j;
        if (j <= 0) {
            stop();
            PLog.warn("config","intervalInSeconds can\'t <= 0");
            return;
        }
        // Removing first keeps a repeated start from leaving two chains of runs. For example,
        // start(60) then start(30) leaves one run, due in 30000 ms.
        ConfigFileUtils.getMainHandler().removeCallbacks(this);
        ConfigFileUtils.getMainHandler().postDelayed(this, j * 1000);
    }

    @Override
    public void run() {
        RemoteConfigManager.INSTANCE.fetch();
        // Reads the field on each run, so the interval from the latest start applies to the next
        // repost.
        ConfigFileUtils.getMainHandler().postDelayed(this, intervalSeconds * 1000);
    }

    public final void stop() {
        ConfigFileUtils.getMainHandler().removeCallbacks(this);
    }
}
