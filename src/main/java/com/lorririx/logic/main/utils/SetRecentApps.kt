/*
 * Saves the given package names as one JSON array string in AppPref.recentAppList, replacing the
 * previous value, on the IO dispatcher.
 */
package com.lorririx.logic.main.utils

import vpn.app.notification.helper.AppPref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray

suspend fun CoroutineScope.setRecentApps(packageNameList: List<String>) {
    withContext<Unit>(Dispatchers.IO) {
        PackageUtils.info("set recent : ${packageNameList.size}")
        val objects = JSONArray()
        packageNameList.forEach{
            // A put that throws is skipped, so the remaining names are still stored.
            runCatching { objects.put(it) }
        }
        val json = objects.toString()
        AppPref.recentAppList = json
    }
}
