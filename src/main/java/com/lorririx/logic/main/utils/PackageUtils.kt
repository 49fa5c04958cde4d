/*
 * Builds an app list: up to five remote operation entries first, then installed packages from the
 * package manager. A plain-text cache of package names in the files directory decides which
 * packages skip the launch-intent check, and each load rewrites that cache. Each load also hands
 * packages whose name or label contains "torr" to the VPN SDK. Recent apps are kept in preferences
 * as a JSON array, newest first. Suspend functions run their work on the IO dispatcher, while the
 * others run on the caller's thread.
 */
package com.lorririx.logic.main.utils

import android.content.Context
import android.graphics.drawable.Drawable
import app.core.base.common.utils.Tools
import com.app.base.util.pkg.PackageUtils2
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.utils.Loggable
import app.logic.feature.config.remote.OperationConfig
import app.logic.feature.config.remote.RemoteOperationParser
import vpn.app.notification.helper.AppPref
import vpn.sdk.exposed.api.VpnManager as VpnSdk
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

object PackageUtils: Loggable {

    /**
     * uid defaults to 1. version and versionCode are plain constructor parameters, not properties,
     * so they are not kept on the instance.
     */
    open class AppInfo constructor(
        val uid: Int=1,
        val name: String,
        val packageName: String,
        version: String,
        versionCode: Int,
        val icon: Drawable?,
        val operation: OperationInfo? = null
    )

    /** An entry of a remote operation list (RemoteOperationParser.parseOperationList): an [AppInfo] with uid 2 and its operation. */
    class PackageItem(
        uid: Int,
        name: String,
        packageName: String,
        version: String,
        versionCode: Int,
        icon: Drawable?,
        operation: OperationInfo?
    ) : AppInfo(uid, name, packageName, version, versionCode, icon, operation)

    /**
     * Fields of one remote operation entry. Only icon and name are non-null.
     */
    class OperationInfo(
        val icon: String,
        val name: String,
        val deeplink: String?,
        val gp_link: String?,
        val apk_link: String?,
        val pkg: String?,
        val jump_type:String?,
        val web_open_type:String?,
        val web_open_browser:String?,
        val browser_fullscreen:Boolean?,
        val web_url: String?,
    )

    override val TAG: String
        get() = "package-utils"

    /**
     * Uses the application instance as the context for the package manager and the cache file.
     */
    suspend fun loadAppList(): List<AppInfo> {
        return withContext(Dispatchers.IO) {
            loadPackageInfos(VpnApplication.instance)
        }
    }

    suspend fun saveRecentApps(list: List<String>) {
        return withContext(Dispatchers.IO) {
            setRecentApps(list)
        }
    }

    suspend fun addRecentApp(packageName: String) {
        return withContext(Dispatchers.IO) {
            // Moves the name to the front. For example, recent [a, b, c] plus b gives [b, a, c],
            // and plus d gives [d, a, b, c].
            val list = getRecentApps().toMutableList()
            // remove drops only the first copy, so one call doesn't clear duplicates that were
            // already stored.
            if (list.contains(packageName)) {
                list.remove(packageName)
            }
            list.add(0, packageName)
            // Drops empty names, including an empty packageName passed in, after it was placed at
            // the front.
            val filteredList = list.filter { item -> !item.isEmpty() }
            // Bounds the stored list with Tools.safeSubList(…, 0, 20) before it is written back.
            val newRecentApps = Tools.safeSubList(filteredList, 0, 20)
            saveRecentApps(newRecentApps)
        }
    }

    suspend fun getRecentApps(): List<String> {
        return withContext(Dispatchers.IO) {
            val listString = AppPref.recentAppList
            // If the stored value can't be parsed, the error is logged and an empty list is
            // returned, so the next addRecentApp starts a fresh history.
            try {
                val list = mutableListOf<String>()
                val jsonArray = JSONArray(listString)
                for (index in 0 until jsonArray.length()) {
                    list.add(jsonArray.getString(index))
                }
                list
            } catch (err: Throwable) {
                logException(err)
                listOf()
            }
        }
    }

    suspend fun loadAppListOperationList(): List<AppInfo> {
        return withContext(Dispatchers.IO) {
            val listJsonStr = OperationConfig.instance.getAppListJsonStr2()
            // The !! throws if the config string is null. loadPackageInfos calls this without a
            // catch, so the whole load then fails.
            val list = RemoteOperationParser.INSTANCE.parseOperationList(listJsonStr!!)
            // Only the first five operation entries are used.
            Tools.safeSubList(list,0,5)
        }
    }

    suspend fun loadPackageInfos(context: Context): List<AppInfo>  {
        return withContext(Dispatchers.IO) {
            info("loadPackageInfos start")
            val torrentPackages = mutableListOf<String>()
            val packageManager = context.packageManager

            val packages = packageManager.getInstalledPackages(0)

            val allPackages = mutableListOf<AppInfo>()
            // Operation entries are added before any installed app, so they lead the result.
            allPackages.addAll(loadAppListOperationList())
            // A failed read counts as an empty cache, so every package then needs a launch intent.
            val cached = try {
                readPackageList(context)
            } catch (err: Throwable) {
                logException(err)
                listOf()
            }
            val cacheSet = cached.toSet()
            info("loadPackageInfos cache: ${cacheSet.size}")

            for (applicationInfo in packages) {
                val packageName = applicationInfo.packageName ?: continue
                var appName = applicationInfo.applicationInfo.loadLabel(packageManager).toString()

                // This is a case-insensitive match on the package name or the label. It runs
                // before the cache and launch checks, so packages that can't be launched are still
                // collected.
                if (packageName.contains("torr", true) || appName.contains(
                        "torr",
                        true
                    )
                ) {
                    torrentPackages.add(packageName)
                }

                // Packages already in the cache are kept without a check. New ones need a launch
                // intent and must not be the one excluded package name.
                if (!cacheSet.contains(packageName)) {
                    val intent = packageManager.getLaunchIntentForPackage(packageName)
                    if (intent == null || applicationInfo.packageName == "com.fast.vpn.icescream.proxy") {
                        continue
                    }

                    info("add: $packageName")
                }

                val icon = applicationInfo.applicationInfo.loadIcon(packageManager)
                // A null versionName becomes "".
                val versionName = applicationInfo.versionName
                val versionCode = applicationInfo.versionCode
                val packageAppInfo = AppInfo(
                    name = appName,
                    packageName = packageName,
                    version = versionName ?: "",
                    versionCode = versionCode,
                    icon = icon
                )
                // Entries with an empty package name are skipped.
                if (packageAppInfo.packageName.isEmpty()) {
                    continue
                }
                allPackages.add(packageAppInfo)
            }
            info("find app: ${allPackages.size}")
            // Both calls share one try, so if setTorrentPackages throws, the cache is not
            // rewritten. The written names include the operation entries, which then count as
            // cached on the next load.
            try {
                VpnSdk.setTorrentPackages(torrentPackages)
                val newPackages = allPackages.map { pkg -> pkg.packageName }
                writePackageList(context, newPackages)
            } catch (err: Throwable) {
                logException(err)
            }
            info("save packages")
            allPackages
        }
    }

    suspend fun filterApps(packages: List<AppInfo>): List<AppInfo> {

        return withContext(Dispatchers.IO) {
            filterCandidates(packages)
        }
    }

    // the apps that still go through the VPN
    private fun filterCandidates(packages: List<AppInfo>) = packages.filter { it.packageName !in AppPref.noProxyAppSet }

    /**
     * The output follows the order of packageNames, and names with no match are dropped. For
     * example, names [b, x, a] over apps [a, b] give [b, a]. A repeated name yields the same app
     * twice.
     */
    fun matchApps(packageNames: List<String>, appNames: List<AppInfo>): List<AppInfo> {
        val matchAppList = mutableListOf<AppInfo>()

        for (item in packageNames) {
            val matchApp = appNames.find { app -> app.packageName == item } ?: continue
            matchAppList.add(matchApp)
        }

        return matchAppList
    }

    /**
     * Returns false when there is no package manager, no launch intent, or startActivity throws.
     * The error is logged only in the last case.
     */
    fun startApp(context: Context, packageName: String): Boolean {
        info("start app: $packageName")

        var isOk = false
        context.packageManager?.let {
            val intent = it.getLaunchIntentForPackage(packageName) ?: return false
            try {
                context.startActivity(intent)
                isOk = true
            } catch (exception: Throwable) {
                log("start app error", exception)
            }
        }
        return isOk
    }

    /**
     * Reads one package name per line, trimmed, with blank lines dropped. A missing file gives an
     * empty list.
     */
    fun readPackageList(context: Context): List<String> {
        val file = File(context.filesDir, "package.txt")
        if (!file.exists()) {
            return listOf()
        }
        val content = file.readLines().map { line -> line.trim() }
            .filter { line -> line.isNotEmpty() }
        return content
    }

    /**
     * Replaces the whole file with one name per line, each followed by a newline, so
     * readPackageList reads back the same names.
     */
    fun writePackageList(context: Context, list: List<String>) {
        val file = File(context.filesDir, "package.txt")

        val content = StringBuilder()
        for (line in list) {
            content.append(line)
            content.append('\n')
        }
        file.writeText(content.toString())
    }

    /**
     * A fixed list of browser package names.
     */
    val browserPackages = listOf(
        "com.android.chrome",
        "com.UCMobile.intl",
        "com.ucturbo",
        "org.mozilla.firefox",
        "com.opera.browser",
        "com.nemo.vidmate",
        "com.microsoft.emmx"
    )
}

/** Install status of a promoted app for the event params: 1 when its package is installed, 0 otherwise. */
fun operationStatus(info: PackageUtils.OperationInfo?): Int {
    // A null info or a null pkg gives 0 without any lookup.
    val pkg = info?.pkg ?: return 0
    return if (PackageUtils2.isInstalled(VpnApplication.instance, pkg)) 1 else 0
}

/** RemoteOperationParser.openPackageOperation for any app-list entry: only operation entries (uid 2) open their operation. */
fun RemoteOperationParser.openPackageOperation(context: Context, info: PackageUtils.AppInfo, from: String) {
    if (info.uid == 2 && info.operation != null) openOperation(context, info.operation, from)
}
