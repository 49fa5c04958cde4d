/*
 * Shares an invite link as plain text: the link is a configured share URL with the AppInfo extra
 * data appended, and the message text comes from the registered TurntableAction.
 */
package com.app.feature.turntable.util;

import android.content.Context;
import android.content.Intent;

import com.lorririx.feature.turntable.R;

import app.sdk.feature.host.api.AppInfo;
import framework.module.service.registry.ServiceRegistry;
import lib.core.base.common.support.util.PLog;
import sdkcore.internal.repository.datasource.DeviceInfo;
import com.app.base.util.pkg.PackageUtils2;

public final class ShareHelper {

    public static final ShareHelper INSTANCE = new ShareHelper();

    /**
     * Built once in the static block from the app's package name and used only when the invite
     * config has no share_url.
     */
    public static final String shareLink;
    
    public final void share(Context context) {
        String shareApkLink = getShareUrl() + getAndroidId();
        PLog.debug("Share", "shareApkLink: " + shareApkLink);
        Intent shareIntent = new Intent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.setType("text/plain");
        // When that one app is installed, the intent is pinned to it; otherwise the chooser lists
        // every text handler.
        if (PackageUtils2.isInstalled(context, "com.whatsapp")) {
            shareIntent.setPackage("com.whatsapp");
        }
        shareIntent.putExtra("android.intent.extra.TEXT", TurntableUtils.getTurntableAction().getShareText() + '\n' + shareApkLink);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_to)));
    }

    public final String getShareUrl() {
        // Mask 2 selects the turntable section, so this reads share_url from the invite function
        // there.
        return new TurntableConfig("invite", null, 2, null).getString("share_url", shareLink);
    }

    public final String getAndroidId() {
        AppInfo activationReader = ServiceRegistry.getService(AppInfo.class);
        String androidId = activationReader.getExtraData();
        return androidId;
    }

    static {
        Context context = DeviceInfo.getInstance().getContext();
        shareLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName() + "&referrer=utm_source%3DGP_share%26utm_medium%3Dguidedial%26utm_campaign%3D";
    }
}
