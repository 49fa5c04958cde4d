/*
 * Shows a list of redeemable products with the user's credit balance, and takes a chosen product
 * through confirmation, a verify call and a final redeem. Taps on an item or its child view, and a
 * product id passed in the arguments, all go to showConfirmDialog, which checks credits before
 * opening the confirm dialog. Confirming that dialog runs handleVerifyResult in a coroutine. The
 * view model's credit and product LiveData drive the balance text and the adapter, while onResume
 * reloads the balance from getUserCredits. The isRedeemDialogShowing flag is set when the confirm
 * dialog opens and cleared on its dismissal, which keeps a second confirm dialog from stacking.
 */
package com.lorririx.feature.turntable.publish.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorririx.feature.turntable.R
import com.lorririx.feature.turntable.adapter.RedeemProductAdapter
import com.lorririx.feature.turntable.base.BaseFragment
import com.lorririx.feature.turntable.dialog.RedeemConfirmDialog
import com.lorririx.feature.turntable.dialog.TurntableLoadingDialog
import com.lorririx.feature.turntable.dialog.TurntableStatusDialog
import com.lorririx.feature.turntable.viewmodel.RedeemViewModel
import lib.core.base.common.support.util.PLog
import com.app.feature.turntable.action.model.Product as RedeemProduct
import com.app.feature.turntable.util.EventTracker
import com.app.feature.turntable.util.TurntableUtils
import com.app.feature.turntable.util.TurntableUtils.getTurntableAction
import com.app.feature.turntable.util.TurntableUtils.getState as getUserCredits
import com.app.feature.turntable.util.setOnSafeClickListener as setDebouncedClick
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

/**
 * Subclasses may override setupBanner to fill the top banner container; the base class hides it.
 */
open class RedeemFragment : BaseFragment(), BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.OnItemChildClickListener {

    companion object {
        private const val FROM_KEY = "from"
        private const val PRODUCT_ID_KEY = "productId"
        /**
         * Minimum time, in milliseconds, that the verify loading dialog stays on screen, even when
         * verify returns sooner.
         */
        private const val MIN_LOADING_TIME = 1500L
    }

    /**
     * Both values fall back to an empty string when the arguments or the key are missing.
     */
    private val from by lazy { arguments?.getString(FROM_KEY) ?: "" }
    private val redeemProductId by lazy { arguments?.getString(PRODUCT_ID_KEY) ?: "" }

    /**
     * Public and mutable, so code outside this class can read or reset it; it is true from the
     * moment the confirm dialog is shown until its dismiss listener runs.
     */
    var isRedeemDialogShowing = false

    private val viewModel: RedeemViewModel by lazy {
        ViewModelProviders.of(this).get(RedeemViewModel::class.java)
    }

    private val productAdapter by lazy {
        RedeemProductAdapter().apply {
            setOnItemClickListener(this@RedeemFragment)
            setOnItemChildClickListener(this@RedeemFragment)
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_redeem

    override fun initEvent() {
        // Back button
        requireView().findViewById<AppCompatImageView>(R.id.btn_back).setDebouncedClick {
            onBackPressed()
        }

        // Coins layout -> Enter Turntable
        requireView().findViewById<FrameLayout>(R.id.layout_coins).setDebouncedClick {
            enterTurntable("wallet_icon")
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Apply status bar padding
        requireView().findViewById<FrameLayout>(R.id.title_layout)
            .setPadding(0, TurntableUtils.getStatusBarHeight(requireContext()), 0, 0)

        // Setup product list
        requireView().findViewById<RecyclerView>(R.id.products_list).apply {
            layoutManager = RedeemLayoutManager(requireContext())
            // Seeds the adapter with whatever product list the view model already holds; later
            // changes arrive through the observer registered in onCreate.
            adapter = productAdapter.apply { setNewData(viewModel.productLiveData.value) }
        }

        // Setup top banner
        val topBannerContainer =
            requireView().findViewById<FrameLayout>(R.id.top_banner_container)
        setupBanner(topBannerContainer)
    }

    open fun setupBanner(container: FrameLayout) {
        // No banner by default
        container.visibility = View.GONE
    }

    /**
     * Detaches through the turntable action rather than popping the back stack directly, then logs
     * the close event.
     */
    override fun onBackPressed() {
        getTurntableAction().detachFragment(this)
        EventTracker.INSTANCE.trackLuckySpin("shop_home_close", "shop_homepage", null, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Credits update
        viewModel.creditsLiveData.observe(this, {
            val curCredits = requireView().findViewById<TextView>(R.id.tv_redeem_credits)
            // The current text is the animation's start point; if it doesn't parse as an int, the
            // new value is set directly with no animation. Example: with text "120" and a new
            // value of 150, the count runs from 120 to 150 over 400 ms.
            val previousCredits = curCredits.text.toString().toIntOrNull()
            if (previousCredits != null) {
                // A null credit value animates toward 0.
                ValueAnimator.ofInt(previousCredits, it ?: 0).apply {
                    addUpdateListener {
                        // Looks the view up again on each frame with a safe call, so frames that
                        // land after the view is gone do nothing.
                        view?.findViewById<TextView>(R.id.tv_redeem_credits)?.text =
                            animatedValue.toString()
                    }
                    duration = 400
                    start()
                }
            } else {
                curCredits.text = it?.toString()
            }
        })

        // Product data update
        viewModel.productLiveData.observe(this, { list ->
            productAdapter.setNewData(list)
        })

        EventTracker.INSTANCE.trackLuckySpin("shop_home_imp", "shop_homepage", from, null, null)

        // Once resumed, waits 400 ms and, if the argument product id matches an adapter item,
        // opens that item's confirm dialog directly; a negative position means no match and
        // nothing opens.
        lifecycleScope.launchWhenResumed {
            delay(400)
            val position = productAdapter.getPositionById(redeemProductId)
            if (position >= 0) {
                showConfirmDialog(position)
            }
        }
    }

    private fun showConfirmDialog(position: Int) {
        // Stops a second confirm dialog from opening while one is up, for example from a quick
        // second tap or from the auto-open in onCreate.
        if (isRedeemDialogShowing) return
        val product = productAdapter.getItem(position)
        if (product != null) {
            // Credits not enough, show fail dialog
            if (!checkCreditsEnough(product)) return

            // Show confirm redeem dialog
            RedeemConfirmDialog(product.price)
                .setDismissListener {
                    isRedeemDialogShowing = false
                }.show(childFragmentManager) {
                    if (isResumed) {
                        handleVerifyResult(product)
                    }
                }
            isRedeemDialogShowing = true
            EventTracker.INSTANCE.trackLuckySpin("shop_home_imp", "redeem_confirm_dialog", product.productId, null, null)
        } else {
            PLog.warn(TAG, "product is null")
        }
    }

    /**
     * Check whether credits is enough
     */
    private fun checkCreditsEnough(product: RedeemProduct): Boolean {
        // Compares against the stored balance from getUserCredits, not the LiveData value. With
        // 100 credits, a product priced 120 fails and shows the not-enough dialog, whose action
        // opens the turntable.
        return if (getUserCredits().currentCredits < product.price) {
            TurntableStatusDialog().showCreditsNoEnough(childFragmentManager) {
                enterTurntable("win_coins")
            }
            EventTracker.INSTANCE.trackLuckySpin("shop_home_imp", "redeem_fail_dialog", product.productId, null, null)
            false
        } else true
    }

    private fun enterTurntable(taskContent: String) {
        getTurntableAction()
            .navigate(requireActivity(), "redeem_page")
        EventTracker.INSTANCE.trackLuckySpin("shop_home_click", taskContent, null, null, null)
    }

    /**
     * Handle verify result
     */
    private fun handleVerifyResult(product: RedeemProduct) {
        lifecycleScope.launchWhenResumed {
            val startVerifyTime = System.currentTimeMillis()
            // The loading dialog's callback cancels this coroutine, which stops it at its next
            // suspension point and skips the result dialogs.
            TurntableLoadingDialog().apply {
                show(this@RedeemFragment.childFragmentManager) {
                    this@launchWhenResumed.cancel()
                }
            }.also {
                val verifyResult = viewModel.verify()  // 0: success, 1: time invalid, others: failed
                // Wait for more than loading min time [MIN_LOADING_TIME] ms
                val diffTime = System.currentTimeMillis() - startVerifyTime
                // Pads the wait so the loading dialog stays up for at least MIN_LOADING_TIME. If
                // verify took 600 ms, the delay is 1500 + start − now, about 900 ms; if it took
                // 2000 ms, there is no delay.
                if (diffTime < MIN_LOADING_TIME) {
                    delay(MIN_LOADING_TIME + startVerifyTime - System.currentTimeMillis())
                }
                // Close progress display
                it.cancelLoading()
                when (verifyResult) {
                    0 -> {
                        // verify success
                        if (checkCreditsEnough(product)) {
                            // Show redeem success dialog
                            TurntableStatusDialog().showRedeemSuc(childFragmentManager) {
                                viewModel.redeem(product)
                            }
                            EventTracker.INSTANCE.trackLuckySpin("shop_home_imp", "redeem_suc_dialog", product.productId, null, null)
                        }
                    }
                    1 -> {
                        TurntableStatusDialog().showTimeError(childFragmentManager)
                        EventTracker.INSTANCE.trackLuckySpin("shop_home_imp", "redeem_fail_dialog", product.productId, null, null)
                    }
                    else -> {
                        TurntableStatusDialog().showNetError(childFragmentManager)
                        EventTracker.INSTANCE.trackLuckySpin("shop_home_imp", "error_network_dialog", product.productId, null, null)
                    }
                }
            }
        }
    }

    /**
     * Item taps and child-view taps take the same path; the position indexes the adapter's current
     * data.
     */
    override fun onItemChildClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        showConfirmDialog(position)
    }

    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>?,
        view: View?,
        position: Int
    ) {
        showConfirmDialog(position)
    }

    /**
     * Writes the balance straight into the text without animating, so the next LiveData value
     * animates from this number.
     */
    override fun onResume() {
        super.onResume()
        // Update credits
        requireView().findViewById<TextView>(R.id.tv_redeem_credits).text =
            getUserCredits().currentCredits.toString()
    }
}
