/*
 * Drives a three-image connection indicator. The inflated layout holds disconnected, connecting
 * and connected images, each showing a frame AnimationDrawable, and every state change fades them
 * with 500 ms linear alpha ValueAnimators. Fade-ins make an image visible and start its frames
 * when the animator starts. Fade-outs stop the frames and set the image GONE when the animator
 * ends. The connecting and connected fades are kept in fields so a new fade on the same image
 * cancels the old one, while disconnected fades are local and always run their full length.
 */
package com.lorririx.logic.main.conn_anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorririx.logic.R
import kotlinx.android.synthetic.main.view_bny_conn_anim.*

class BnyConnectStateView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConnectAnimInterface(context, attributeSet, defStyleAttr) {
    init {
        // Inflates into this view itself, so the synthetic image references resolve against these
        // children; clipChildren = false keeps children from being clipped to this view's bounds.
        FrameLayout.inflate(context, R.layout.view_bny_conn_anim, this)
        clipChildren = false
        // 0: disconnected
        setConnectState(0)
    }

    // Running fade of the connecting image, kept so the next fade on that image can cancel it;
    // null until the first such fade.
    var connectingAnimator: ValueAnimator? = null

    var connectedAnimator: ValueAnimator? = null

    // Fades the connected image from alpha 1 to 0, then stops its frames and hides it. Nothing
    // happens if the image has no drawable, and any drawable that is not an AnimationDrawable
    // throws ClassCastException.
    override fun stopConnectedAnim() {
        animConnectedIv.run {
            val drawable = this.drawable
            if (drawable != null) {
                (drawable as AnimationDrawable)
                connectedAnimator?.cancel()
                connectedAnimator = ValueAnimator.ofFloat(1f, 0f)
                connectedAnimator?.interpolator = LinearInterpolator()
                connectedAnimator?.duration = 500
                connectedAnimator?.addUpdateListener {
                    val value: Float = it.animatedValue as Float
                    animConnectedIv.alpha = value
                }

                connectedAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (drawable).stop()
                        animConnectedIv.visibility = View.GONE
                    }
                })

                connectedAnimator?.start()
            }
        }
    }

    override fun stopConnectingAnim() {
        animConnectingIv.run {
            val drawable = this.drawable
            if (drawable != null) {
                (drawable as AnimationDrawable)
                connectingAnimator?.cancel()
                connectingAnimator = ValueAnimator.ofFloat(1f, 0f)
                connectingAnimator?.interpolator = LinearInterpolator()
                connectingAnimator?.duration = 500
                connectingAnimator?.addUpdateListener {
                    val value: Float = it.animatedValue as Float
                    animConnectingIv.alpha = value
                }
                connectingAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (drawable).stop()
                        animConnectingIv.visibility = View.GONE
                    }
                })
                connectingAnimator?.start()
            }
        }
    }

    // Crossfades the connecting image out and the connected image in over the same 500 ms; the
    // disconnected image is left as it is.
    override fun showConnected() {
        stopConnectingAnim()
        animConnectedIv.run {
            val drawable = this.drawable
            if (drawable != null) {
                (drawable as AnimationDrawable).stop()
                // Cancelling a running fade-out fires its onAnimationEnd, which stops the frames
                // and sets the image GONE; the new animator's onAnimationStart then makes it
                // visible and restarts the frames, so the fade-in prevails.
                connectedAnimator?.cancel()
                connectedAnimator = ValueAnimator.ofFloat(0f, 1f)
                connectedAnimator?.interpolator = LinearInterpolator()
                connectedAnimator?.duration = 500
                connectedAnimator?.addUpdateListener {
                    val value: Float = it.animatedValue as Float
                    animConnectedIv.alpha = value
                }

                connectedAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        animConnectedIv.visibility = View.VISIBLE
                        drawable.start()
                    }
                })
                connectedAnimator?.start()
            }
        }
    }

    // Fades the disconnected image out and the connecting image in, side by side over 500 ms; the
    // connected image is not touched.
    override fun showConnecting() {
        // 1: connecting
        setConnectState(1)
        stopDisconnectAnim()
        animConnectingIv.run {
            val drawable = this.drawable
            if (drawable != null) {
                (drawable as AnimationDrawable).stop()
                connectingAnimator?.cancel()
                connectingAnimator = ValueAnimator.ofFloat(0f, 1f)
                connectingAnimator?.interpolator = LinearInterpolator()
                connectingAnimator?.duration = 500
                connectingAnimator?.addUpdateListener {
                    val value: Float = it.animatedValue as Float
                    animConnectingIv.alpha = value
                }
                connectingAnimator?.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        animConnectingIv.visibility = View.VISIBLE
                        drawable.start()
                    }
                })
                connectingAnimator?.start()
            }
        }
    }

    fun stopDisconnectAnim() {
        animDisconnectIv.run {
            val drawable = this.drawable
            if (drawable != null) {
                // Smart-casts drawable so the end listener can call stop() on it; another drawable
                // type throws ClassCastException here.
                drawable as AnimationDrawable
                val animator = ValueAnimator.ofFloat(1f, 0f)
                animator.interpolator = LinearInterpolator()
                animator.duration = 500
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    animDisconnectIv.alpha = value
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        (drawable).stop()
                        animDisconnectIv.visibility = View.GONE
                    }
                })
                animator.start()
            }
        }
    }

    // Only state 0 has an effect: it fades in the disconnected image with an empty callback. Any
    // other value leaves the images unchanged.
    override fun setConnectState(state: Int) {
        if (state == 0) {
            showDisconnected {}
        }
    }

    // Fades out the connected and connecting images while fading in the disconnected one. block
    // runs when that fade-in ends, about 500 ms later, and never runs if the disconnected image
    // has no drawable.
    override fun stopConnecting(block: () -> Unit) {
        stopConnectedAnim()
        stopConnectingAnim()
        showDisconnected(block)
    }

    fun showDisconnected(block: () -> Unit) {
        animDisconnectIv.run {
            val drawable = this.drawable
            if (drawable != null) {
                (drawable as AnimationDrawable)
                // The start value depends on visibility. If the image is already VISIBLE, the
                // animator runs from 1 to 1, so alpha stays at 1 and block still runs after 500
                // ms. If it is GONE, for example after stopDisconnectAnim finished, it fades from
                // 0 to 1.
                val animator =
                    ValueAnimator.ofFloat(if (animDisconnectIv.visibility == View.VISIBLE) 1f else 0f, 1f)
                animator.interpolator = LinearInterpolator()
                animator.duration = 500
                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    animDisconnectIv.alpha = value
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        animDisconnectIv.visibility = View.VISIBLE
                        drawable.start()
                    }

                    // Only this path calls the caller's callback, so callers waiting on
                    // stopConnecting depend on this fade actually ending.
                    override fun onAnimationEnd(animation: Animator) {
                        block()
                    }
                })
                animator.start()
            }
        }
    }

}
