/*
 * Runs a VPN service's foreground notification and app routing lists on top of BaseVpnService,
 * leaving the icon, the custom notification views and the user app lists to subclasses. The
 * connecting, stopping and idle states post a one-off notification through
 * showKeepAliveNotification. showNotification starts two main-thread coroutines: one logs realtime
 * traffic at four growing intervals, and the other reposts the notification about once a second
 * with traffic, time and country figures. The running flag and the looper and realtimeTrafficJob
 * handles tie those loops to closeResource, which has to stop them before the notification is
 * cancelled.
 */
package com.miderex.sdk

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.widget.RemoteViews
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.miderex.core.BaseVpnService
import com.miderex.core.analyse.Traffic
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Keep
abstract class AppVpnService : BaseVpnService() {
    /**
     * Handle of the notification refresh coroutine started by showNotification; closeResource
     * cancels it and waits for it to end.
     */
    @JvmField
    var looper: Job? = null
    /**
     * Handle of the four-step traffic log coroutine; closeResource cancels it together with
     * looper.
     */
    @JvmField
    var realtimeTrafficJob: Job? = null
    @JvmField
    val TAG = "AppVpnService"
    abstract fun getSmallIcon(): Int
    /**
     * Package names the subclass adds to the built-in lists; they are read again on each call to
     * getBlackListApps or getWhiteListApps.
     */
    abstract fun getUserBlackListApps():List<String>
    abstract fun getUserWhiteListApps():List<String>

    /**
     * The refresh loop passes every argument, with the rates falling back to 0 when no traffic is
     * known. showKeepAliveNotification passes only false and leaves the rest null.
     */
    abstract fun onNotificationUpdate(
        isConnected: Boolean,
        time: Long? = null,
        txRate: Long? = null,
        rxRate: Long? = null,
        proxyCountry: String? = null,
        isPremium: Boolean? = null,
    )

    /**
     * Both view builders get the same connected flag, taken as state == 2, and are asked for fresh
     * views each time a notification is built.
     */
    abstract fun getCustomContentView(isConnected: Boolean): RemoteViews
    abstract fun getCustomBigContentView(isConnected: Boolean): RemoteViews

    /**
     * No host lookups are kept here: every lookup gets an empty list, and insertHost drops what it
     * is given.
     */
    override fun getHost(host: String, requestAddress: String): List<String> {
        return emptyList()
    }

    override fun insertHost(host: String, requestAddress: String, ips: List<String>) {
    }

    override fun getSECSSION(): String {
        return "VPN"
    }
    /**
     * An empty list names no app that skips the proxy.
     */
    override fun getNotUsingProxyApps(): List<String> {
        return emptyList()
    }

    /**
     * Starts empty; each call to getWhiteListApps appends the subclass's entries to this same list
     * and returns it.
     */
    @JvmField
    var whiteListApps: ArrayList<String> = arrayListOf()
    override fun getWhiteListApps(): List<String> {
        whiteListApps.addAll(getUserWhiteListApps())
        return whiteListApps
    }

    /**
     * Built-in blocked packages; getBlackListApps appends the subclass's entries to this list and
     * returns the list itself.
     */
    @JvmField
    var blackListApps = arrayListOf(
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
        "com.haris.coding.muvi"
    )
    override fun getBlackListApps():List<String>{
        blackListApps.addAll(getUserBlackListApps())
        return blackListApps
    }

    /**
     * Loop condition for both refresh loops in showNotification. The looper sets it to true when
     * it starts, and closeResource clears it.
     */
    @JvmField
    var running = true
    /**
     * Latest result of requestTraffic. Only its Traffic half is read, for txRate and rxRate.
     */
    @JvmField
    var pair: Pair<Traffic?, Boolean?>? = null

    /**
     * These states reuse the keep-alive path, which hides the notification whenever
     * hasShownAllTimeNotification is false.
     */
    override fun showAllTimeNotification(intent: PendingIntent?) {
        showKeepAliveNotification(intent, "Tap to connect", !hasShownAllTimeNotification )
    }

    override fun showConnectingNotification(pendingIntent: PendingIntent?) {
        showKeepAliveNotification(pendingIntent, "Connecting...", !hasShownAllTimeNotification )
    }

    override fun showKeepAliveNotification(
        intent: PendingIntent?,
        content: String,
        hide: Boolean
    ) {
        // From Android O on, the builder needs a registered channel. Below O the same id string is
        // passed, but the platform does not use it.
        val builder: NotificationCompat.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder(this, createNotificationChannel())
        } else {
            NotificationCompat.Builder(this, "sailing service")
        }
        val contentView = getCustomBigContentView(state == 2)
        val contentViewSmall = getCustomContentView(state == 2)

        notificationTextColorUpdate(contentView, contentViewSmall)
        builder.setSmallIcon(getSmallIcon())
            .setContentIntent(intent)
            .setCustomBigContentView(contentView)
            .setCustomContentView(contentViewSmall)

        val notification = builder.build()
        // Assigning rather than adding leaves FLAG_ONGOING_EVENT as the only flag, so the user
        // cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT
        // The notification always goes to startForeground first. When it is hidden or
        // notifications are off, it is removed at once, so the foreground call happens on every
        // path.
        startForeground(ONGOING_NOTIFICATION_ID, notification)
        if (hide || !enableNotification) {
            stopForeground(true)
            val mNotificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            mNotificationManager.cancel(ONGOING_NOTIFICATION_ID)
        } else {
            // Passes only the connected flag, as false; the time, rates, country and premium
            // values stay null.
            onNotificationUpdate(false)
        }
    }


    @OptIn(DelicateCoroutinesApi::class)
    @SuppressLint("RemoteViewLayout")
    override fun showNotification(intent: PendingIntent?) {
        // Nullable because the refresh loop sets it to null while notifications are off, which
        // forces a rebuild once they come back.
        var builder: NotificationCompat.Builder? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationCompat.Builder(this, createNotificationChannel())
            } else {
                NotificationCompat.Builder(this, "sailing service")
            }

        var contentView = getCustomBigContentView(state == 2)
        var contentViewSmall = getCustomContentView(state == 2)
        notificationTextColorUpdate(contentView, contentViewSmall)

        builder?.setSmallIcon(getSmallIcon())
            ?.setContentIntent(intent)
            ?.setCustomBigContentView(contentView)
            ?.setCustomContentView(contentViewSmall)
        var notification: Notification? = builder?.build()
        notification?.flags = Notification.FLAG_ONGOING_EVENT
        // Posted once before the loops start. Later rounds repost this same object after
        // onNotificationUpdate has run.
        startForeground(ONGOING_NOTIFICATION_ID, notification)

        // Calls updateRealtimeTrafficLog with positions 1 to 4 after waits of 0.5 s, 15 s, 450 s
        // and 1350 s. The calls land about 0.5 s, 15.5 s, 465.5 s and 1815.5 s after the start.
        realtimeTrafficJob = GlobalScope.launch(Dispatchers.Main) {
            for (position in 1..4) {
                when (position) {
                    1 -> delay(500)
                    2 -> delay(15*1000)
                    3 -> delay(450*1000)
                    4 -> delay(450*1000 * 3)
                    else -> delay(1000)
                }
                updateRealtimeTrafficLog(position)
            }
        }

        // Runs on the main thread, where delay suspends instead of blocking, so each round takes
        // about one second.
        looper = GlobalScope.launch(Dispatchers.Main) {
            running = true
            // rounds since the notification was last rebuilt
            var index = 0
            // rounds counted while ads are not allowed
            var adsIndex = 0
            // First pass: stays here while notifications are off, then counts one round and drops
            // into the refresh loop.
            while (running) {
                // While ads are not allowed, adsIndex grows by one each round. The 61st round sees
                // 60 and turns ads on, about a minute later. Once ads are allowed, the count goes
                // back to 0.
                if (!canShowAds) {
                    if (adsIndex >= 60) {
                        canShowAds = true
                    }
                    adsIndex++
                } else {
                    adsIndex = 0
                }
                requestOtherPageUpdate()
                // With notifications off, the foreground notification is removed every second and
                // builder is cleared, so the refresh step rebuilds it once they are back on.
                if (!enableNotification) {
                    stopForeground(true)
                    val mNotificationManager =
                        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    mNotificationManager.cancel(ONGOING_NOTIFICATION_ID)
                    builder = null
                    delay(1000)
                    continue
                }
                index++
                delay(1000)
                break
            }
            while (running) {
                // Rebuilds after 300 rounds (about five minutes at one second each), after
                // notifications were off, or when needUpdateNotification is set; index then
                // restarts at 0.
                if (index >= 300 || builder == null || needUpdateNotification) {
                    contentView = getCustomBigContentView(state == 2)
                    contentViewSmall = getCustomContentView(state == 2)
                    notificationTextColorUpdate(contentView, contentViewSmall)
                    builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationCompat.Builder(this@AppVpnService, createNotificationChannel())
                    } else {
                        NotificationCompat.Builder(this@AppVpnService, "sailing service")
                    }
                    builder?.setSmallIcon(getSmallIcon())
                        ?.setContentIntent(intent)
                        ?.setCustomBigContentView(contentView)
                        ?.setCustomContentView(contentViewSmall)
                    notification = builder?.build()
                    notification?.flags = Notification.FLAG_ONGOING_EVENT
                    startForeground(ONGOING_NOTIFICATION_ID, notification)
                    index = 0
                }
                // A null pair or Traffic gives rates of 0 in the call below.
                pair = requestTraffic()
                this@AppVpnService.onNotificationUpdate(
                    state == 2,
                    requestTime(),
                    pair?.first?.txRate ?: 0,
                    pair?.first?.rxRate ?: 0,
                    requestProxyCountry(),
                    isPremiumServer()
                )
                val mNotificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                // Setting index to 300 still holds after the index++ below, since 301 also meets
                // the rebuild check.
                try {
                    // Reposting under the same id replaces the shown notification instead of
                    // adding another.
                    mNotificationManager?.notify(ONGOING_NOTIFICATION_ID, notification)
                } catch (e: RuntimeException) {
                    // posting failed; force a rebuild on the next round
                    index = 300
                }
                // Same steps as the first pass: it holds while notifications are off, otherwise it
                // counts a round, waits a second and returns to the refresh step.
                mainLooper@while (running) {
                    if (!canShowAds) {
                        if (adsIndex >= 60) {
                            canShowAds = true
                        }
                        adsIndex++
                    } else {
                        adsIndex = 0
                    }
                    requestOtherPageUpdate()
                    if (!enableNotification) {
                        stopForeground(true)
                        val mNotificationManager =
                            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        mNotificationManager.cancel(ONGOING_NOTIFICATION_ID)
                        builder = null
                        delay(1000)
                        continue
                    }
                    index++
                    delay(1000)
                    break@mainLooper
                }
            }
        }
    }


    /**
     * Same keep-alive path, with the same hide rule.
     */
    override fun showStoppingNotification(intent: PendingIntent?) {
        showKeepAliveNotification(intent, "Disconnecting...", !hasShownAllTimeNotification )
    }

    /**
     * Public entry for stopping the VPN; it passes a fixed code to stopVpn.
     */
    fun stopVpnConnection() {
        stopVpn(13)
    }

    /**
     * Receives the big and small views before each build; the body makes no change to them.
     */
    private fun notificationTextColorUpdate(vararg view: RemoteViews) {

    }

    /**
     * running is cleared before cancelling, so a loop resumed between suspension points exits at
     * its next check. Both jobs are joined before the cancel, so no late notify can repost the
     * notification after it is removed.
     */
    override suspend fun closeResource() {
        running = false
        looper?.cancelAndJoin()
        realtimeTrafficJob?.cancelAndJoin()
        val mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        mNotificationManager?.cancel(ONGOING_NOTIFICATION_ID)
    }

    /**
     * Returns the channel id for the builders. Creating a channel whose id already exists does not
     * add a second one, so this can run on every build. Low importance shows without sound, and
     * private visibility hides the content on a secure lock screen.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String{
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw IllegalStateException("createNotificationChannel can not called below 29")
        }
        val channelId: String
        val channelName = "VPN connection status"
        channelId = "sailing service"
        val chan = NotificationChannel(
            channelId,
            channelName, NotificationManager.IMPORTANCE_LOW
        )
        chan.lightColor = Color.BLUE
        chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service =
            getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(chan)
        return channelId
    }
}
