/*
 * Plays a looping tap guide: the whole view slides down, the finger image shrinks and grows back
 * as if pressing, and then the view slides back up. A RippleAnimView runs during the press. A
 * single ValueAnimator drives both phases: values above 1 are used as a translationY in pixels,
 * and values of 1 or less are used as the finger's scale. Call configure before startAnimation,
 * because the size and duration are read when the animator is built. Attach and detach resume and
 * pause the running animator.
 */
package com.lorririx.logic.main.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorririx.logic.R
import me.jessyan.autosize.utils.AutoSizeUtils

class FingerGuideAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until startAnimation has run.
     */
    private var animator: ValueAnimator? = null

    /**
     * Size in pixels. It sets the slide distance, and it must stay above 1 so the slide values are
     * not read as scales.
     */
    private var fingerSize = AutoSizeUtils.dp2px(context, 30f)

    /**
     * Length of one full cycle in milliseconds, applied only when startAnimation builds the
     * animator.
     */
    var duration = 4200L

    /**
     * Tracks whether the ripple is running, so that it is started and stopped only once each time
     * the value crosses 1.
     */
    private var rippleStarted = false

    init {
        inflate(context, R.layout.finger_guide_anim_view_layout, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animator?.resume()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animator?.pause()
        // Cleared so the next press phase restarts the ripple.
        rippleStarted = false
    }

    /**
     * Returns this so calls can be chained. The values take effect at the next startAnimation.
     */
    fun configure(guideStyle: Int, fingerSize: Int, duration: Long): FingerGuideAnimView {
        this.fingerSize = fingerSize
        this.duration = duration
        return this
    }

    fun startAnimation() {
        visibility = VISIBLE
        // The 11 keyframes are spaced evenly, so each of the 10 steps takes duration/10. With 4200
        // ms and a fingerSize of 90, each step is 420 ms and the view slides through offsets 90,
        // 60 and 30, then the finger scales through 1.0 to 0.8 and back.
        animator = ValueAnimator.ofFloat(
            //大于1的值为整体上下位移：向上移动
            fingerSize.toFloat(),
            fingerSize * 2 / 3.0f,
            fingerSize / 3.0f,
            //手指点下动画
            1.0f,
            0.8f,
            //手指点下动画同时波纹扩散
            0.8f,
            0.8f,
            //手指抬起and波纹消失
            1.0f,
            //大于1的值为整体上下位移：向下移动
            fingerSize / 3.0f,
            fingerSize * 2 / 3.0f,
            fingerSize.toFloat(),
        )
        animator?.duration = duration
        animator?.repeatCount = ValueAnimator.INFINITE
        animator?.addUpdateListener {
            val floatValue = it.animatedValue as Float
            // The value 1 separates the two meanings: a press-phase scale at or below it, a slide
            // offset in pixels above it.
            if (floatValue <= 1) {
                if (!rippleStarted) {
                    //开始波纹动画
                    findViewById<RippleAnimView>(R.id.rippleView).startAnimation()
                    rippleStarted = true
                }
                //手指点下，手指抬起
                findViewById<ImageView>(R.id.imageFinger).scaleX = floatValue
                findViewById<ImageView>(R.id.imageFinger).scaleY = floatValue
                //手指上下不动
                translationY = 0f
            } else {
                if (rippleStarted) {
                    //停止波纹动画
                    findViewById<RippleAnimView>(R.id.rippleView).stopAnimation()
                    rippleStarted = false
                }
                //手指不缩放
                findViewById<ImageView>(R.id.imageFinger).scaleX = 1f
                findViewById<ImageView>(R.id.imageFinger).scaleY = 1f
                //手指上下移动
                translationY = floatValue
            }
        }
        animator?.start()
    }

    fun stopAnimation() {
        // Cancel stops the loop. The ripple is stopped separately because the update listener no
        // longer runs to stop it.
        animator?.cancel()
        //停止波纹动画
        findViewById<RippleAnimView>(R.id.rippleView).stopAnimation()
        visibility = GONE
    }

}
