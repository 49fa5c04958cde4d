/*
 * Compares proxy triples by their first element's ads-only flag alone; the second and third
 * elements are ignored.
 */
package com.miderex.core

import com.miderex.core.model.Proxy

import java.util.Comparator

class AdsProxyFirstComparator<T>(private val value: Int) : Comparator<Triple<Proxy, *, *>> {

    // Ads-only proxies are ordered before the others
    override fun compare(o1: Triple<Proxy, *, *>, o2: Triple<Proxy, *, *>): Int {
        return if (o1.first.adsOnly && o2.first.adsOnly) {
            // When both are ads-only, as when neither is, the result is value - 1, so value 1
            // makes such pairs compare equal.
            value - 1
        } else if (o1.first.adsOnly) {
            -1
        } else if (o2.first.adsOnly) {
            1
        } else {
            value - 1
        }
    }
}
