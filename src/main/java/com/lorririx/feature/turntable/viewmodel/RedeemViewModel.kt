package com.lorririx.feature.turntable.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.app.feature.turntable.net.ApiService
import com.lorririx.feature.turntable.publish.bean.Product
import com.app.feature.turntable.util.TurntableUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RedeemViewModel : ViewModel() {
    var productLiveData = liveData {
        emit(TurntableUtils.turntableAction.products)
    } as MutableLiveData<MutableList<Product>>

    var creditsLiveData = liveData {
        emit(TurntableUtils.preference.credits)
    } as MutableLiveData<Int>

    fun redeem(product: Product) {
        with(TurntableUtils.preference) {
            credits = credits - product.price
        }
        creditsLiveData.postValue(TurntableUtils.preference.credits)
        TurntableUtils.turntableAction.redeem(
            productLiveData.value!!,
            product
        ) {
            productLiveData.value = it.toMutableList()
        }
    }

    suspend fun verify(): Int? =
        withContext(Dispatchers.IO) {
            ApiService.instance.getVerifyResult()?.data?.credits
        }
}
