/*
 * Shows a seven-day check-in dialog, and closes it at once if the view model says the user has
 * already signed in. setupStatus reads the sign-day count from the view model, marks the finished
 * days and highlights the current day. The sign-in button runs the callback that was given to show
 * and then dismisses the dialog. from starts as "close" and becomes "click" only on the sign-in
 * path, so the dismiss event can report how the dialog was closed.
 */
package com.lorririx.feature.turntable.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.app.feature.turntable.util.EventTracker
import com.app.feature.turntable.util.setOnSafeClickListener as setClickListener
import com.lorririx.feature.turntable.R
import com.lorririx.feature.turntable.base.BaseDialogFragment
import com.lorririx.feature.turntable.viewmodel.TurntableViewModel
import com.lorririx.feature.turntable.widget.SignInItemView

/**
 * 签到弹窗
 */
class SignInDialog : BaseDialogFragment() {

    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TurntableViewModel::class.java)
    }

    private var signInCallback: (() -> Unit)? = null
    /**
     * Sent as the close reason in onDismiss; only the sign-in button changes it before dismissing.
     */
    private var from = "close"

    private fun setupStatus() {
        val itemViews = arrayOf<SignInItemView>(
            requireView().findViewById(R.id.day_1),
            requireView().findViewById(R.id.day_2),
            requireView().findViewById(R.id.day_3),
            requireView().findViewById(R.id.day_4),
            requireView().findViewById(R.id.day_5),
            requireView().findViewById(R.id.day_6),
            requireView().findViewById(R.id.day_7)
        ).asList()

        // The count wraps every seven days. For example, 9 sign days gives 2, so items 0 and 1 are
        // marked done and item 2 (day 3) is selected. A count that is a multiple of 7 selects day
        // 1 with nothing marked done.
        val signDays = viewModel.getSignDays() % 7
        if (signDays > 0) {
            for (i in 0 until signDays) {
                itemViews[i].setDoneState()
            }
        }
        itemViews[signDays].setSelectedState()
    }

    override fun getLayoutId(): Int = R.layout.dialog_sign_in

    override fun initView(savedInstanceState: Bundle?) {
        // An already-signed user never sees the grid; setupStatus and the click listeners are
        // skipped.
        if (viewModel.getSignStatus()) {
            dismissAllowingStateLoss()
            return
        }

        setupStatus()
        requireView().findViewById<TextView>(R.id.btn_sign_in).setClickListener {
            // The callback runs before dismissal, while the fragment is still attached.
            this.signInCallback?.invoke()
            from = "click"
            dismissAllowingStateLoss()
        }
        requireView().findViewById<AppCompatImageView>(R.id.btn_close).setClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventTracker.INSTANCE.trackLuckySpin("check_in_dialog_close", "spin", from, "remind", null)
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout's own shape show, and the custom style
        // animates the window.
        dialog?.window?.let {
            it.setBackgroundDrawableResource(android.R.color.transparent)
            it.setWindowAnimations(R.style.animate_dialog)
        }
    }

    fun show(
        fragmentManager: FragmentManager,
        signInCallback: (() -> Unit)? = null
    ) {
        // The callback is stored before showing, because initView wires the button that reads it.
        this.signInCallback = signInCallback
        show(fragmentManager, TAG)
        EventTracker.INSTANCE.trackLuckySpin("check_in_dialog_imp", "spin", null, null, null)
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
