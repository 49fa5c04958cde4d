package com.lorririx.logic.main.conn_anim

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Five signal bars of the connect animation: state -1 shows none lit, 1..5 that many bars lit. */
class SignalAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var level = -1
    private var animator: ValueAnimator? = null

    fun setConnectState(state: Int) {
        level = state
        invalidate()
    }

    /** Runs progress 0..1 over one second, reporting each step, then [onFinish]. */
    fun animateProgress(onUpdate: (Float) -> Unit, onFinish: () -> Unit) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1000
            addUpdateListener { onUpdate(it.animatedValue as Float) }
            addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: android.animation.Animator) = onFinish()
            })
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barWidth = width / 9f
        for (i in 0 until 5) {
            paint.color = if (i < level) Color.WHITE else Color.argb(80, 255, 255, 255)
            val left = i * 2 * barWidth
            canvas.drawRect(left, height * (4 - i) / 5f, left + barWidth, height.toFloat(), paint)
        }
    }
}
