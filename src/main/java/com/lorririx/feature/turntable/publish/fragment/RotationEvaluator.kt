/*
 * Moves the wheel angle linearly from start to end, then in the last 5% adds an overshoot toward
 * an extra rotation fetched once from the view model and stored in the rotation references.
 */
package com.lorririx.feature.turntable.publish.fragment

import android.animation.TypeEvaluator
import java.util.concurrent.atomic.AtomicReference

internal class RotationEvaluator(
    private val rotation: AtomicReference<Int?>,
    private val targetRotation: AtomicReference<Int?>,
    private val fragment: TurntableFragment,
    private val hostRules: Triple<*, *, *>
) : TypeEvaluator<Float> {
    override fun evaluate(fraction: Float, start: Float, end: Float): Float {
        var lEnd = end
        // During the last 5% of the spin, ease in the extra rotation towards the target.
        if (fraction > 0.95f) {
            // -1 marks that no extra rotation has been fetched yet, so the view model is asked
            // only once per spin.
            if (rotation.get() == -1) {
                fragment.viewModel
                    .getTargetAddRotation((hostRules.second as Number).toInt())
                    .let { pair ->
                        rotation.set(pair.first)
                        targetRotation.set(pair.second)
                    }
            }
            // The extra grows with the square of late progress: with rotation 450, at fraction
            // 0.975 the end gains 90 × 0.25 = 22.5 degrees, and the full 90 at fraction 1.
            lEnd += rotation.get()!! % 360 * Math.pow(((fraction - 0.95f) / 0.05f).toDouble(), 2.0)
                .toFloat()
        }
        return start + fraction * (lEnd - start)
    }
}
