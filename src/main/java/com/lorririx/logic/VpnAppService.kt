/*
 * Runs the app's VPN service on top of AppVpnService, supplying its notification views, small
 * icon, configure intent and app package lists through overrides. onCreate and onStartCommand both
 * post the keep-alive notification with empty content and connected set to false. onCreate also
 * registers SystemEventReceiverTemp after a 10-second delay, and onDestroy unregisters it. The two
 * RemoteViews fields hold the latest views built by createDefaultView, and onNotificationUpdate
 * edits those same objects in place. Most hooks log their own call on a GlobalScope IO coroutine,
 * so the calling thread does not wait for logging.
 */
package com.lorririx.logic

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RemoteViews
import base.logging.core.api.service.ServiceLogger
import vpn.app.notification.helper.LocaleUtil
import app.logic.feature.config.remote.FormatUtils.instance as TimeFormatUtil
import com.fast.vpn.icescream.proxy.R
import com.miderex.sdk.AppVpnService
import com.lorririx.logic.main.MainActivity
import com.lorririx.logic.utils.SystemEventReceiverTemp
import kotlinx.coroutines.Dispatchers
import kotlin.random.Random
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VpnAppService : AppVpnService(), ServiceLogger {

    /**
     * Assigned only by getCustomContentView; onNotificationUpdate skips it while it is still null.
     */
    private var customContentView: RemoteViews? = null
    /**
     * Assigned only by getCustomBigContentView; onNotificationUpdate skips it while it is still
     * null.
     */
    private var customBigContentView: RemoteViews? = null;

    override fun onCreate() {
        super.onCreate()
        try {
            // showKeepAliveNotification already catches and logs its own errors, so this outer
            // catch only covers failures in getConfigureIntent or the logging launch, and service
            // creation carries on.
            showKeepAliveNotification(getConfigureIntent(), "", false)
        } catch (e: Exception) {
        }

        // Runs on the IO dispatcher so onCreate returns at once; the delay is 1000 * 10 = 10,000
        // ms before registration.
        GlobalScope.launch(Dispatchers.IO) {
            // 延迟 10 秒后注册系统事件广播
            delay(1000 * 10)
            SystemEventReceiverTemp.instance.register(this@VpnAppService)

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the delayed register call in onCreate.
        SystemEventReceiverTemp.instance.unregister()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        /**
         * 启动时直接强制显示常驻通知。
         */

        try {
            // Re-posted on every start command with the same defaults, so each start shows the
            // disconnected text until the views are updated; the return value still comes from
            // super.
            showKeepAliveNotification(getConfigureIntent(), "", false)
        } catch (e: Exception) {
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun getTAG(): String {
        return "vpn-service"
    }

    override fun getPreloadAdsDomain(): List<String> {
        return mutableListOf()
    }

    /**
     * Opens MainActivity from the notification.
     */
    override fun getConfigureIntent(): PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("source", 10010)
        // With CLEAR_TOP plus SINGLE_TOP, any activities above an existing MainActivity are
        // cleared and that instance receives the intent instead of a new one being created.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        // The request code is random in 0..999, so successive calls usually create distinct
        // PendingIntents, though two calls can still draw the same code.
        return PendingIntent.getActivity(this, Random.nextInt(1000), intent, 0);
    }

    /**
     * 通知展开后的自定义视图
     *
     */
    override fun getCustomBigContentView(connected: Boolean): RemoteViews {

        GlobalScope.launch(Dispatchers.IO) {
            logCall("getCustomBigContentView")
        }

        // A fresh view replaces the previous one on each call; keeping it in the field lets
        // onNotificationUpdate edit what was handed out last.
        customBigContentView = createDefaultView(connected)
        // The non-null assertion cannot fail because the field was assigned on the line above.
        return customBigContentView!!
    }

    override fun getNotUsingProxyApps(): List<String> {
        return emptyList()
    }

    override fun getSmallIcon(): Int {

        GlobalScope.launch(Dispatchers.IO) {
            logCall("getSmallIcon")
        }

        return R.mipmap.app_icon_small
    }

    override fun getCustomContentView(connected: Boolean): RemoteViews {

        GlobalScope.launch(Dispatchers.IO) {
            logCall("getCustomContentView")
        }

        // Same pattern as the big view: build a new view, keep it for onNotificationUpdate, and
        // return it.
        customContentView = createDefaultView(connected)
        return customContentView!!
    }

    /**
     * Builds a new mutable list on every call, so a caller that changes it does not affect later
     * calls.
     */
    override fun getUserBlackListApps(): MutableList<String> {
        return mutableListOf(
            "com.delphicoder.flud.paid",
            "com.foossi.bitcloud",
            "com.frostwire.android",
            "com.kexmon.bittorent",
            "com.hrsali.movies.browser",
            "com.biglybt.android.client",
            "idm.internet.download.manager",
            "lt.yts",
            "com.amnis",
            "com.content.magnetsearch",
            "com.content.magnetsearch",
            "idm.internet.download.manager.plus",
            "com.asterisklab.tornado",
            "com.AndroidA.DroiDownloader",
            "com.technoxyz.android",
            "com.haris.ali.moviedownloader",
            "movie.tvshow.details",
            "com.yts.latest_movies",
            "org.itsasoftware.dast",
            "com.siberianwildapps.tapeer",
            "idm.internet.download.manager.adm.lite",
            "reminder.todo.list.com",
            "com.techbii.seedr",
            "net.yupol.transmissionremote.app",
            "org.equeim.tremotesf",
            "com.fahad.ali.movies",
            "org.transdroid.lite",
            "org.freedownloadmanager.fdm",
            "org.jsp.wide",
            "com.kevinforeman.nzb360",
            "mx.yts.sabinapp.yify",
            "app1337xfree.movies.tvseries.music.free.app.nw",
            "org.viento.breeze",
            "org.acestream.media",
            "com.resilio.sync",
            "cn.rootvip.download",
            "org.viento.probreeze",
            "com.emilcodes.yts_browser",
            "com.gianlu.aria2app",
            "com.ytsmoviedownload.moviedownloader",
            "com.movie.skd.downloader",
            "com.ss.video",
            "com.portcase.player.android",
            "com.movie.hd.movies",
            "org.acestream.media.atv",
            "com.masterwok.shrimplesearch",
            "app.no.ytsnoads",
            "com.neogb.rtac",
            "com.tutor93.tovplay",
            "movie.show.moviedownloader",
            "free.freemovies.moviedownloader.yts",
            "com.uzbeckyi.gambit",
            "nl.timkatgert.nzbmanager",
            "com.rsa.transgui",
            "com.kexmon.theMovieApp",
            "com.flowapp.tvmagnet",
            "demo.magnet.glitter",
            "com.rsa.transguip",
            "com.gbsoft.transmission",
            "com.downloadmanager.moviedownloader",
            "com.sg.moviesindex",
            "cili.niao.search.bt.ci.li",
            "com.redhat.movie_downloader",
            "com.flowapp.tvmagnet2",
            "com.horizonhigh.webseriesdownloader",
            "com.efs.movietime",
            "com.sancel.vlmediaplayer",
            "com.revolgenx.lemillion",
            "Bitport.io",
            "io.bitport.app",
            "topl.app.player.android",
            "com.logiclooper.idm",
            "com.rubycell.apps.internet.download.manager",
            "com.skaytouch.skydownloader",
            "idm.full.free",
            "com.appybuilder.ideaberry0.tolink",
            "it.emrc.android",
            "com.internet.delivered",
            "com.ap.transmission.btc",
            "com.box.video.downloader",
            "org.dkf.jmule",
            "org.dkfsoft.AndroidMuleFree",
            "org.dkfsoft.AMule",
            "org.anacletus.geted2k",
            "com.devwom.amldonkey",
            "org.genux.muledroid",
            "zerolab.android.pdown",
            "com.delphicoder.flud",
            "com.vuze.android.remote",
            "com.haris.coding.muvi",
        )
    }

    override fun getUserWhiteListApps(): MutableList<String> {
        return mutableListOf()
    }

    override fun onNotificationUpdate(
        connected: Boolean,
        duration: Long?,
        upload: Long?,
        download: Long?,
        delay: String?,
        background: Boolean?,
    ) {
        // Both layouts get identical edits; a view that has not been built yet is null and is
        // skipped.
        for (customView in listOf(customContentView, customBigContentView)) {
            customView?.let {
                try {
                    if (LocaleUtil.isNightMode(this)) {
                        it.setTextColor(R.id.network_rate, Color.WHITE)
                    } else {
                        // 0xff212121 is larger than Int.MAX_VALUE, so Kotlin types it as Long;
                        // toInt keeps the same 32 bits as a negative Int, which is the ARGB form
                        // setTextColor takes.
                        it.setTextColor(R.id.network_rate, 0xff212121.toInt())
                    }
                    // createDefaultView hides this container, so it first appears here; a null
                    // duration is formatted as 0.
                    it.setViewVisibility(R.id.rl_container, View.VISIBLE)
                    it.setTextViewText(
                        R.id.rl_container,
                        TimeFormatUtil.formatDuration(duration ?: 0)
                    )
                    // The same label and icon choice as createDefaultView, so an update matches a
                    // freshly built view.
                    it.setTextViewText(
                        R.id.connect_text,
                        if (connected) getString(R.string.cyberghost_cs_connected) else getString(R.string.cyberghost_cs_chat_connect_label)
                    )
                    it.setImageViewResource(
                        R.id.iv_connect_status,
                        if (connected) R.drawable.ic_stat_on_3 else R.drawable.ic_stat_off_3
                    )
                } catch (t: Throwable) {
                    // Caught per view, so a failure on one layout still lets the other be updated.
                    // These edits change only the RemoteViews objects; nothing in this method
                    // posts them.
                    log("error", t)
                }
            }
        }
    }

    /**
     * 设置桌面通知消息,栏目样式
     *
     */
    fun createDefaultView(connected: Boolean): RemoteViews {

        GlobalScope.launch(Dispatchers.IO) {
            logCall("createDefaultView")
        }

        // Each call inflates a new RemoteViews from this app's package, so views built earlier are
        // left unchanged.
        return RemoteViews(packageName, R.layout.layout_custom_notification_view).apply {
            if (LocaleUtil.isNightMode(this@VpnAppService)) {
                setTextColor(R.id.network_rate, Color.WHITE)
            } else {
                setTextColor(R.id.network_rate, 0xff212121.toInt())
            }
            // Hidden until onNotificationUpdate shows it with a formatted duration.
            setViewVisibility(R.id.rl_container, View.GONE)
            setTextViewText(
                R.id.connect_text,
                getString(if (connected) R.string.cyberghost_cs_connected else R.string.cyberghost_cs_chat_connect_label)
            )
            setImageViewResource(
                R.id.iv_connect_status, if (connected) R.drawable.ic_stat_on_3 else R.drawable.ic_stat_off_3
            )
        }
    }

    override fun showStoppingNotification(intent: PendingIntent?) {
        GlobalScope.launch(Dispatchers.IO) {
            logCall("showStoppingNotification")
        }
        try {
            // Any Throwable from the base implementation is logged rather than passed on to the
            // caller.
            super.showStoppingNotification(intent)
        } catch (t: Throwable) {
            log("error", t)
        }
    }

    override fun showKeepAliveNotification(
        intent: PendingIntent?,
        content: String,
        connected: Boolean,
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            logCall("showKeepAliveNotification")
        }
        try {
            // Wrapped in a catch so callers such as onCreate and onStartCommand are not
            // interrupted; errors are logged under the "error" text.
            super.showKeepAliveNotification(intent, content, connected)
        } catch (t: Throwable) {
            log("error", t)
        }
    }

    override fun logException(exception: Throwable) {
        // The super<ServiceLogger> form selects the ServiceLogger implementation explicitly.
        super<ServiceLogger>.logException(exception)
    }

    override fun logCall(text: String) {
        super<ServiceLogger>.logCall(text)
    }

    override fun log(text: String, exception: Throwable, shouldReport: Boolean) {
        // Calls elsewhere pass only two arguments; an overriding function takes the default value
        // of shouldReport from the interface declaration.
        super<ServiceLogger>.log(text, exception, shouldReport)

    }

    companion object
}
