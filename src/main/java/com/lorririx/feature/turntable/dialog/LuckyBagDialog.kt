package com.lorririx.feature.turntable.dialog

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.lorririx.feature.turntable.R
import com.lorririx.feature.turntable.base.BaseDialogFragment
import base.common.android.app.AppContext
import base.common.android.app.widget.ToastUtils
import com.app.feature.turntable.util.EventTracker
import base.common.core.util.helper.RewardVideoManager
import base.common.core.util.helper.throttledClicks

/**
 * Offers a reward video in exchange for the lucky bag reward.
 */
class LuckyBagDialog : BaseDialogFragment() {
  override val layoutId = R.layout.dialog_lucky_bag

  // null until the action button is tapped, true once the reward video was earned
  private var isGainRewardVideo: Boolean? = null
  private var rewardCallback: (() -> Unit)? = null

  override fun initView(state: Bundle?) {
    (requireView().findViewById<AppCompatImageView>(R.id.iv_surprise))
      .animate()
      .alpha(1f)
      .translationY(0f)
      .setStartDelay(400L)
      .setInterpolator(PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f))
      .start()
    requireView().findViewById<TextView>(R.id.btn_action)
      .animate()
      .setStartDelay(500L)
      .alpha(1.0f)
      .start()
    requireView()
      .findViewById<TextView>(R.id.btn_no)
      .animate()
      .setStartDelay(500L)
      .alpha(1.0f)
      .start()

    requireView().findViewById<TextView>(R.id.btn_action).setOnClickListener {
      with(requireView().findViewById<TextView>(R.id.btn_action)) {
        isEnabled = false
      }
      isGainRewardVideo = false
      lifecycleScope.launchWhenResumed {
        RewardVideoManager.playRewardVideo(requireActivity(), "gift_reward") {
          isGainRewardVideo = true
        }
      }
      EventTracker.trackEvent("home_click", "gift_open_button")
    }

    requireView().findViewById<TextView>(R.id.btn_no).throttledClicks {
      dismiss()
    }
  }

  override fun onResume() {
    super.onResume()
    isGainRewardVideo?.also { isGain ->
      dismissAllowingStateLoss()
      if (isGain) {
        rewardCallback?.invoke()
      } else {
        ToastUtils.show(AppContext.get(), R.string.close_reward_toast)
      }
    }
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.also {
      it.setBackgroundDrawableResource(android.R.color.transparent)
      it.setWindowAnimations(R.style.animate_dialog)
      it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
  }

  fun show(fragmentManager: FragmentManager, callback: () -> Unit) {
    rewardCallback = callback
    show(fragmentManager, TAG)
  }
}
