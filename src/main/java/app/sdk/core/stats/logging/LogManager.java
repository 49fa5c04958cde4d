/*
 * Collects log events into batches and hands them to the upload presenter, at once when a caller
 * asks, when a batch reports it should upload, or after a delayed flush. Each log call also
 * forwards the event to the configured callback on a task executor, with the action entry split
 * out as the event code. log and flush post their batch work to StatsUtil's single handler thread,
 * so that work runs there in the order it was posted.
 */
package app.sdk.core.stats.logging;

import app.sdk.common.util.thread.executor.TaskExecutor;
import app.sdk.core.stats.util.StatsUtil;
import core.sdk.feature.statistics.upload.LifecycleTracker;
import core.sdk.feature.statistics.upload.LogBatch;
import core.sdk.feature.statistics.upload.LogUploadPresenter;
import sdk.base.module.log.ConfigCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志
 */
public class LogManager {

    /**
     * Non-null while a delayed flush is queued, which keeps at most one such flush scheduled at a
     * time.
     */
    public Runnable pendingFlush;
    public LogBatch batch;
    public LogUploadPresenter sender = new LogUploadPresenter();
    public LifecycleTracker worker = new LifecycleTracker(ConfigCenter.getContext());

    /**
     * Holder class creates the single instance when getInstance first touches it, through ordinary
     * class initialization.
     */
    public static class SingletonHolder {
        public static final LogManager instance = new LogManager();
        public static LogManager getInstance() {
            return instance;
        }
    }

    public LogManager() {
        worker.register();
    }

    public static LogManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The callback gets a copy without the action key, so the caller's map keeps action for the
     * batched log; for example {action=open, id=5} yields onEvent("open", {id=5}) while addLog
     * stores the full map, and lastLog above zero sends it immediately.
     */
    public synchronized void log(final HashMap<String, String> params, final int lastLog) {

        if (ConfigCenter.getConfig().getCallback() != null) {

            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    HashMap<String, String> myParams = new HashMap<>(params);
                    String action = myParams.get("action");
                    myParams.remove("action");
                    ConfigCenter.getConfig().getCallback().onEvent(action, myParams);
                }
            });
        }

        StatsUtil.post(new Runnable() {
            @Override
            public void run() {
                addLog(params, lastLog);
            }
        });
    }

    /**
     * Posted to the handler thread so it runs after log calls already queued; an absent or empty
     * batch is left alone.
     */
    public synchronized void flush() {

        StatsUtil.post(new Runnable() {
            @Override
            public void run() {
                if (batch != null && batch.getLogMaps() != null
                        && !batch.getLogMaps().isEmpty()) {
                    sender.addBatch(batch);
                    batch = null;
                }
            }
        });
    }

    /**
     * Starts a batch lazily; immediate above zero saves and sends the batch, a batch that reports
     * it should upload is only queued via addBatch, and either way the next call starts a new
     * batch.
     */
    public final void addLog(Map<String, String> log, int immediate) {
        if (batch == null) {
            batch = new LogBatch();
        }
        batch.addLogMap(log);
        if (batch.shouldUpload() || immediate > 0) {
            if (immediate > 0) {
                sender.saveAndSend(batch);
            } else {
                sender.addBatch(batch);
            }
            batch = null;
        } else {
            // Schedule a single delayed flush for the pending batch
            if (pendingFlush == null) {
                pendingFlush = new Runnable() {
                    @Override
                    public void run() {
                        // Cleared first so the next addLog after this run can schedule a fresh
                        // flush.
                        pendingFlush = null;
                        if (batch != null && batch.getLogMaps() != null
                                && !batch.getLogMaps().isEmpty()) {
                            sender.addBatch(batch);
                            batch = null;
                        }
                    }
                };
                // Delay is the configured timeout in milliseconds; a flush already pending is not
                // rescheduled by later logs.
                StatsUtil.postDelayed(pendingFlush, ConfigCenter.getConfig().getTimeoutMillis());
            }
        }
    }
}
