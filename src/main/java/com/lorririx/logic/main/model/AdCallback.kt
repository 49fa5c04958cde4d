package com.lorririx.logic.main.model

/** Result of one interstitial load: [onAdLoad] when it loaded, [onError] when it failed. */
interface AdCallback : (Boolean) -> Unit {
    fun onError()

    fun onAdLoad()

    override fun invoke(loaded: Boolean) = if (loaded) onAdLoad() else onError()
}
