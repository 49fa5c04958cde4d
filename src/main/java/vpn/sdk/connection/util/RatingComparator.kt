package vpn.sdk.connection.util

import com.miderex.sdk.connection.model.CityWithOneServerVo

/**
 * Moves the best cities to the top: higher rating first, then lower error, drop and TCP failure rates,
 * then cities with status 1.
 * */
internal object RatingComparator : Comparator<Triple<*, CityWithOneServerVo?, *>?> {

    override fun compare(o1: Triple<*, CityWithOneServerVo?, *>?, o2: Triple<*, CityWithOneServerVo?, *>?): Int {
        // A null triple or city counts as rating 0, so it sorts after any positive rating. For
        // example, 90 comes before 80.
        val rating1 = o1?.second?.tempRating ?: 0
        val rating2 = o2?.second?.tempRating ?: 0

        return when {
            rating1 > rating2 -> -1
            rating1 < rating2 -> 1
            else -> {
                // if rating of both servers are equal, then compare with their errorRate
                val errorRate1 = o1?.second?.errorRate ?: 1f
                val errorRate2 = o2?.second?.errorRate ?: 1f

                // A NaN rate makes both tests false, so it ties and the next key decides.
                when {
                    errorRate1 > errorRate2 -> 1
                    errorRate1 < errorRate2 -> -1
                    else -> {
                        // if their errorRate are equal too, then compare with their dropRate
                        val dropRate1 = o1?.second?.dropRate ?: 1f
                        val dropRate2 = o2?.second?.dropRate ?: 1f

                        when {
                            dropRate1 > dropRate2 -> 1
                            dropRate1 < dropRate2 -> -1
                            else -> {
                                // if their dropRate are equal too, then compare with their tcpFailRate
                                val tcpFailRate1 = o1?.second?.tcpFailRate ?: 1f
                                val tcpFailRate2 = o2?.second?.tcpFailRate ?: 1f

                                when {
                                    tcpFailRate1 > tcpFailRate2 -> 1
                                    tcpFailRate1 < tcpFailRate2 -> -1
                                    else -> {
                                        // The default is 2 so a missing status never counts as 1.
                                        val status1 = o1?.second?.status ?: 2
                                        val status2 = o2?.second?.status ?: 2

                                        when {
                                            status1 == 1 && status2 != 1 -> -1
                                            status1 != 1 && status2 == 1 -> 1
                                            else -> 0
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
