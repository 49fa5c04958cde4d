/*
 * Saves log batches to the local database as JSON and uploads them to the server one request at a
 * time. currentRequest is the single guard for a request in flight. While it is set, new batches
 * go to the database instead of being sent. sendFromDb drains stored rows oldest first, one per
 * request, and every success starts the next drain. A failed direct send saves the batch, and each
 * failure schedules one retry a minute later. Connectivity broadcasts also start a drain.
 */
package core.sdk.feature.statistics.upload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lorririx.feature.statistics.db.StatisticsDataBase;

import core.sdk.base.tools.system.NetworkUtils;
import lib.core.base.common.support.cipher.AesCipher;
import core.sdk.feature.common.utils.log.DeviceUtils;
import lib.core.base.common.support.util.PLog;
import app.core.network.http.request.CacheableRequest;
import app.nemo.feature.net.request.BaseNemoRequest;
import sdk.base.module.log.ConfigCenter;
import sdk.base.module.log.db.LocalCache;
import app.sdk.core.stats.request.LogUploadRequest;
import app.sdk.core.stats.util.StatsUtil;

public class LogUploadPresenter {

    /**
     * Non-null only while an upload is running. Both response callbacks clear it before any
     * follow-up work, so the next sendFromDb is not blocked.
     */
    @Nullable
    public volatile LogUploadRequest currentRequest = null;

    public Context appContext;
    public Gson gson;

    public LogUploadPresenter() {
        appContext = ConfigCenter.getContext();
        gson = new Gson();

        // Runs on the StatsUtil posted runner. It first deletes rows older than 72 hours
        // (259,200,000 ms), then starts draining what is left.
        StatsUtil.post(new Runnable() {
            @Override
            public void run() {
                try {
                    StatsUtil.logDebug("--LogUploadPresenter-- delete history log count" + StatisticsDataBase.getInstance().localCacheDao().deleteOlderThan(System.currentTimeMillis() - 1000 * 60 * 60 * 72));
                } catch (Exception e) {
                    PLog.warn("LogUploadPresenter", "delete history data error", e);
                }
                sendFromDb();
            }
        });
        registerReceiver();
    }

    public boolean registered;

    /**
     * The batch is always stored first and then sent through sendFromDb, so it leaves the database
     * only after a successful upload.
     */
    public void saveAndSend(LogBatch logBatch) {
        if (logBatch == null) return;
        StatsUtil.logDebug("--LogUploadPresenter-- saveMultiLogAndSend");
        saveBatch(logBatch);
        sendFromDb();
    }

    /**
     * The row's time index is the batch's first-entry time, which is the order getFirst() is
     * expected to follow. If the insert fails, the error is logged and the batch is not kept.
     */
    public final void saveBatch(LogBatch logBatch) {
        StatsUtil.logDebug("--LogUploadPresenter-- save log to db");
        LocalCache entity = new LocalCache();
        entity.setTimeIndex(logBatch.getLogTime());
        entity.setDataJson(gson.toJson(logBatch));
        try {
            StatisticsDataBase.getInstance().localCacheDao().insert(entity);
        } catch (Exception e) {
            PLog.warn("LogUploadPresenter", "insert or update error", e);
        }
    }

    /**
     * Batches are kept offline while the config is not valid or another upload is in flight.
     */
    public final boolean shouldSaveOffline(LogBatch logBatch) {
        if (!ConfigCenter.getInstance().isConfigValid()) return true;
        if (currentRequest != null) return true;
        return false;
    }

    public void addBatch(LogBatch logBatch) {
        if (logBatch == null) return;
        StatsUtil.logDebug("--LogUploadPresenter-- addMultiLog");
        if (shouldSaveOffline(logBatch)) {
            saveBatch(logBatch);
        } else {
            // A direct send has no database row, so a failure saves the batch in its response
            // callback.
            sendBatch(logBatch, null);
        }
    }

    /**
     * Does nothing without network, without a valid config, or while a request is in flight. Each
     * of these keeps the stored rows for a later drain.
     */
    public final void sendFromDb() {
        if (!NetworkUtils.isNetworkAvailable(appContext)) return;
        if (!ConfigCenter.getInstance().isConfigValid()) return;
        if (currentRequest != null) return;
        StatsUtil.logDebug("--LogUploadPresenter-- sendFromDb");
        LocalCache oldestEntity = StatisticsDataBase.getInstance().localCacheDao().getFirst();
        if (oldestEntity == null) {
            StatsUtil.logDebug("--LogUploadPresenter-- sendFromDb empty!");
            return;
        }
        // A row with no JSON or with a time index that is not positive is deleted, and the next
        // oldest row is tried. Each recursive call removes one row.
        if (TextUtils.isEmpty(oldestEntity.getDataJson()) || oldestEntity.getTimeIndex() <= 0) {
            try {
                StatisticsDataBase.getInstance().localCacheDao().delete(oldestEntity);
            } catch (Exception e) {
                PLog.warn("LogUploadPresenter", "delete data error", e);
            }
            sendFromDb();
            return;
        }
        LogBatch oldestLog = null;
        try {
            oldestLog = gson.fromJson(oldestEntity.getDataJson(), LogBatch.class);
        } catch (Throwable throwable) {
            PLog.warn("LogUploadPresenter", "json parse error", throwable);
        }
        if (oldestLog == null) return;
        sendBatch(oldestLog, oldestEntity);
    }

    public final void sendBatch(LogBatch logBatch, @Nullable LocalCache entity) {
        StatsUtil.logDebug("--LogUploadPresenter-- send log to server --isFromDb=" + (entity != null));
        // A batch that encodes to nothing is not uploaded. Its row, if it has one, is deleted and
        // the drain moves on.
        String data = logBatch == null ? "" : logBatch.encode();
        if (TextUtils.isEmpty(data)) {
            if (entity != null) {
                try {
                    StatisticsDataBase.getInstance().localCacheDao().delete(entity);
                } catch (Exception e) {
                    PLog.warn("LogUploadPresenter", "delete data error", e);
                }
            }
            sendFromDb();
            return;
        }
        // The encoded text is encrypted with AesCipher.encryptRandom before upload. currentRequest
        // is assigned before sendRequest so that calls arriving meanwhile see a request in flight.
        currentRequest = LogUploadRequest.upload(AesCipher.encryptRandom(data), new CacheableRequest.ResponseListener<String>() {
            @Override
            public void onResponseSuccess(String response, Object tag, boolean isSame) {
                currentRequest = null;
                if (BaseNemoRequest.isSuccess(response)) {
                    StatsUtil.logDebug("--LogUploadPresenter-- send log to server 😊success");
                    // 成功 1.删除数据库表 2.重发
                    if (entity != null) {
                        StatsUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    StatisticsDataBase.getInstance().localCacheDao().delete(entity);
                                } catch (Exception e) {
                                    PLog.warn("LogUploadPresenter", "delete data error", e);
                                }
                            }
                        });
                    }

                    StatsUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            sendFromDb(); //重新发送数据
                        }
                    });
                } else {
                    StatsUtil.logDebug("--LogUploadPresenter-- send log to server 🙁fail =" + response);
                    // 失败 1.没有存储表 就存储 2,等下次条件成立的时候再发送
                    if (entity == null) {
                        StatsUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                saveBatch(logBatch);
                            }
                        });
                    }
                    scheduleResend();
                }
            }

            @Override
            public void onResponseFailure(Exception e, Object tag) {
                StatsUtil.logDebug("--LogUploadPresenter-- send log to server 😣fail");
                currentRequest = null;
                // 失败 1.没有存储表 就存储 2,等下次条件成立的时候再发送
                if (entity == null) {
                    StatsUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            saveBatch(logBatch);
                        }
                    });
                }
                scheduleResend();
            }
        });
        currentRequest.sendRequest();
    }

    public Runnable resendRunnable = new Runnable() {
        @Override
        public void run() {
            StatsUtil.logDebug("--LogUploadPresenter-- resend log from db");
            sendFromDb();
        }
    };

    /**
     * Cancelling first keeps at most one resend pending. Each failure pushes the next try back to
     * a full 60,000 ms.
     */
    public final void scheduleResend() {
        StatsUtil.cancel(resendRunnable);
        StatsUtil.postDelayed(resendRunnable, 1000 * 60);
    }

    /**
     * The registered flag stops the same receiver from being registered twice.
     */
    public final void registerReceiver() {
        if (registered) return;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("action_retravel_net");
        appContext.registerReceiver(networkReceiver, intentFilter);
        registered = true;
        StatsUtil.logDebug("--registerReceiver--");
    }

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_retravel_net".equals(intent.getAction()) || ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                StatsUtil.logDebug("设置值--" + DeviceUtils.getDeviceInfo(context) + "," + NetworkUtils.getNetworkType(context));
                //重置新的网络类型
                ConfigCenter.getInstance().setValue(NetworkUtils.getNetworkType(context));
                // A broadcast with no network info, such as the custom action sent without the
                // extra, only refreshes the network type.
                if (info != null) {
                    if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
                        // Only a connected, available Wi-Fi or mobile network starts a drain,
                        // which is posted to the StatsUtil runner.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            StatsUtil.logDebug("--networkReceiver-- 连接 ");
                            StatsUtil.post(new Runnable() {
                                @Override
                                public void run() {
                                    sendFromDb();
                                }
                            });
                        }
                    } else {
                        StatsUtil.logDebug("--networkReceiver-- 断开 ");
                    }
                }
            }
        }
    };
}
