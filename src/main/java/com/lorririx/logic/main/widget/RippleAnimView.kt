/*
 * Draws two concentric white circles at 30% alpha, each with a radius that grows from 0 to half
 * the view height. The second circle starts half a ripple later, so the rings alternate.
 * onSizeChanged records the size used for drawing, and onMeasure uses 100dp for any wrap_content
 * dimension. startAnimation builds the animator set once and only resumes it on later calls, while
 * stopAnimation pauses it and clears both circles.
 */
package com.lorririx.logic.main.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import me.jessyan.autosize.utils.AutoSizeUtils

class RippleAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var viewWidth = 0
    private var viewHeight = 0
    private val defaultWidth = AutoSizeUtils.dp2px(context, 100f)
    private val defaultHeight = AutoSizeUtils.dp2px(context, 100f)
    /**
     * Fractions from 0 to 1 of half the view height.
     */
    private var firstRadius = 0f
    private var secondRadius = 0f
    /**
     * Read only when the animator set is first built, so later changes have no effect.
     */
    var duration = 300L //单个波纹动画时长

    private var paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFFFFFF.toInt()
        // 255 * 0.3 truncates to 76.
        alpha = (255 * 0.3f).toInt()
    }

    private var animatorSet: AnimatorSet? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Both circles are centred in the view, and half the height sets the maximum radius. For a
        // 100x100 px view with firstRadius 0.5, the circle has radius 25 at (50, 50).
        canvas?.drawCircle(
            (viewWidth / 2).toFloat(),
            (viewHeight / 2).toFloat(),
            (viewHeight / 2) * firstRadius,
            paint
        )
        canvas?.drawCircle(
            (viewWidth / 2).toFloat(),
            (viewHeight / 2).toFloat(),
            (viewHeight / 2) * secondRadius,
            paint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)
        // If neither dimension is wrap_content, the size measured by super is kept.
        if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT &&
            layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT
        ) {
            setMeasuredDimension(defaultWidth, defaultHeight)
        } else if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(defaultWidth, heightSize)
        } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            setMeasuredDimension(widthSize, defaultHeight)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
    }

    fun startAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            val firstAnimator = ValueAnimator.ofFloat(0f, 1f)
            firstAnimator.repeatCount = ValueAnimator.INFINITE
            firstAnimator.duration = duration
            firstAnimator.addUpdateListener {
                firstRadius = it.animatedValue as Float
                // Only the first animator redraws. The second runs at the same rate, so its radius
                // is picked up by those redraws.
                invalidate()
            }
            val secondAnimator = ValueAnimator.ofFloat(0f, 1f)
            secondAnimator.repeatCount = ValueAnimator.INFINITE
            secondAnimator.duration = duration
            // With the 300 ms default, the second ring starts 150 ms after the first.
            secondAnimator.startDelay = duration / 2
            secondAnimator.addUpdateListener {
                secondRadius = it.animatedValue as Float
            }
            // Both animators start together, and the second one waits out its delay.
            animatorSet!!.play(secondAnimator).with(firstAnimator)
            animatorSet?.start()
        } else {
            animatorSet?.resume()
        }
    }

    fun stopAnimation() {
        // The set is paused rather than cleared so that startAnimation can resume it. Zeroing the
        // radii removes both circles on the next draw.
        animatorSet?.pause()
        firstRadius = 0f
        secondRadius = 0f
        invalidate()
    }
}
