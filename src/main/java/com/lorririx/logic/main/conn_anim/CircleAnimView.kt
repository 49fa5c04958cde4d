/*
 * Draws four glowing dots in a diamond and, while a pulse runs, moves each one along a quadratic
 * Bézier curve toward the centre and back. onSizeChanged works out a spacing unit, each dot's rest
 * position and one control point per dot from the view size. startPulse then runs a reversing
 * 0-to-1 animator whose listener recomputes all four dots through quadBezier and invalidates, and
 * onDraw only paints the current positions. The size must be known before startPulse is called.
 */
package com.lorririx.logic.main.conn_anim

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

import me.jessyan.autosize.utils.AutoSizeUtils

/**
 * Four dots that move along quadratic Bézier curves while connecting.
 */
class CircleAnimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var viewWidth: Int = 0
    private var viewHeight: Int = 0

    /**
     * Kept so that startPulse and stopPulse can cancel the running animator; each start creates a
     * new one.
     */
    private var animator: ValueAnimator? = null

    // 默认宽高
    private val defaultWidth = AutoSizeUtils.dp2px(context, 100f)
    private val defaultHeight = AutoSizeUtils.dp2px(context, 100f)

    // 间距单位（宽高较小者 / 4.5）
    private var unit = 0

    // 点半径（设备像素）
    private val dotRadius = AutoSizeUtils.dp2px(context, 8.5f).toFloat()

    // 四个圆点的中心坐标
    private val topPoint = PointF()
    private val rightPoint = PointF()
    private val bottomPoint = PointF()
    private val leftPoint = PointF()

    // 贝塞尔控制点
    private val ctrlTop = PointF()
    private val ctrlRight = PointF()
    private val ctrlBottom = PointF()
    private val ctrlLeft = PointF()

    // 矩形四个角的顶点（以便计算轨迹）
    private val cornerTopLeft = PointF()
    private val cornerTopRight = PointF()
    private val cornerBottomRight = PointF()
    private val cornerBottomLeft = PointF()

    // 动画持续时间（毫秒）
    var duration = 1000L

    // 画笔
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#3AE5FF")
        // The shadow has no offset, so the glow spreads evenly around each dot, 1.25 times the dot
        // radius.
        setShadowLayer(dotRadius * 1.25f, 0f, 0f, Color.parseColor("#A200ADFF"))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite animator from updating and invalidating after the view leaves the
        // window.
        stopPulse()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 画四个点
        canvas?.drawCircle(topPoint.x, topPoint.y, dotRadius, paint)
        canvas?.drawCircle(rightPoint.x, rightPoint.y, dotRadius, paint)
        canvas?.drawCircle(bottomPoint.x, bottomPoint.y, dotRadius, paint)
        canvas?.drawCircle(leftPoint.x, leftPoint.y, dotRadius, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 获取测量尺寸
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        // Only wrap_content dimensions are replaced; otherwise the result of super.onMeasure
        // stands.
        when {
            // 宽高都是wrap_content，使用默认宽高
            layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT && layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT -> setMeasuredDimension(
                defaultWidth, defaultHeight
            )

            // 宽度wrap_content，使用默认宽度和测量高度
            layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT -> {
                setMeasuredDimension(defaultWidth, heightSize)
            }

            // 高度wrap_content，使用测量宽度和默认高度
            layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT -> {
                setMeasuredDimension(widthSize, defaultHeight)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewHeight = h
        viewWidth = w
        // Example: a 100×100 px view gives 100 / 4.5 = 22.2, truncated to unit 22.
        unit = (if (h >= w) w else h).div(4.5f).toInt() // 长宽二者中较小者的 1/4.5

        // 初始化四个点中心
        topPoint.set(w / 2f, unit * 1f)
        rightPoint.set(w - unit * 1f, h / 2f)
        bottomPoint.set(w / 2f, h - unit * 1f)
        leftPoint.set(unit * 1f, h / 2f)

        // 贝塞尔控制点
        cornerTopLeft.set(leftPoint.x + unit, unit + (h / 2 - unit) / 2f)
        // h / 2 and w / 2 are integer divisions. For 100×100 with unit 22 the corners come out as
        // (44, 36), (64, 44), (56, 64) and (36, 56).
        cornerTopRight.set(w - (w / 2 - unit).div(2f) - unit, topPoint.y + unit)
        cornerBottomRight.set(rightPoint.x - unit, h / 2 + (h / 2 - unit).div(2f))
        cornerBottomLeft.set(unit + (w / 2 - unit).div(2f), bottomPoint.y - unit)

        // Each dot's control point starts at the corner clockwise after it and is then pushed one
        // unit outward, giving ctrlTop (86, 44), ctrlRight (56, 86), ctrlBottom (14, 56) and
        // ctrlLeft (44, 14) for 100×100.
        ctrlTop.set(cornerTopRight)
        ctrlRight.set(cornerBottomRight)
        ctrlBottom.set(cornerBottomLeft)
        ctrlLeft.set(cornerTopLeft)

        ctrlTop.offset(unit * 1f, 0f)     // 右移一个单位
        ctrlRight.offset(0f, unit * 1f)   // 下移一单位
        ctrlBottom.offset(-unit * 1f, 0f) // 左移一单位
        ctrlLeft.offset(0f, -unit * 1f)   // 上移一单位
    }

    /**
     * Calculates a bend-shaped coordinate from the given data.
     *
     * @param t Bend factor
     * @param p0 Coordinate of starting point
     * @param p2 Coordinate of ending point
     * @param p1 Bend offset
     *
     * @return Bend-shaped coordinate
     *
     */
    fun quadBezier(t: Float, p0: Float, p2: Float, p1: Float): Float {
        // Computes (1−t)²·p0 + 2(1−t)t·p1 + t²·p2 for one coordinate, so t = 0 gives p0 and t = 1
        // gives p2; the end point comes before the control point in the parameters.
        val oneMinusT = 1 - t
        return oneMinusT * oneMinusT * p0 + 2 * oneMinusT * t * p1 + t * t * p2
    }

    /**
     * Stops the circle-circuit animation.
     */
    fun stopPulse() {
        // The dots stay at the last computed frame; only the next onSizeChanged puts them back at
        // rest.
        animator?.cancel()
    }

    /**
     * Starts the circle-circuit animation.
     */
    fun startPulse() {
        // 立即清理旧资源
        animator?.cancel()

        // Cancelling first means only one animator writes the shared points. REVERSE plays 0→1 and
        // then 1→0, so each dot goes out and returns on the same curve; duration is read only
        // here.
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            interpolator = AccelerateDecelerateInterpolator()
            duration = this@CircleAnimView.duration
            // At fraction 1 every dot reaches (viewWidth / 2, viewHeight / 2). Example for 100×100
            // at fraction 0.5: top x = 0.25·50 + 0.5·86 + 0.25·50 = 68 and y = 0.25·22 + 0.5·44 +
            // 0.25·50 = 40, so the top dot bows to the right.
            addUpdateListener { animator ->
                val fraction = animator.animatedValue as Float

                // 上方的点
                topPoint.set(
                    quadBezier(fraction, viewHeight / 2f, viewWidth / 2f, ctrlTop.x),
                    quadBezier(fraction, unit.toFloat(), viewHeight / 2f, ctrlTop.y)
                )

                // 右侧的点
                rightPoint.set(
                    quadBezier(fraction, (viewHeight - unit).toFloat(), viewWidth / 2f, ctrlRight.x),
                    quadBezier(fraction, viewHeight / 2f, viewHeight / 2f, ctrlRight.y)
                )

                // 下方的点
                bottomPoint.set(
                    quadBezier(fraction, viewHeight / 2f, viewWidth / 2f, ctrlBottom.x),
                    quadBezier(fraction, (viewHeight - unit).toFloat(), viewHeight / 2f, ctrlBottom.y)
                )

                // 左侧的点
                leftPoint.set(
                    quadBezier(fraction, unit.toFloat(), viewWidth / 2f, ctrlLeft.x),
                    quadBezier(fraction, viewHeight / 2f, viewHeight / 2f, ctrlLeft.y)
                )

                invalidate()
            }
            start()
        }
    }
}
