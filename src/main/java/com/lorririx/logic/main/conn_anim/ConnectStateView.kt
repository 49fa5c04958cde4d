/*
 * Switches a connect indicator between numbered states (0 idle, 1 connecting, 2 connected) by
 * toggling child views inflated from vg_connect_view and animating them. showConnecting and
 * showConnected each start an endless scale pulse on the background image and keep it in their own
 * field so the matching stop method can cancel it. Entering state 2 cross-fades the circle
 * animation out and the signal view in. stopConnecting fades the images through the shared
 * bgAlpha, then resets to idle and runs the caller's callback.
 */
package com.lorririx.logic.main.conn_anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.lorririx.logic.R

class ConnectStateView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : ConnectAnimInterface(context, attrs, defStyle) {
    private var connectingAnimator: Animator? = null
    private var connectedAnimator: Animator? = null
    private var signalLevel = 5
    /**
     * Lowered by stopConnecting during its fade-out and applied to the background image by the
     * pulse listeners.
     */
    private var bgAlpha: Float = 1f

    init {
        inflate(context, R.layout.vg_connect_view, this)
        // Children scaled up to 1.3 by the pulses are not cut off at their bounds.
        clipChildren = false
        setConnectState(0)
    }

    override fun showConnecting() {
        setConnectState(1)
        // Cancels any earlier connecting pulse. Because this also hides animView, the next line
        // has to show it again.
        stopConnectingAnim()

        findViewById<View>(R.id.animView).visibility = VISIBLE

        /* 背景脉冲 */
        val pulse = ValueAnimator.ofFloat(1f, 1.2f, 1.0f, 1.3f, 1f).apply {
            duration = 2000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART

            addUpdateListener {
                val s = it.animatedValue as Float
                findViewById<ImageView>(R.id.imageConnectBg).apply {
                    scaleX = s
                    scaleY = s
                }
            }
        }

        findViewById<ImageView>(R.id.imageConnectBg).alpha = bgAlpha

        pulse.start()
        findViewById<CircleAnimView>(R.id.animView).startPulse()
        connectingAnimator = pulse
    }

    override fun showConnected() {
        // Cancelled first so that repeated calls never leave two pulses scaling the same image.
        stopConnectedAnim()
        setConnectState(2)
        /* 背景脉冲 */
        val pulse = ValueAnimator.ofFloat(1f, 1.2f, 1f, 1.3f, 1f).apply {
            duration = 2000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART

            // This starts at 0, so the first frame always updates the level; after that, updates
            // happen at most once per 500 ms of wall-clock time.
            var lastTime = 0L

            addUpdateListener {
                val currentTime = System.currentTimeMillis()
                val s = it.animatedValue as Float
                findViewById<ImageView>(R.id.imageConnectBg).apply {
                    scaleX = s
                    scaleY = s
                    alpha = bgAlpha
                }
                if (currentTime - lastTime > 500) {
                    updateSignalLevel(currentTime)
                    lastTime = currentTime
                }
            }
        }
        pulse.start()
        connectedAnimator = pulse
    }

    /**
     * Sets the connection state to animate or show the corresponding UI state.
     * @param connectState The connection state.
     */
    override fun setConnectState(connectState: Int) {
        val isConnected = connectState == 2
        val isConnecting = connectState == 1
        val isIdle = connectState == 0

        // State 1 hides signalView, and state 0 shows the idle text instead of the images. Any
        // other value takes the else branch with the images and the signal view shown.
        findViewById<TextView>(R.id.textProgress).visibility = View.GONE

        findViewById<ImageView>(R.id.imageConnectBg).visibility = visibilityOf(!isIdle)
        findViewById<ImageView>(R.id.imageConnecting).visibility = View.GONE
        findViewById<ImageView>(R.id.imageConnected).visibility = visibilityOf(!isIdle)
        findViewById<TextView>(R.id.textConnectState).visibility = visibilityOf(isIdle)

        if (isConnected) {
            // In state 2 the signal view is shown and set to level 5 only when its fade-in starts.
            fadeToSignal { // 淡入开始时回调
                findViewById<SignalAnimView>(R.id.signalView).apply {
                    visibility = visibilityOf(!isConnecting)
                }
                findViewById<SignalAnimView>(R.id.signalView).setConnectState(5)
            }
        } else {
            findViewById<SignalAnimView>(R.id.signalView).apply {
                visibility = visibilityOf(!isConnecting)
            }
            findViewById<SignalAnimView>(R.id.signalView).setConnectState(-1)
        }
    }

    private fun fadeToSignal(block: () -> Unit) {
        findViewById<CircleAnimView>(R.id.animView).clearAnimation()
        findViewById<SignalAnimView>(R.id.signalView).clearAnimation()

        // The circle fades out over 250 ms and is stopped and hidden only at the end. The signal
        // fade-in starts 200 ms in, so the two overlap for 50 ms.
        val ping = AlphaAnimation(1f, 0f).apply {
            duration = 250
            interpolator = LinearInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(a: Animation) {}
                override fun onAnimationEnd(a: Animation) {
                    stopConnectingAnim()
                }

                override fun onAnimationRepeat(a: Animation) {}
            })
        }
        findViewById<CircleAnimView>(R.id.animView).startAnimation(ping)

        val app = AlphaAnimation(0f, 1f).apply {
            duration = 250
            startOffset = 200
            interpolator = LinearInterpolator()
            setAnimationListener(FadeStartListener(block))
        }
        findViewById<SignalAnimView>(R.id.signalView).startAnimation(app)
    }

    override fun stopConnectingAnim() {
        findViewById<CircleAnimView>(R.id.animView).stopPulse()
        findViewById<View>(R.id.animView).visibility = GONE

        connectingAnimator?.cancel()
    }

    override fun stopConnectedAnim() {
        connectedAnimator?.cancel()
        connectedAnimator = null
    }

    override fun stopConnecting(block: () -> Unit) {
        findViewById<TextView>(R.id.textConnectState).visibility = View.GONE
        findViewById<SignalAnimView>(R.id.signalView).animateProgress(
            onUpdate = { progress ->
                if (progress > 0.3f) {
                    // The fade starts past 30% progress: alpha is 1 at 0.3, 0.69 at 0.5, and
                    // reaches 0 near 0.945.
                    val alpha = 1 - (progress - 0.3f) * 1.55f
                    findViewById<ImageView>(R.id.imageConnected).alpha = alpha
                    // The connected pulse, still running, applies this to the background on each
                    // frame.
                    bgAlpha = alpha
                }
            }, // 更新回调
            onFinish = {
                stopConnectedAnim()
                setConnectState(0)

                findViewById<ImageView>(R.id.imageConnected).alpha = 1f
                bgAlpha = 1f

                block.invoke()
            } // 结束回调
        )
    }

    private fun updateSignalLevel(time: Long) {
        // The parity of the millisecond time picks a step down or up, then the result is clamped
        // to 1..5. From 5, an odd time gives 4, while an even time gives 6, which is clamped back
        // to 5.
        val decrease = time % 2 == 1L
        val level = if (decrease) {
            signalLevel - 1
        } else {
            signalLevel + 1
        }
        val finalLevel = maxOf(1, minOf(level, 5))
        findViewById<SignalAnimView>(R.id.signalView).setConnectState(finalLevel)
        signalLevel = finalLevel
    }

    private fun visibilityOf(visible: Boolean): Int {
        return if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Runs its callback from onAnimationStart and ignores the end and repeat events.
     */
    private class FadeStartListener(private val onStart: () -> Unit) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            onStart()
        }

        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationRepeat(animation: Animation?) {}
    }
}
