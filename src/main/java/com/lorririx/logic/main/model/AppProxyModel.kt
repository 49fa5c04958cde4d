/*
 * Holds the device's app list for a proxy app picker, along with two lists derived from it: the
 * apps not excluded from the proxy, and recommendations. loadAppInfos fills the full list once and
 * then calls updateAppList, which derives the filtered list at once and the recommendations in a
 * coroutine. addRecentApp records a package and then recomputes the recommendations. Values are
 * set through LiveData.value, so callers must be on the main thread.
 */
package com.lorririx.logic.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.lorririx.logic.utils.Loggable
import vpn.app.notification.helper.AppPref
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.utils.PackageUtils
import com.lorririx.logic.main.utils.PackageUtils.AppInfo
import com.lorririx.logic.main.utils.recommendList
import kotlinx.coroutines.launch

class AppProxyModel : ViewModel(), Loggable {

    private val allAppInfos = MutableLiveData<List<AppInfo>>()
    private val proxyAppInfos = MutableLiveData<List<AppInfo>>()
    private val recommends = MutableLiveData<List<AppInfo>>()

    fun getAllAppData(): LiveData<List<AppInfo>> {
        return allAppInfos
    }

    /**
     * Before loading finishes, this returns an empty list.
     */
    fun getAllApps(): List<AppInfo> = allAppInfos.value ?: emptyList()

    fun getProxyAppData(): LiveData<List<AppInfo>> {
        return proxyAppInfos
    }

    fun getRecommendAppData(): LiveData<List<AppInfo>> {
        return recommends
    }

    fun addRecentApp(packageName: String) {
        viewModelScope.launch {
            PackageUtils.addRecentApp(packageName)
            recommends.value = recommendList(getAllApps())
        }
    }

    /**
     * Call this again after the no-proxy preference changes so the filtered list reflects it.
     */
    fun updateAppList() {
        val proxy = AppPref.noProxyAppSet
        // Apps of type 2 are always listed, the others only when not excluded.
        proxyAppInfos.value = getAllApps().filter { it.uid == 2 ||!proxy.contains(it.packageName) }
        viewModelScope.launch {
            recommends.value = recommendList(getAllApps())
        }
    }

    fun loadAppInfos() {
        // If loading failed or every app was filtered out, the list is empty, so a later call
        // tries again.
        if (!proxyAppInfos.value.isNullOrEmpty()) return
        viewModelScope.launch {
            allAppInfos.value = try {
                PackageUtils.loadPackageInfos(VpnApplication.instance)
            } catch (e: Throwable) {
                log("load app infos", e)
                emptyList()
            }
            updateAppList()
        }
    }

    override val TAG: String
        get() = "app-proxy-model"

    companion object {
        /**
         * Every caller of getInstance shares this one instance.
         */
        private val INSTANCE = AppProxyModel()
        fun getInstance(): AppProxyModel {
            return INSTANCE
        }
    }
}
