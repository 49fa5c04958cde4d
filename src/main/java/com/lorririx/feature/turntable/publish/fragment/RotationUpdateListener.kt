/*
 * Applies each animated value as the wheel image's rotation, cancelling the animator once the
 * fragment's view or the wheel can't be found.
 */
package com.lorririx.feature.turntable.publish.fragment

import android.animation.ValueAnimator
import androidx.appcompat.widget.AppCompatImageView
import com.lorririx.feature.turntable.R

internal class RotationUpdateListener(
    private val animator: ValueAnimator,
    private val fragment: TurntableFragment,
    hostRules: Triple<*, *, *>
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The view is null after the fragment's view is gone, which leads to the cancel below.
        val wheel = fragment.view?.findViewById<AppCompatImageView>(R.id.img_wheel)
        if (wheel != null) {
            wheel.rotation = animation.animatedValue as Float
        } else {
            // The wheel is gone, so stop spinning.
            animator.cancel()
        }
    }
}
