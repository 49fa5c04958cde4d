/*
 * Shows a dialog that offers a configured number of extra chances, read from the rotate_info
 * store, in exchange for a reward video. Tapping the get-chances button swaps its label for a
 * spinning loading icon, shows the video, and restores the label afterwards. Earning the reward
 * passes the chance count to the callback given to show and dismisses the dialog. Any dismissal
 * releases the ad manager.
 */
package com.lorririx.feature.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.lorririx.feature.turntable.R
import com.lorririx.feature.turntable.base.BaseDialogFragment
import base.library.feature.turntable.utils.AdManager as RewardVideoManager
import com.app.feature.turntable.util.TurntableConfig as SectionStore
import com.app.feature.turntable.util.setOnSafeClickListener as throttledClicks

/**
 * Offers extra chances through a reward video once the limit is reached.
 */
class ReachLimitDialog : BaseDialogFragment() {
  override fun getLayoutId() = R.layout.dialog_reach_limit

  private var rewardCallback: ((Int) -> Unit)? = null
  /**
   * The count is read once on first use and falls back to 5 when limit_by_reward is absent. The
   * same value fills the label and is passed to the callback.
   */
  private val limitByReward by lazy {
    SectionStore("rotate_info").getInt("limit_by_reward", 5)
  }

  override fun initView(state: Bundle?) {
    with(requireView().findViewById<TextView>(R.id.tv_get_chances)) {
      text = getString(R.string.action_get_chances, limitByReward)
    }

    ((requireView().findViewById<AppCompatImageView>(R.id.btn_close)).throttledClicks {
      dismiss()
    })

    (requireView().findViewById<FrameLayout>(R.id.btn_get_chances)).throttledClicks {
      // A visible loading icon means a video request is already running, so repeated taps are
      // ignored.
      if (requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility != View.VISIBLE) {
        showRewardVideo()
      }
    }
  }

  private fun showLoading() {
    requireView().findViewById<TextView>(R.id.tv_get_chances).visibility = View.GONE
    requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility = View.VISIBLE
    // rotate_360 runs with an ease-in-out curve, and stopLoading clears it when it hides the icon.
    requireView().findViewById<AppCompatImageView>(R.id.video_loading).also {
      it.startAnimation(
        AnimationUtils.loadAnimation(activity, R.anim.rotate_360).also { a ->
          a.interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        })
    }
  }

  private fun stopLoading() {
    requireView().findViewById<TextView>(R.id.tv_get_chances).visibility = View.VISIBLE
    requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility = View.GONE
    requireView().findViewById<AppCompatImageView>(R.id.video_loading).clearAnimation()
  }

  private fun showRewardVideo() {
    // launchWhenResumed defers the work until the fragment is resumed, so the views and the
    // activity are available.
    lifecycleScope.launchWhenResumed {
      showLoading()
      RewardVideoManager.showRewardVideo(requireActivity(), "limit_reward") {
        // The reward hands over limitByReward chances, for example 5 with the default, before the
        // dialog closes.
        rewardCallback?.invoke(limitByReward)
        dismissAllowingStateLoss()
      }
      // This runs once showRewardVideo returns and puts the label back whether or not the reward
      // was earned.
      stopLoading()
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
    // This runs on every dismissal, including the close button and the dismissal after a reward.
    RewardVideoManager.release()
  }

  override fun show(manager: FragmentManager, tag: String?) {
    // DialogFragment.show commits a fragment transaction, which throws if the manager has already
    // saved its state. In that case, or when the manager is destroyed, the dialog is not shown.
    if (!manager.isDestroyed && !manager.isStateSaved) {
      super.show(manager, tag)
    }
  }

  override fun onStart() {
    super.onStart()
    // Only the background and the window animations are set here, so the window keeps its default
    // size.
    dialog?.window?.also {
      it.setBackgroundDrawableResource(android.R.color.transparent)
      it.setWindowAnimations(R.style.animate_dialog)
    }
  }

  /**
   * The callback is stored even when the state check in show(manager, tag) keeps the dialog from
   * appearing.
   */
  fun show(fragmentManager: FragmentManager, callback: (Int) -> Unit) {
    rewardCallback = callback
    show(fragmentManager, TAG)
  }
}
