/*
 * Listens for the result of one APK download started by RemoteOperationParser.downloadApk, and on
 * either outcome removes that download's name from the parser's shared in-progress list. On
 * failure it shows a toast; on success it passes the saved file path to the installer.
 */
package app.logic.feature.config.remote;

import android.content.Context;

import app.logic.common.util.helper.ToastUtils;
import app.core.feature.update.updater.api.Downloader;
import app.core.feature.update.util.install.Installer;

import com.lorririx.logic.main.utils.PackageUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * 回调类，用于下载Apk文件
 */
public final class ApkDownloadCallback implements Downloader.Listener {

    /**
     * The operation this download belongs to. Its name was added to the in-progress list before
     * the download began, and that name is what gets removed here.
     */
    public final PackageUtils.OperationInfo info;

    /**
     * 构造函数
     *
     * @param info 运营信息
     */
    public ApkDownloadCallback(PackageUtils.OperationInfo info) {
        this.info = info;
    }

    /**
     * 下载失败时的回调
     *
     * @param context 上下文
     * @param reason  失败原因
     */
    @Override
    public void onDownloadFail(Context context, String reason) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(reason, "reason");
        // Removing the name lets a later tap retry. If it stayed in the list, downloadApk would
        // keep rejecting this name as already downloading.
        RemoteOperationParser.downloadingNamesOf(RemoteOperationParser.INSTANCE).remove(this.info.getName());
        ToastUtils.showToast(context, context.getString(2131558475));
    }

    /**
     * 下载成功时的回调
     *
     * @param context 上下文
     * @param path    文件路径
     */
    @Override
    public void onDownloadSuccess(Context context, String path) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(path, "path");
        // The name is cleared before installing, so the list is updated even if the install step
        // does not complete.
        RemoteOperationParser.downloadingNamesOf(RemoteOperationParser.INSTANCE).remove(this.info.getName());
        Installer.install(context, path);
    }
}
