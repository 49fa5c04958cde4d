/*
 * Hands the finished spin's result to the fragment when the animator ends; start, cancel and
 * repeat are ignored.
 */
package com.lorririx.feature.turntable.publish.fragment

import android.animation.Animator
import java.util.concurrent.atomic.AtomicReference

internal class FinishAnimatorListener(
    private val rotation: AtomicReference<Int?>,
    private val fragment: TurntableFragment,
    private val hostRules: Triple<*, *, *>
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator) {

    }

    override fun onAnimationEnd(animator: Animator) {
        // The rotation must be set by now or this throws; a negative value such as -1 takes the
        // award from the rules' third element instead.
        rotation.get()!!.also {
            if (it < 0) {
                val awardId = (hostRules.third as Number).toInt()
                fragment.handleFinishRotate(awardId, "have_ad")
            } else fragment.handleFinishRotate(it, "no_ad")
        }
    }

    override fun onAnimationCancel(animator: Animator) {

    }

    override fun onAnimationRepeat(animator: Animator) {

    }
}
