/*
 * Plays an animated result dialog after a spin or sign-in, using credits and isSignIn from the
 * constructor. initView chooses the SVGA file. A sourceName set by showLuckyBagOpen wins;
 * otherwise a sign-in result picks success or failure by credits, and a spin result loads a native
 * ad and plays the reward box. The credits text, an optional description and the action button
 * fade in after 500 ms, and a spin reward of 30 or more credits adds haptic feedback and a
 * particle burst. show stores the description resource and the dismiss callback, and onDismiss
 * runs that callback.
 */
package com.lorririx.feature.turntable.dialog

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.core.feature.business.monetize.ad.format.NativeAdContent
import com.app.feature.turntable.util.TurntableUtils
import com.app.feature.turntable.util.setOnSafeClickListener as setClickListener
import com.lorririx.feature.ad.mediator.publish.NativeAdView
import com.lorririx.feature.turntable.R
import com.lorririx.feature.turntable.base.BaseDialogFragment
import com.lorririx.feature.turntable.widget.ParticleView
import com.lorririx.feature.turntable.widget.SVGAnimationView
import kotlinx.coroutines.delay

/**
 * 转盘、签到奖励返回后的动画弹窗
 */
class TurntableRewardDialog(
    private var credits: Int,
    private var isSignIn: Boolean
) : BaseDialogFragment() {

    private var dismissCallback: (() -> Unit)? = null
    private var describeRes: Int = 0
    private var sourceName: String? = null

    /**
     * Passes -1 credits, which initView treats as invalid and dismisses at once.
     */
    constructor() : this(-1, false)

    private fun showAd() {
        // Only a NativeAdContent result is rendered; any other result leaves the ad container as
        // it is.
        val adObject = TurntableUtils.getTurntableAction().getRepository()
        if (adObject is NativeAdContent) {
            // Clearing the container first keeps repeated calls from stacking ad views.
            requireView().findViewById<FrameLayout>(R.id.ad_container).removeAllViews()
            // The view is inflated against the container for its layout params but not attached,
            // then added explicitly on the next line.
            val adView = layoutInflater.inflate(
                R.layout.ad_item_turntable,
                requireView().findViewById<FrameLayout>(R.id.ad_container),
                false
            )
            requireView().findViewById<FrameLayout>(R.id.ad_container).addView(adView)

            adView?.findViewById<NativeAdView>(R.id.nativeAdView)?.apply {
                setOnAdActionListener(object : NativeAdView.OnAdActionListener {
                    // On any visibility change the ad view is removed from the container, whether
                    // or not it was clicked.
                    override fun onVisibilityChanged(clicked: Boolean) {
                        requireView().findViewById<FrameLayout>(R.id.ad_container).removeView(adView)
                    }
                })
                adObject.render(context, this)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_turntable_reward

    override fun initView(savedInstanceState: Bundle?) {
        // A negative value comes from the no-argument constructor, so there is nothing to show.
        if (credits < 0) {
            dismiss()
            return
        }

        requireView().findViewById<TextView>(R.id.credits_value).apply {
            // Zero credits hides the amount text; only a positive amount is formatted and animated
            // in.
            visibility = if (credits > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        if (credits > 0) {
            requireView().findViewById<TextView>(R.id.credits_value).text =
                getString(R.string.credits_add, credits.toString())
            requireView().findViewById<TextView>(R.id.credits_value).animate()
                .alpha(1.0f)
                .translationY(0.0f)
                .setStartDelay(500L)
                .setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f))
                .start()
        }
        requireView().findViewById<SVGAnimationView>(R.id.svg_animator).play(
            sourceName ?: if (isSignIn) {
                if (credits > 0) "sign_suc.svga" else "sign_fail.svga"
            } else {
                showAd()
                "reward_box.svga"
            }, null
        )

        // A describeRes of 0 means no description was passed to show, and the text stays hidden.
        if (describeRes != 0) {
            requireView().findViewById<TextView>(R.id.describe_text).apply {
                visibility = View.VISIBLE
                text = getString(describeRes)
            }
            requireView().findViewById<TextView>(R.id.describe_text).animate()
                .setStartDelay(500L)
                .alpha(1.0f)
                .start()
        }
        requireView().findViewById<TextView>(R.id.btn_action).animate()
            .setStartDelay(500L)
            .alpha(1.0f)
            .start()
        requireView().findViewById<TextView>(R.id.btn_action).setClickListener {
            dismiss()
        }

        // For example, a spin worth 30 credits gets the effect, while 29 credits or any sign-in
        // result does not.
        if (!isSignIn && credits >= 30) {
            // launchWhenResumed suspends until the fragment is resumed, so the requireView calls
            // inside find a live view.
            lifecycleScope.launchWhenResumed {
                // The wait is 500 ms for the reward-box animation and 300 ms when a custom source
                // such as the lucky bag is playing.
                delay(if (sourceName == null) 500L else 300L)
                requireView().findViewById<ParticleView>(R.id.particle_view)
                    .performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 2)
                val rect = Rect()
                // The rectangle is in window coordinates. With a top of 200 and a height of 600,
                // particles start at 200 + 600/3 = 400, one third of the way down the animation
                // view.
                requireView().findViewById<SVGAnimationView>(R.id.svg_animator)?.getGlobalVisibleRect(
                    rect
                )
                requireView().findViewById<ParticleView>(R.id.particle_view)
                    ?.startAnimation(rect.top + rect.height() / 3f)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The callback runs on every dismissal, including the early dismiss for negative credits,
        // but only if show supplied one.
        dismissCallback?.invoke()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // Unlike the sign-in dialog, this window is stretched to fill the screen in both
            // directions.
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog_exit)
        }
    }

    fun show(
        fm: FragmentManager,
        describeRes: Int = 0,
        dismissCallback: (() -> Unit)? = null
    ) {
        this.describeRes = describeRes
        this.dismissCallback = dismissCallback
        show(fm, TAG)
    }

    fun showLuckyBagOpen(fm: FragmentManager, callback: () -> Unit) {
        // Set before showing so that initView plays the gift-open animation and skips the ad.
        // describeRes stays 0, so no description appears.
        this.sourceName = "gift_open.svga"
        show(fm, dismissCallback = callback)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // 宿主 Activity 正在结束或已销毁时不再显示
        if (activity != null) {
            if (activity!!.isFinishing) {
                return
            }
            if (activity!!.isDestroyed) {
                return
            }
        }
        super.show(manager, tag)
    }
}
