/*
 * Draws a one-shot burst of ribbon sprites that fly out from a point and then fall under gravity
 * that grows over the run. startAnimation puts every ribbon at the burst point with its own
 * velocity and starts a 1.5-second animator. Each animator frame rescales the ribbon bitmaps,
 * moves every ribbon one step and requests a redraw. onDraw then paints each ribbon with the
 * scaled bitmap chosen by its index.
 */
package com.lorririx.feature.turntable.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.View

import com.lorririx.feature.turntable.R

import java.util.Random

internal class ParticleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Used as the side of the spawn grid, giving 15 × 15 = 225 ribbons per burst, and inside the
     * velocity formulas.
     */
    private val particleCount = 15

    /**
     * Positions and velocities are in pixels per animation frame, and index picks the ribbon
     * bitmap.
     */
    data class Ribbon(
        val index: Int,
        var x: Float,
        var y: Float,

        var vX: Float = 0f,
        var vY: Float = 0f,

        var aX: Float = 0f,
        var aY: Float = 0.98f
    )

    // Ribbon particles
    private val particles = mutableListOf<Ribbon>()

    /**
     * Decoded once on first use; its size bounds the random index given to each ribbon.
     */
    private val ribbonBitmap: List<Bitmap> by lazy {
        listOf(
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_1),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_2),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_3),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_4),
            BitmapFactory.decodeResource(resources, R.drawable.turntable_ic_ribbon_5),
        )
    }
    private val bitmapMatrix: Matrix = Matrix()
    private val scaledBitmaps = mutableListOf<Bitmap>()

    private val animator: ValueAnimator by lazy {
        // The animated value goes from 0.7 to 1 and then to 0.8 and is used as the sprite scale;
        // the fraction, not the value, drives the physics.
        ValueAnimator.ofFloat(0.7f, 1f, 0.8f).setDuration(1500).apply {
            addUpdateListener {
                val animatedValue = it.animatedValue as Float
                scaleBitmaps(animatedValue)
                stepParticles(it.animatedFraction)
                invalidate()
            }
        }
    }

    /**
     * Position is moved before velocity is updated, so a new velocity only takes effect on the
     * next frame.
     */
    private fun stepParticles(progress: Float) {
        particles.forEach { ribbon ->
            ribbon.x += ribbon.vX
            ribbon.y += ribbon.vY

            // Apply acceleration
            ribbon.vX += ribbon.aX * progress
            // Gravity triples over the run: a ribbon gains 0.98 per frame at progress 0 and 2.94
            // at progress 1.
            ribbon.vY += ribbon.aY * (1 + 2 * progress)
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Until the first animator frame, scaledBitmaps is empty, so nothing is drawn.
        particles.forEach { particle ->
            scaledBitmaps.getOrNull(particle.index)?.let { ribbonBitmap ->
                if (particle.x > -ribbonBitmap.width && particle.x < width + ribbonBitmap.width &&
                    particle.y > -ribbonBitmap.height && particle.y < height + ribbonBitmap.height
                ) {

                    // Ribbons more than one bitmap size outside the view are skipped; the rest are
                    // drawn centred on their position.
                    canvas?.drawBitmap(
                        ribbonBitmap,
                        particle.x - ribbonBitmap.width / 2,
                        particle.y - ribbonBitmap.height / 2,
                        null
                    )
                }
            }
        }
    }

    private fun scaleBitmaps(scale: Float) {
        scaledBitmaps.clear()
        bitmapMatrix.setScale(scale, scale)
        ribbonBitmap.forEach {
            scaledBitmaps.add(
                Bitmap.createBitmap(
                    it,
                    0,
                    0,
                    it.width,
                    it.height,
                    bitmapMatrix,
                    true
                )
            )
        }
    }

    /**
     * Bursts the ribbons from the horizontal center at [y].
     */
    fun startAnimation(y: Float) {
        // A call during a running burst is ignored rather than resetting the ribbons.
        if (animator.isRunning) {
            return
        }
        spawnParticles(width / 2f, y)
        animator.start()
    }

    private fun spawnParticles(px: Float, py: Float) {
        particles.clear()
        val random = Random()
        for (i in 0 until particleCount) {
            for (j in 0 until particleCount) {
                val sizeIndex = random.nextInt(ribbonBitmap.size)
                val ribbon = Ribbon(
                    index = sizeIndex,
                    x = px,
                    y = py,
                ).apply {
                    // The factor (15 − j) × j is 0 at j = 0 and peaks near j = 7, while i sets the
                    // direction: i = 0, j = 7 gives 8 × 7 × (−0.5) × 1.25 = −35, i = 14 gives +35,
                    // and i = 7 gives 0.
                    vX = (particleCount - j) * j * (i / (particleCount - 1.0f) - 0.5f) * 1.25f
                    // A larger j allows a wider spread; for example, j = 0 gives a value between
                    // −49 and 0, and j = 14 gives a value between −49 and 59, where negative is
                    // upward.
                    vY = j / (particleCount - 1.0f) * random.nextInt(60) - random.nextInt(50)
                    // Random horizontal acceleration
                    aX = random.nextFloat() - 0.5f
                    // Adds a random horizontal push between −5 and 5.
                    vX += aX * 10
                }
                particles.add(ribbon)
            }
        }
    }
}
