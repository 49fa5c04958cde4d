/*
 * Orders ProxyQos items by drop rate, smallest first, using compareValues.
 */
package vpn.sdk.connection.util

import com.miderex.core.model.ProxyQos

class DropRateComparator<T : ProxyQos> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(o1.dropRate, o2.dropRate)
    }
}
