package com.lorririx.logic.main.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.common.util.logging.core.Logger
import com.lorririx.base.data.record.AutoConnectRecord
import com.lorririx.logic.VpnApplication
import com.lorririx.logic.main.utils.PackageUtils
import com.lorririx.logic.main.utils.PackageUtils.AppInfo
import kotlinx.coroutines.launch

class AppProxyModel : ViewModel(), Logger {

    private val allAppInfos = MutableLiveData<List<AppInfo>>()
    private val proxyAppInfos = MutableLiveData<List<AppInfo>>()
    private val recommends = MutableLiveData<List<AppInfo>>()

    fun getAllAppData(): LiveData<List<AppInfo>> {
        return allAppInfos
    }

    fun getAllApps(): List<AppInfo> = allAppInfos.value ?: emptyList()

    fun getProxyAppData(): LiveData<List<AppInfo>> {
        return proxyAppInfos
    }

    fun getRecommendAppData(): LiveData<List<AppInfo>> {
        return recommends
    }

    fun addRecentApp(packageName: String) {
        viewModelScope.launch {
            PackageUtils.saveRecentApp(packageName)
            recommends.value = PackageUtils.buildRecommends(getAllApps())
        }
    }

    fun updateAppList() {
        val proxy = AutoConnectRecord.getExcludedApps()
        // Apps of type 2 are always listed, the others only when not excluded.
        proxyAppInfos.value = getAllApps().filter { it.type == 2 ||!proxy.contains(it.packageName) }
        viewModelScope.launch {
            recommends.value = PackageUtils.buildRecommends(getAllApps())
        }
    }

    fun loadAppInfos() {
        if (!proxyAppInfos.value.isNullOrEmpty()) return
        viewModelScope.launch {
            allAppInfos.value = try {
                PackageUtils.loadInstalledApps(VpnApplication.getInstance())
            } catch (e: Throwable) {
                log("load app infos", e)
                emptyList()
            }
            updateAppList()
        }
    }

    override fun getTAG(): String {
        return "app-proxy-model"
    }

    companion object {
        private val INSTANCE = AppProxyModel()
        fun getInstance(): AppProxyModel {
            return INSTANCE
        }
    }
}
