/*
 * Submits a user feedback report and then uploads supporting files through one shared instance
 * whose configuration and working state live in static fields. commitFeedback posts the text; on a
 * successful reply carrying a feedback id it calls uploadFile, which queues an UploadTask that
 * either zips the configured log path or takes a single image. Both branches store the local file
 * in mFile and call getUploadPath, which asks the upload-file API for a put URL for a server key;
 * putFile then streams mFile there with an HTTP PUT. Each stage reports start, success or failure
 * to UploadTracker, and failed log uploads are retried after five seconds, limited by the two
 * retry counters.
 */
package com.lorririx.feature.feedback.network;

import android.text.TextUtils;

import com.lorririx.feature.feedback.FeedbackApplication;
import com.lorririx.feature.feedback.model.CheckUploadEntity;
import com.lorririx.feature.feedback.model.FeedbackDataEntity;
import com.lorririx.library.base.entity.BaseRequestEntity;

import lib.core.base.common.support.util.PLog;
import lib.app.base.util.upload.UploadTracker;
import app.platform.feature.feedback.util.ZipHelper;
import app.nemo.feature.net.request.PublicParamsProvider;
import framework.module.service.registry.ServiceRegistry;
import lib.core.net.request.http.listener.RequestListener;
import app.core.network.http.request.HttpClientManager;
import lib.app.common.util.io.FileHelper;
import lib.app.common.util.io.TaskRunner;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Ref;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class FeedbackNetworkManager {
    /**
     * Number of PUT retries already made for the current log zip; zipFile resets it to 0 and
     * putFile schedules another retry only while it is at most 1, so one zip gets at most three
     * PUT attempts.
     */
    public static int putfileRetryTime = 0;
    /**
     * Same scheme for fetching the put URL: values 0 and 1 still allow a retry and the retry task
     * increments it first, so the third failed request stops retrying.
     */
    public static int getUploadPathRetryTime = 0;
    public static String tag = "FeedbackNetworkManager";

    /**
     * Base host for the feedback API client and the upload path request; commitFeedback and
     * uploadFile return early while it is empty.
     */
    public static String host;
    public static String api;
    /**
     * Listener for image uploads; uploadFile overwrites it on every call, including with null for
     * the log upload started by commitFeedback.
     */
    public static IFeedbackUploadImg upLoadImage;
    /**
     * Local path of the log data that is zipped after a successful submit.
     */
    public static String path;

    public final String getHost() {
        return host;
    }

    public final void setHost(String host) {
        FeedbackNetworkManager.host = host;
    }

    public final String getApi() {
        return api;
    }

    public final void setApi(String api) {
        FeedbackNetworkManager.api = api;
    }

    public final IFeedbackUploadImg getUpLoadImage() {
        return upLoadImage;
    }

    public final void setUpLoadImage(IFeedbackUploadImg upLoadImage) {
        FeedbackNetworkManager.upLoadImage = upLoadImage;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        FeedbackNetworkManager.path = path;
    }

    public final int getPutfileRetryTime() {
        return putfileRetryTime;
    }

    public final void setPutfileRetryTime(int putfileRetryTime) {
        FeedbackNetworkManager.putfileRetryTime = putfileRetryTime;
    }

    public final int getGetUploadPathRetryTime() {
        return getUploadPathRetryTime;
    }

    public final void setGetUploadPathRetryTime(int getUploadPathRetryTime) {
        FeedbackNetworkManager.getUploadPathRetryTime = getUploadPathRetryTime;
    }

    public final String getUpLoadFileApi() {
        return upLoadFileApi;
    }

    public final void setUpLoadFileApi(String upLoadFileApi) {
        FeedbackNetworkManager.upLoadFileApi = upLoadFileApi;
    }

    /**
     * Local file that putFile sends; zipFile and uploadImg set it before calling getUploadPath,
     * because putFile reads this field instead of taking the file as an argument.
     */
    public static File mFile;
    /**
     * Endpoint passed to getUploadTempPath; uploadFile reports failure at once while it is empty.
     */
    public static String upLoadFileApi;

    private FeedbackNetworkManager() {
    }

    /**
     * The fields are static, so these assignments configure every use of INSTANCE; commitFeedback
     * and uploadFile return early until host, api and upLoadFileApi are set here.
     */
    public final void init(String host,String api,String upLoadFileApi,String path) {
        this.host = host;
        this.api = api;
        this.path=path;
        this.upLoadFileApi=upLoadFileApi;
    }

    //生成文件
    public final File getCacheDir() {
        // Prefers the external cache directory and falls back to internal storage when that is
        // null, then uses a "cache" subfolder created on demand; zipped logs are written here.
        File cacheDir = FeedbackApplication.Companion.getApplication().getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = FeedbackApplication.Companion.getApplication().getCacheDir();
        }
        File dir = new File(cacheDir.getAbsolutePath() + File.separator + "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 提交反馈
     * postFeedBack
     *
     * @param des        问题
     * @param contactInfo 联系方式
     */
    public final void commitFeedback(String des, String contactInfo, List<String> list) {
        // Without a host or feedback API nothing is sent and no tracker event is reported.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(api)) {
            return;
        }
        UploadTracker.tracker.report(UploadTracker.tracker.getKeyText(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusStart());
        FeedbackRequest request = FeedbackRequest.Companion.newFeedbackRequest(des, contactInfo, list, new RequestListener<BaseRequestEntity<FeedbackDataEntity>>() {
            @Override
            public void onResponseSuccess(BaseRequestEntity<FeedbackDataEntity> listBaseRequestEntity, Object o, boolean b) {
                // A reply counts as success only if its body says so and carries data; the
                // returned feedback_id becomes the zip's name on the server, and the log path is
                // uploaded with no image listener.
                if (listBaseRequestEntity.isSuccess()&&listBaseRequestEntity.getData()!=null) {
                    UploadTracker.tracker.report(UploadTracker.tracker.getKeyText(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusSuccess());
                    PLog.warn(tag, "onResponseSuccess" + (listBaseRequestEntity.getData().getFeedback_id())+"====path==="+ FeedbackNetworkManager.INSTANCE.getPath());
                    uploadFile(false,listBaseRequestEntity.getData().getFeedback_id(),FeedbackNetworkManager.INSTANCE.getPath(),null);
                } else {
                    UploadTracker.tracker.report(UploadTracker.tracker.getKeyText(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusFail());
                }
            }
            @Override
            public void onResponseFailure(Exception e, Object o) {
                PLog.warn(tag, "onResponseFailure" + e.getMessage());
                UploadTracker.tracker.report(UploadTracker.tracker.getKeyText(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusFail());
            }
        });
        request.sendRequest();
    }


    /**
     * Stores the listener first, so both an early failure and the later image result go to this
     * call's listener; with host or upLoadFileApi missing it answers false with an empty key,
     * otherwise it queues an UploadTask on TaskRunner.
     */
    public final void uploadFile(boolean isUploadImage, String fileId, String path, IFeedbackUploadImg upLoadImage) {
        this.upLoadImage = upLoadImage;
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(upLoadFileApi))
        {
            if(upLoadImage!=null)
                upLoadImage.onUpload(false,"");
            return;
        }
        TaskRunner.runner.execute(new UploadTask(isUploadImage, path, fileId));
    }

    /**
     * Dispatches one queued upload: images go to uploadImg with sourcePath as the local file, logs
     * go to zipFile, which also needs fileId to name the server key.
     */
    public final class UploadTask implements Runnable {
        private final boolean isImage;
        private final String sourcePath;
        private final String fileId;

        public UploadTask(boolean isImage, String sourcePath, String fileId) {
            this.isImage = isImage;
            this.sourcePath = sourcePath;
            this.fileId = fileId;
        }

        @Override
        public final void run() {
            if (isImage) {
                uploadImg(sourcePath);
            } else {
                zipFile(sourcePath, fileId);
            }
        }
    }



    //压缩
    final void zipFile(String filePath, String fileId) {
        // Each new log upload starts with fresh retry budgets; an empty path or id then ends
        // silently with no report.
        putfileRetryTime = 0;
        getUploadPathRetryTime=0;
        if (TextUtils.isEmpty(filePath)||TextUtils.isEmpty(fileId)) {
            return;
        }
        File cacheDir = FeedbackApplication.Companion.getApplication().getCacheDir();
        // Staging folder in internal cache; the recursive delete below clears anything left from
        // an earlier run before the log path is copied into it.
        String tempPath = cacheDir.getAbsolutePath() + File.separator + "zip_temp";
        File tempFile = new File(tempPath);
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }
        try {
            FilesKt.deleteRecursively(tempFile);
            FileHelper.copy(filePath, tempFile.getAbsolutePath());
            // The millisecond timestamp prefix keeps successive zips from sharing a name; mFile is
            // set here so putFile later sends this archive.
            mFile = new File(getCacheDir(), System.currentTimeMillis() + "PLog.zip");
            ZipHelper.zip(tempFile.getAbsolutePath(), mFile.getAbsolutePath());
            FileHelper.delete(tempFile.getAbsolutePath());
            // Only an existing archive moves on to upload; a missing one, like any exception while
            // copying or zipping, is just logged, with no retry and no tracker failure.
            if (mFile.exists()) {
                PLog.warn(tag, "succ zip file ！");
                getUploadPath(false, fileId);
            } else {
                PLog.warn(tag, "zip file not exists ！");
            }
        } catch (Exception e) {
            PLog.warn(tag, "zipFile " + e);
        }
    }

    //获取上传路径
    final void getUploadPath(boolean isImage, final String fileName) {
        // The user id comes from the "anm" public parameter and becomes part of the server key.
        String userId = ServiceRegistry.getService(PublicParamsProvider.class).getPublicParams().get("anm");
        // The name is held in a Ref so a RetryGetUploadPathTask reuses the same key.
        final Ref.ObjectRef<String> pathRef = new Ref.ObjectRef<>();
        pathRef.element = fileName;
        String id = "";
        String uploadPath;
        // Images get a fresh random UUID name ending in .png; logs keep the feedback id with .zip,
        // so feedback id "42" for user "u1" gives tmp/recycle/1m/client/upload/u1/feedback/42.zip.
        if (isImage) {
            id = UploadTracker.tracker.getKeyImage();
            pathRef.element = UUID.randomUUID().toString();
            uploadPath = "tmp/recycle/1m/client/upload/" + userId + "/feedback/" + pathRef.element + ".png";
        } else {
            id = UploadTracker.tracker.getKeyZip();
            uploadPath = "tmp/recycle/1m/client/upload/" + userId + "/feedback/" + pathRef.element + ".zip";
        }
        try {
            UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyGetUrl(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusStart(), UploadTracker.tracker.getExtraKey(), id);
            IFeedbackRequesetApi requestApi = FeedbackRequestApi.INSTANCE.getRequestApi();
            // A null endpoint throws here and lands in the catch below, so it is handled like any
            // other failure.
            if (upLoadFileApi == null) {
                throw new NullPointerException();
            }
            Call<BaseRequestEntity<CheckUploadEntity>> call = requestApi.getUploadTempPath(upLoadFileApi, uploadPath);
            // execute() is synchronous, so this call and the following putFile block the thread
            // running the task.
            Response<BaseRequestEntity<CheckUploadEntity>> response = call.execute();
            // Success needs an HTTP success code, a body and its success flag; url_put is where
            // the file is PUT, while uploadPath travels along as the key reported to the image
            // listener.
            if (response.isSuccessful() && response.body() != null && response.body().isSuccess()) {
                String realUrl = response.body().getData().getUrl_put();
                PLog.info(tag, "succ get upload path!");
                putFile(isImage, realUrl, uploadPath);
                // Reported after putFile returns, whatever its result.
                UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyGetUrl(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusSuccess(), UploadTracker.tracker.getExtraKey(), id);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PLog.warn(tag, "getUploadPath " + e);
        }
        // Every path that did not return above ends here: the failure is reported, a log upload
        // retries in five seconds while the counter allows, and an image upload with a listener
        // gets false.
        UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyGetUrl(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusFail(), UploadTracker.tracker.getExtraKey(), id);
        if (!isImage) {
            //5秒后重试
            if (getUploadPathRetryTime <= 1) {
                TaskRunner.runner.postDelayed("", new RetryGetUploadPathTask(isImage, pathRef), 5000L);
            }
        }
        if (isImage && upLoadImage != null) {
            upLoadImage.onUpload(false, uploadPath);
        }
    }

    /**
     * Scheduled only for log uploads; incrementing before the call makes getUploadPath's limit
     * check count this attempt.
     */
    public final class RetryGetUploadPathTask implements Runnable {
        private final boolean isImage;
        private final Ref.ObjectRef<String> pathRef;

        public RetryGetUploadPathTask(boolean isImage, Ref.ObjectRef<String> pathRef) {
            this.isImage = isImage;
            this.pathRef = pathRef;
        }

        @Override
        public final void run() {
            getUploadPathRetryTime++;
            getUploadPath(isImage, pathRef.element);
        }
    }

    /**
     * Retries the PUT to the same URL and key after five seconds, counting the attempt before
     * calling putFile.
     */
    public final class RetryPutFileTask implements Runnable {
        private final boolean isImage;
        private final String url;
        private final String filePath;

        public RetryPutFileTask(boolean isImage, String url, String filePath) {
            this.isImage = isImage;
            this.url = url;
            this.filePath = filePath;
        }

        @Override
        public final void run() {
            putfileRetryTime++;
            putFile(isImage, url, filePath);
        }
    }

    //上传文件
    final boolean putFile(boolean isImage, String url, final String filePath) {
        // Sends whatever mFile holds at call time; if it is unset, images report false and logs
        // stop without a retry.
        final File file = mFile;
        if (file == null) {
            if (isImage && upLoadImage != null) {
                upLoadImage.onUpload(false, filePath);
            }
            return false;
        }
        // The body streams the file instead of loading it whole, and its length is taken from the
        // file for the request.
        RequestBody body = new RequestBody() {
            @Override
            public MediaType contentType() {
                return null;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) {
                Source source = null;
                try {
                    source = Okio.source(file);
                    long read;
                    // Copies up to 8192 bytes per read into the sink's buffer and flushes full
                    // segments as they fill, until read returns -1; the source is closed in
                    // finally even when reading fails.
                    while ((read = source.read(sink.buffer(), 8192L)) != -1L) {
                        sink.emitCompleteSegments();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Util.closeQuietly(source);
                }
            }
        };
        String id = "";
        if (isImage) {
            id = UploadTracker.tracker.getKeyImage();
        } else {
            id = UploadTracker.tracker.getKeyZip();
        }
        UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyFile(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusStart(), UploadTracker.tracker.getExtraKey(), id);
        Request request = new Request.Builder().url(url).put(body).build();
        // Writes get five minutes against one minute for connect and read, leaving room for slow
        // uploads of large archives.
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60 * 5, TimeUnit.SECONDS);
        HttpClientManager.getInstance().addListeners(clientBuilder);
        OkHttpClient client = clientBuilder.build();
        try {
            okhttp3.Response response = client.newCall(request).execute();
            // Only status 200 counts; any other code or an IOException falls through to the
            // failure handling below.
            if (response != null && response.code() == 200) {
                PLog.info(tag, "succ put PLog file! " + url);
                //删除压缩文件
                if (!isImage) {
                    // The zip is a temporary archive and is removed after upload; an image is the
                    // caller's own file and is kept.
                    file.delete();
                }
                //返回数据
                if (isImage && upLoadImage != null) {
                    upLoadImage.onUpload(true, filePath);
                } else {
                    UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyFile(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusSuccess(), UploadTracker.tracker.getExtraKey(), id);
                    return true;
                }
                UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyFile(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusSuccess(), UploadTracker.tracker.getExtraKey(), id);
                return true;
            }
        } catch (IOException e) {
            PLog.warn(tag, "putFile " + e);
        }
        // On failure, logs retry after five seconds while putfileRetryTime allows, images with a
        // listener get false, and the failure is recorded for both.
        if (!isImage) {
            //5秒后重试
            if (putfileRetryTime <= 1) {
                TaskRunner.runner.postDelayed("", new RetryPutFileTask(isImage, url, filePath), 5000L);
            }
        }
        if (isImage && upLoadImage != null) {
            upLoadImage.onUpload(false, filePath);
        }
        UploadTracker.tracker.reportUpload(UploadTracker.tracker.getKeyFile(), UploadTracker.tracker.getCategory(), UploadTracker.tracker.getStatusFail(), UploadTracker.tracker.getExtraKey(), id);
        return false;
    }


    //上传图片
    final void uploadImg(final String path) {
        // An empty path reports false with an empty key and uploads nothing.
        if (TextUtils.isEmpty(path)) {
            if (upLoadImage != null) {
                upLoadImage.onUpload(false, "");
            }
            return;
        }
        // The chosen file is uploaded as is; no name is passed because getUploadPath generates a
        // UUID for images.
        mFile = new File(path);
        getUploadPath(true, null);
    }

    /**
     * The only instance, since the constructor is private; the success callback also reads the
     * path through it.
     */
    public static final FeedbackNetworkManager INSTANCE = new FeedbackNetworkManager();
}
