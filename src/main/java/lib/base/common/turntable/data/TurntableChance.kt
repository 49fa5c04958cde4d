package lib.base.common.turntable.data

import kotlin.random.Random

/** The wheel's coin flips once the preset spins are used up: isHit lets a lucky-bag / avoided slot happen,
 *  isBigHit lets a random target stand. */
class TurntableChance(private val hitRate: Float, private val bigHitRate: Float) {
    fun isHit() = Random.nextFloat() < hitRate

    fun isBigHit() = Random.nextFloat() < bigHitRate

    companion object {
        val chance = TurntableChance(0.5f, 0.5f)
    }
}
