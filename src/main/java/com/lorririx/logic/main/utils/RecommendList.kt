package com.lorririx.logic.main.utils

import app.core.base.common.utils.ListUtils
import vpn.app.notification.helper.AppPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun CoroutineScope.recommendList(appList: List<PackageUtils.AppInfo>): List<PackageUtils.AppInfo> {
    return withContext<List<PackageUtils.AppInfo>>(Dispatchers.IO) {
        val fixedList = PackageUtils.loadAppList()
        if (fixedList.size >= 5) {
            ListUtils.sublist(fixedList,0,5)
        } else {
            // Fill up to five entries: fixed apps, then recent apps, then browsers and the rest
            val noProxyAppSet = AppPref.noProxyAppSet
            val recommendList = appList.filter { !noProxyAppSet.contains(it.packageName) }
            val listRecentApps = PackageUtils.loadRecentApps()
            val recentList = PackageUtils.orderByList(listRecentApps, appList)
            val recommendList2 = recommendList.filter { !listRecentApps.contains(it.packageName) }
            PackageUtils.logInfo("recent app: ${recentList.size}")
            val list  = fixedList.toMutableList()
            list.addAll(ListUtils.sublist(recentList,0,5))
            if (list.size >= 5) {
                ListUtils.sublist(list,0,5)
            } else {
                val orderedList = PackageUtils.orderByList(PackageUtils.browserPackages,recommendList2)
                PackageUtils.logInfo("recommend app: ${orderedList.size}")
                list.addAll(orderedList)
                val recommendList3 = recommendList2.filter { it.uid == 1 }
                list.addAll(ListUtils.sublist(recommendList3,0,5))
                ListUtils.sublist(list,0,5)
            }
        }
    }
}
