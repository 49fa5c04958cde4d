/*
 * Builds a recommendation list of apps on the IO dispatcher, topping up the stored list stage by
 * stage and returning once a stage reaches five entries.
 */
package com.lorririx.logic.main.utils

import app.core.base.common.utils.Tools
import vpn.app.notification.helper.AppPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.recommendList(appList: List<PackageUtils.AppInfo>): List<PackageUtils.AppInfo> {
    return withContext<List<PackageUtils.AppInfo>>(Dispatchers.IO) {
        val fixedList = PackageUtils.loadAppListOperationList()
        // With five or more stored entries, neither the no-proxy set nor recent apps are
        // consulted.
        if (fixedList.size >= 5) {
            Tools.safeSubList(fixedList,0,5)
        } else {
            // Fill up to five entries: fixed apps, then recent apps, then browsers and the rest
            val noProxyAppSet = AppPref.noProxyAppSet
            // The no-proxy set filters only the browser and uid stages, while recent apps are
            // matched against the unfiltered appList.
            val recommendList = appList.filter { !noProxyAppSet.contains(it.packageName) }
            val listRecentApps = PackageUtils.getRecentApps()
            val recentList = PackageUtils.matchApps(listRecentApps, appList)
            // Removing recent apps here keeps the later stages from adding them again.
            val recommendList2 = recommendList.filter { !listRecentApps.contains(it.packageName) }
            PackageUtils.info("recent app: ${recentList.size}")
            val list  = fixedList.toMutableList()
            list.addAll(Tools.safeSubList(recentList,0,5))
            if (list.size >= 5) {
                Tools.safeSubList(list,0,5)
            } else {
                val orderedList = PackageUtils.matchApps(PackageUtils.browserPackages,recommendList2)
                PackageUtils.info("recommend app: ${orderedList.size}")
                list.addAll(orderedList)
                // Skips apps already added as browsers, so a browser whose uid is 1 appears once.
                val recommendList3 = recommendList2.filter { app -> app.uid == 1 && orderedList.none { it.packageName == app.packageName } }
                list.addAll(Tools.safeSubList(recommendList3,0,5))
                Tools.safeSubList(list,0,5)
            }
        }
    }
}
