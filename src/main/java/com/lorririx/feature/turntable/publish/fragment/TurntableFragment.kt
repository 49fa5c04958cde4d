/*
 * Runs the spin-wheel screen: spinning for credits, a seven-day sign-in strip, reward videos,
 * invites and a wallet that animates credit gains. TurntableViewModel holds counts, credits and
 * server time, and its LiveData observers keep the labels current. The isRotating flag blocks the
 * spin, sign-in, video, shop and share actions while a spin runs, and onResume clears it. Every
 * user action goes through setHaveAction, which records that the user did something and cancels a
 * pending reward-video job. Rewards reach the view model through handleWinReward, which may also
 * show an interstitial ad.
 */
package com.lorririx.feature.turntable.publish.fragment

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.os.Bundle
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.opensource.svgaplayer.SVGAImageView
import com.lorririx.feature.turntable.R
import com.lorririx.feature.turntable.base.BaseFragment
import com.lorririx.feature.turntable.dialog.LuckyBagDialog
import com.lorririx.feature.turntable.dialog.ReachLimitDialog
import com.lorririx.feature.turntable.dialog.SignInDialog
import com.lorririx.feature.turntable.dialog.TurntableLoadingDialog
import com.lorririx.feature.turntable.dialog.TurntableRewardDialog
import com.lorririx.feature.turntable.dialog.TurntableStatusDialog
import com.lorririx.feature.turntable.viewmodel.TurntableViewModel
import com.lorririx.feature.turntable.widget.SignInLayout
import core.sdk.base.tools.system.NetworkUtils
import lib.core.base.common.support.util.PLog
import base.library.feature.turntable.utils.AdManager
import com.app.feature.turntable.util.EventTracker
import com.app.feature.turntable.util.ShareHelper
import com.app.feature.turntable.util.TurntableUtils
import com.app.feature.turntable.util.setOnSafeClickListener as setMultipleOnClickListener
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.truncate

internal open class TurntableFragment : BaseFragment() {

    /**
     * Holds the coroutine that waits for a reward video; setHaveAction cancels it, and the
     * coroutine clears it once it finishes.
     */
    internal var rewardVideoJob: Job? = null
    private var rotateAnimator: ValueAnimator? = null
    /**
     * Sent as "have_action" or "no_action" in the close event in onBackPressed.
     */
    private var haveAction = false
    /**
     * Empty when the fragment has no arguments or no "from" entry; the value "dialog" makes
     * initEvent start a sign-in by itself.
     */
    private val from: String by lazy { arguments?.getString("from") ?: "" }

    private var isRotating = false
    /**
     * Set by the reward-video callback and read in onResume, so the 100-credit reward dialog
     * appears once the screen is back in front.
     */
    internal var isGainRewardVideo = false

    internal val viewModel by lazy {
        ViewModelProviders.of(this)[TurntableViewModel::class.java]
    }

    /**
     * The keyframes 1, 1, 0, 0 in reverse mode make the ring flash between fully shown and hidden
     * every 300 ms, rather than fade smoothly.
     */
    private val ringAnimator: ValueAnimator by lazy {
        ObjectAnimator.ofFloat(requireView().findViewById<AppCompatImageView>(R.id.img_ring), "alpha", 1F, 1F, 0F, 0F).apply {
            duration = 300L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
        }
    }

    /**
     * Pulses the pointer from full size to 90% and back each second, to draw the eye while spins
     * remain.
     */
    private val pointerAnimator: ValueAnimator by lazy {
        ObjectAnimator.ofPropertyValuesHolder(
            requireView().findViewById<AppCompatImageView>(R.id.btn_pointer),
            PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 1.0f),
            PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 1.0f)).apply {
            duration = 1000L
            repeatCount = ValueAnimator.INFINITE
            interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_turntable
    }

    /**
     * Moves the back button down by the status bar height so it sits below the status bar.
     */
    override fun initView(savedInstanceState: Bundle?) {
        (requireView().findViewById<ImageView>(R.id.btn_back).layoutParams as ViewGroup.MarginLayoutParams)
            .topMargin = TurntableUtils.getStatusBarHeight(requireContext())
        EventTracker.INSTANCE.trackLuckySpin("home_imp", "homepage", from, null, null)
    }

    override fun initEvent() {
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setMultipleOnClickListener {
            onBackPressed()
        }
        requireView().findViewById<FrameLayout>(R.id.layout_wallet).setMultipleOnClickListener {
            toRedeemPage("wallet_icon")
        }
        requireView().findViewById<SVGAImageView>(R.id.img_shop).setMultipleOnClickListener {
            toRedeemPage("shop_icon")
        }
        requireView().findViewById<AppCompatImageView>(R.id.btn_pointer).setMultipleOnClickListener {
            showRotateAnimator()
        }
        requireView().findViewById<FrameLayout>(R.id.btn_watch_video).setMultipleOnClickListener {
            showRewardVideo()
        }
        requireView().findViewById<TextView>(R.id.btn_invite_friend).setMultipleOnClickListener {
            shareApp()
        }
        // The sign-in strip cycles weekly: 9 signed days gives index 2.
        val signIndex = viewModel.getSignDays() % 7
        requireView().findViewById<SignInLayout>(R.id.sign_layout).setSignIndex(signIndex, viewModel.getSignStatus()) {
            clickSignIn(signIndex, "icon")
        }
        // Runs once the fragment is resumed, after a 500 ms pause, so the automatic sign-in and
        // the daily dialog open over a settled screen.
        lifecycleScope.launchWhenResumed {
            delay(500)
            if (from == "dialog") {
                clickSignIn(signIndex, "home_dialog")
            }
            showCheckInDialogIfNeed(signIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observed value is the new credit total, not the amount added; a null counts as zero.
        viewModel.creditsLiveData.observe(this) { credits ->
            showCreditsAddAnimator(credits ?: 0)
        }
        viewModel.inviteCountLiveData.observe(this) { inviteCount ->
            requireView().findViewById<TextView>(R.id.tv_success_invited).text = getString(R.string.successful_invited, inviteCount ?: 0)
        }
        // The label is rebuilt from HTML with both numbers, so each of these two observers reads
        // the other value from the view model.
        viewModel.rotateCountLiveData.observe(this) { rotateCount ->
            val totalCount = viewModel.getMaxRotateCount()
            requireView().findViewById<TextView>(R.id.remain_count).text =
                Html.fromHtml(requireContext().getString(R.string.spin_chances, rotateCount.toString(), totalCount.toString()))
        }
        viewModel.totalCountLiveData.observe(this) { totalCount ->
            val rotateCount = viewModel.rotateCountLiveData.value ?: 0
            requireView().findViewById<TextView>(R.id.remain_count).text =
                Html.fromHtml(requireContext().getString(R.string.spin_chances, rotateCount.toString(), totalCount.toString()))
        }
        AdManager.loadRewardVideoIfNeed()
        AdManager.loadInterstitialIfNeed()
    }

    override fun onDestroy() {
        super.onDestroy()
        AdManager.stopLoadInterstitial()
    }

    override fun onPause() {
        super.onPause()
        // A spin cut off by a pause is abandoned, and onResume then clears isRotating so the wheel
        // can be spun again.
        rotateAnimator?.cancel()
        ringAnimator.cancel()
        cancelPointAnimator()
    }

    override fun onResume() {
        super.onResume()
        showPointerAnimatorIfNeed()
        ringAnimator.start()
        isRotating = false
        // The flag is reset before the dialog opens, so a second resume does not grant the reward
        // again.
        if (isGainRewardVideo) {
            isGainRewardVideo = false
            showRewardDialog(100, "watch_a_video")
        }
        // Reloads credits and invite count from the shared state, since they may have changed
        // while the screen was hidden.
        val credits = TurntableUtils.getState()
        requireView().findViewById<TextView>(R.id.tv_credits).text = credits.currentCredits.toString()
        requireView().findViewById<TextView>(R.id.tv_success_invited).text = getString(R.string.successful_invited, credits.inviteCount)
        val rotateCount = viewModel.rotateCountLiveData.value ?: 0
        val totalCount = viewModel.getMaxRotateCount()
        requireView().findViewById<TextView>(R.id.remain_count).text =
            Html.fromHtml(requireContext().getString(R.string.spin_chances, rotateCount.toString(), totalCount.toString()))
    }

    override fun onBackPressed() {
        TurntableUtils.getTurntableAction().detachFragment(this)
        val extra = if (haveAction) "have_action" else "no_action"
        EventTracker.INSTANCE.trackLuckySpin("close", "homepage", from, extra, viewModel.creditsLiveData.value)
    }

    /**
     * Returns true when a network is available; otherwise shows the network error dialog, logs the
     * given source and returns false, so callers stop.
     */
    private fun checkNetwork(from: String): Boolean {
        if (NetworkUtils.isNetworkAvailable(context)) return true
        TurntableStatusDialog().showNetError(childFragmentManager)
        EventTracker.INSTANCE.trackLuckySpin("home_imp", "net_error_dialog", from, null, null)
        return false
    }

    private fun clickSignIn(day: Int, source: String) {
        if (isRotating || !checkNetwork("check_in")) return
        setHaveAction(true)
        EventTracker.INSTANCE.trackLuckySpin("home_click", "check_in_button", source, null, null)
        // A cached server time above zero is used at once; otherwise the time is fetched behind a
        // loading dialog.
        lifecycleScope.launch {
            val timeStamp = viewModel.serverTime
            if (timeStamp > 0) {
                handleSignIn(timeStamp, day, source)
            } else {
                val loading = TurntableLoadingDialog()
                // Closing the loading dialog abandons the time check
                loading.show(childFragmentManager) { cancel() }
                val result = viewModel.verifyTime()
                loading.cancelLoading()
                // A result of zero or less is treated by handleSignIn as a network error.
                handleSignIn(result, day, source)
            }
        }
    }

    private fun cancelPointAnimator() {
        pointerAnimator.cancel()
        // Cancelling leaves the pointer at whatever scale the pulse had reached, so it is animated
        // back to full size.
        requireView().findViewById<AppCompatImageView>(R.id.btn_pointer).animate().scaleX(1F).scaleY(1F).start()
    }

    private fun showPointerAnimatorIfNeed() {
        // Pulses only while today's spins are below the maximum; the cancel first restarts the
        // pulse from its start.
        if (viewModel.getTodayRotateCount() < viewModel.getMaxRotateCount()) {
            cancelPointAnimator()
            pointerAnimator.start()
        }
    }

    /**
     * Swaps the reward label for a spinning icon; stopLoading swaps them back and clears the spin.
     */
    private fun showLoading() {
        requireView().findViewById<TextView>(R.id.tv_watch_video_reward).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility = View.VISIBLE
        val rotateAnim = AnimationUtils.loadAnimation(activity, R.anim.rotate_360).apply {
            interpolator = PathInterpolatorCompat.create(0.42f, 0.1f, 0.58f, 0.9f)
        }
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).startAnimation(rotateAnim)
    }

    private fun stopLoading() {
        requireView().findViewById<TextView>(R.id.tv_watch_video_reward).visibility = View.VISIBLE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).visibility = View.GONE
        requireView().findViewById<AppCompatImageView>(R.id.video_loading).clearAnimation()
    }

    private fun showCheckInDialogIfNeed(day: Int) {
        val checkTime = TurntableUtils.getState().lastShowPageSignIn
        // Shows the dialog at most once per day; the time is stored only after the dialog is
        // shown.
        if (TurntableUtils.isSameDay(checkTime, System.currentTimeMillis())) return
        SignInDialog().show(childFragmentManager) { clickSignIn(day, "spin_dialog") }
        TurntableUtils.getState().lastShowPageSignIn = System.currentTimeMillis()
    }

    private fun showRewardVideo() {
        if (isRotating || !checkNetwork("watch_a_video")) return
        // Runs only while resumed; if the ad callback fires, the reward is handed out later in
        // onResume, not here.
        rewardVideoJob = lifecycleScope.launchWhenResumed {
            showLoading()
            AdManager.showRewardVideo(requireActivity(), "spin_reward") {
                isGainRewardVideo = true
            }
            stopLoading()
            rewardVideoJob = null
        }
        // The logged result reflects whether an ad was ready when the button was tapped.
        val result = if (AdManager.isRewardVideoReady()) "show_suc" else "show_fail"
        EventTracker.INSTANCE.trackLuckySpin("home_click", "watch_button", null, result, null)
    }

    private fun toRedeemPage(from: String) {
        if (isRotating) return
        setHaveAction(true)
        EventTracker.INSTANCE.trackLuckySpin("home_click", from, null, null, null)
        TurntableUtils.getTurntableAction().openPage(requireActivity(), "spin_shop_icon")
    }

    private fun shareApp() {
        if (isRotating) return
        setHaveAction(true)
        ShareHelper.INSTANCE.share(requireActivity())
        EventTracker.INSTANCE.trackLuckySpin("home_click", "invite_button", null, null, null)
    }

    private fun showRotateAnimator() {
        if (isRotating || !checkNetwork("lucky_spin")) return
        setHaveAction(true)
        // At the daily limit no spin starts; the limit dialog can instead grant extra spins
        // through its callback.
        if (viewModel.getTodayRotateCount() >= viewModel.getMaxRotateCount()) {
            ReachLimitDialog().show(childFragmentManager) { count ->
                viewModel.addExtraRotateCount(count)
            }
            EventTracker.INSTANCE.trackLuckySpin("home_imp ", "limit_dialog", null, null, null)
            return
        }
        cancelPointAnimator()
        isRotating = true
        val rotationInfo = viewModel.getRotationInfo()
        val currentRotation = requireView().findViewById<ImageView>(R.id.img_wheel).rotation
        // Starts from the wheel's current angle reduced to one turn, so the animation does not
        // replay earlier turns: 1085.7 degrees becomes 1085 % 360 = 5.
        val lastRotation = truncate(currentRotation) % 360
        PLog.info(TAG, "showLotteryAnimator: last = $lastRotation, end = ${rotationInfo.first}")
        rotateAnimator = ValueAnimator.ofFloat(lastRotation, rotationInfo.first).apply {
            // Both references start at -1 and are shared between the evaluator and the finish
            // listener.
            val lastPosition = AtomicReference<Int?>(-1)
            val currentPosition = AtomicReference<Int?>(-1)
            interpolator = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1f)
            setEvaluator(RotationEvaluator(lastPosition, currentPosition, this@TurntableFragment, rotationInfo))
            addUpdateListener(RotationUpdateListener(this, this@TurntableFragment, rotationInfo))
            addListener(FinishAnimatorListener(currentPosition, this@TurntableFragment, rotationInfo))
            start()
        }
        rotateAnimator = rotateAnimator?.setDuration(viewModel.rotateDuration)
        AdManager.loadRewardVideoIfNeed()
        AdManager.onSpinStart()
        EventTracker.INSTANCE.trackLuckySpin("home_click", "go_button", null, null, null)
    }

    /**
     * Internal so it can be called from outside this class; it does nothing unless the fragment is
     * resumed.
     */
    internal fun handleFinishRotate(credits: Int, numbers: String) {
        if (!isResumed) return
        isRotating = false
        PLog.info(TAG, "showLotteryAnimator: credits = $credits")
        // A spin worth zero credits opens the lucky bag instead of a reward dialog.
        if (credits == 0) {
            showLuckyBag()
        } else {
            showRewardDialog(credits, from = "lucky_spin", numbers = numbers)
        }
        // The spin is counted after the dialogs open, and the pointer pulse then stops if that was
        // the last spin for today.
        viewModel.recordRotate()
        showPointerAnimatorIfNeed()
    }

    private fun showRewardDialog(credits: Int, from: String, numbers: String? = null) {
        val rewardDialog = TurntableRewardDialog(credits, false)
        rewardDialog.show(childFragmentManager) {
            // The flag is true only for a positive reward that did not come from a video: a spin
            // worth 50 passes true, the 100-credit video reward passes false.
            handleWinReward(credits, if (credits > 0) from != "watch_a_video" else false, from)
        }
        EventTracker.INSTANCE.trackLuckySpin("home_imp", "reward_dialog", from, numbers, credits)
    }

    private fun handleSignIn(timeStamp: Long, signDay: Int, source: String) {
        // Sign-in is accepted only when the server time falls on the same day as the device clock,
        // so a changed device date is rejected.
        if (TurntableUtils.isSameDay(timeStamp, System.currentTimeMillis())) {
            val signLayout = requireView().findViewById<SignInLayout>(R.id.sign_layout)
            signLayout.signWithAnimator(signDay) { credits ->
                if (activity == null) return@signWithAnimator
                viewModel.signIn()
                val rewardDialog = TurntableRewardDialog(credits, true)
                rewardDialog.show(childFragmentManager) { handleWinReward(credits, true, "check_in") }
                // The day index starts at zero, so it is logged as signDay + 1.
                EventTracker.INSTANCE.trackLuckySpin("home_imp", "check_in_dialog", source, "success", signDay + 1)
            }
        } else {
            val textResId: Int
            // A real server time on another day is a time error; zero or less means no time could
            // be fetched.
            if (timeStamp > 0L) {
                textResId = R.string.sign_time_error
                EventTracker.INSTANCE.trackLuckySpin("home_imp", "check_in_dialog", source, "time_error", null)
            } else {
                textResId = R.string.sign_net_error
                EventTracker.INSTANCE.trackLuckySpin("home_imp", "check_in_dialog", source, "net_error", null)
            }
            val rewardDialog = TurntableRewardDialog(0, true)
            rewardDialog.show(childFragmentManager, textResId)
        }
    }

    private fun handleWinReward(credits: Int, isSignIn: Boolean, from: String) {
        viewModel.addCredits(credits)
        // The interstitial is tried only when the flag is set and the action object does not
        // handle the reward itself; isShow is false without calling showInterstitial when no ad is
        // ready.
        if (isSignIn && !TurntableUtils.getTurntableAction().canHandleBack(this, credits)) {
            val isShow = AdManager.isInterstitialReady() && AdManager.showInterstitial()
            EventTracker.INSTANCE.trackLuckySpin("close", "reward_dialog", from, if (isShow) "show_suc" else "show_fail", null)
        }
        // Asks the ad manager to load both ad types again after each reward.
        AdManager.loadRewardVideoIfNeed()
        AdManager.loadInterstitialIfNeed()
    }

    private fun showLuckyBag() {
        LuckyBagDialog().show(childFragmentManager) {
            lifecycleScope.launchWhenResumed {
                delay(250)
                // Picks one of six fixed amounts, each equally likely.
                val credits = arrayOf(77, 88, 99, 101, 128, 171)[Random().nextInt(6)]
                TurntableRewardDialog(credits, false).showLuckyBagOpen(childFragmentManager) {
                    handleWinReward(credits, false, "gift_reward")
                }
            }
        }
        EventTracker.INSTANCE.trackLuckySpin("home_imp", "gift_reward_dialog", from, null, null)
    }

    /**
     * The parameter is the new total, which is compared with the number currently shown.
     */
    private fun showCreditsAddAnimator(addtionCredits: Int) {
        val oldCredits = requireView().findViewById<TextView>(R.id.tv_credits).text.toString().toIntOrNull()
        // If the label is not a number or the total did not grow, it is set without animation.
        if (oldCredits == null || addtionCredits <= oldCredits) {
            requireView().findViewById<TextView>(R.id.tv_credits).text = "$addtionCredits"
            return
        }
        // For example, going from 120 to 220 shows the gain of 100 through the credits_add string.
        requireView().findViewById<TextView>(R.id.credits_anim).text = getString(R.string.credits_add, (addtionCredits - oldCredits).toString())
        lifecycleScope.launchWhenResumed {
            delay(100)
            // Three animations overlap: the wallet pulses for 650 ms, the counter counts up from
            // 400 ms to 800 ms, and the gain label floats from 250 ms to 2250 ms.
            ValueAnimator.ofFloat(1F, 1.1f, 1F).apply {
                addUpdateListener {
                    requireView().findViewById<FrameLayout>(R.id.layout_wallet)?.scaleX = it.animatedValue as Float
                    requireView().findViewById<FrameLayout>(R.id.layout_wallet)?.scaleY = it.animatedValue as Float
                }
                duration = 650
            }.start()
            ValueAnimator.ofInt(oldCredits, addtionCredits).apply {
                addUpdateListener {
                    requireView().findViewById<TextView>(R.id.tv_credits)?.text = it.animatedValue.toString()
                }
                startDelay = 400
                setDuration(400).start()
            }
            val offsetY = TurntableUtils.dpToPx(-24)
            // The label rises 24 dp, holds through most of the animation, then rises another 24
            // dp.
            ValueAnimator.ofFloat(0F, offsetY, offsetY, offsetY, offsetY, offsetY, offsetY * 2).apply {
                addUpdateListener {
                    requireView().findViewById<TextView>(R.id.credits_anim)?.translationY = it.animatedValue as Float
                    // Alpha is 0 at the start and end and rises linearly in between, reaching 1 at
                    // fractions 0.2 and 0.8.
                    requireView().findViewById<TextView>(R.id.credits_anim)?.alpha = 5F * (0.5F - abs(it.animatedFraction - 0.5F))
                }
                startDelay = 250
                setDuration(2000).start()
            }
        }
    }

    /**
     * Any user action abandons a pending reward video and restores its label.
     */
    private fun setHaveAction(haveAction: Boolean) {
        this.haveAction = haveAction
        rewardVideoJob?.cancel()
        stopLoading()
    }

    companion object {

    }

}
