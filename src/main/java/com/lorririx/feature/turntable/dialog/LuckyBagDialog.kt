/*
 * Shows a full-screen lucky bag dialog whose image and two buttons fade in, and lets the user
 * trade a reward video for a reward. Tapping the action button sets isGainRewardVideo to false and
 * starts the video, and the video's reward callback sets it to true. When the dialog resumes after
 * that tap, onResume dismisses it and then either runs the callback passed to show or shows a
 * toast.
 */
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
import android.widget.Toast
import com.app.feature.turntable.util.EventTracker
import base.library.feature.turntable.utils.AdManager as RewardVideoManager
import com.app.feature.turntable.util.setOnSafeClickListener as throttledClicks

/**
 * Offers a reward video in exchange for the lucky bag reward.
 */
class LuckyBagDialog : BaseDialogFragment() {
  override fun getLayoutId() = R.layout.dialog_lucky_bag

  // null until the action button is tapped, true once the reward video was earned
  private var isGainRewardVideo: Boolean? = null
  private var rewardCallback: (() -> Unit)? = null

  /**
   * These animations end at alpha 1 and translationY 0, so they only show motion if the layout
   * starts the views transparent or offset. The image moves after 400 ms and both buttons fade in
   * after 500 ms.
   */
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
        // Disabling the button stops a second tap from starting another video.
        isEnabled = false
      }
      // False records that a video was requested but not yet earned, so onResume knows it must
      // act.
      isGainRewardVideo = false
      // launchWhenResumed holds the call until the fragment is resumed, so requireActivity() runs
      // while the fragment is attached.
      lifecycleScope.launchWhenResumed {
        RewardVideoManager.showRewardVideo(requireActivity(), "gift_reward") {
          isGainRewardVideo = true
        }
      }
      EventTracker.INSTANCE.trackLuckySpin("home_click", "gift_open_button", null, null, null)
    }

    requireView().findViewById<TextView>(R.id.btn_no).throttledClicks {
      dismiss()
    }
  }

  override fun onResume() {
    super.onResume()
    // Null means the action button was never tapped, so an ordinary resume does nothing. Any
    // non-null value dismisses the dialog, and true also runs the reward.
    isGainRewardVideo?.also { isGain ->
      dismissAllowingStateLoss()
      if (isGain) {
        rewardCallback?.invoke()
      } else {
        Toast.makeText(requireContext(), R.string.close_reward_toast, Toast.LENGTH_SHORT).show()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    dialog?.window?.also {
      it.setBackgroundDrawableResource(android.R.color.transparent)
      it.setWindowAnimations(R.style.animate_dialog)
      // MATCH_PARENT in both directions makes the window fill the screen, and the transparent
      // background lets the layout draw its own backdrop.
      it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
  }

  /**
   * The callback is stored before showing, so it is already set when onResume can call it after a
   * rewarded video.
   */
  fun show(fragmentManager: FragmentManager, callback: () -> Unit) {
    rewardCallback = callback
    show(fragmentManager, TAG)
  }
}
