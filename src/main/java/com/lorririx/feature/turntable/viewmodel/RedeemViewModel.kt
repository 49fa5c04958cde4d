/*
 * Exposes the products and credit balance as live data loaded from TurntableUtils, deducts a
 * product's price on redeem and refreshes both, and fetches a verification expiry on the IO
 * dispatcher.
 */
package com.lorririx.feature.turntable.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.app.feature.turntable.net.ApiService
import com.app.feature.turntable.action.model.Product
import com.app.feature.turntable.util.TurntableUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RedeemViewModel : ViewModel() {
    var productLiveData = liveData {
        emit(TurntableUtils.getTurntableAction().products)
    } as MutableLiveData<MutableList<Product>>

    var creditsLiveData = liveData {
        emit(TurntableUtils.getState().currentCredits)
    } as MutableLiveData<Int>

    fun redeem(product: Product) {
        with(TurntableUtils.getState()) {
            // Credits drop by the price: 100 credits and a price of 30 leave 70, which is then
            // posted.
            currentCredits = currentCredits - product.price
        }
        creditsLiveData.postValue(TurntableUtils.getState().currentCredits)
        TurntableUtils.getTurntableAction().updateProducts(
            productLiveData.value!!,
            product
        ) {
            // Copies the updated products into a new list before publishing.
            productLiveData.value = it.toMutableList()
        }
    }

    suspend fun verify(): Int? =
        withContext(Dispatchers.IO) {
            ApiService.getVerifyResult()?.data?.expire
        }
}
