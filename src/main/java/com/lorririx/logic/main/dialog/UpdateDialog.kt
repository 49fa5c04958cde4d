/*
 * Shows an update prompt with a title, a description, a rounded-top banner image and optional
 * download and upgrade buttons. Callers configure it through chained setters that return the
 * dialog. Each setter stores its value in a field that onViewCreated applies, and when a view
 * already exists the setter also updates it directly. The click callbacks return a Boolean: true
 * lets the dialog dismiss itself, and false keeps it open. Forced mode hides the close icon,
 * blocks cancelling and makes dismiss() do nothing.
 */
package com.lorririx.logic.main.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import app.core.feature.update.util.Tracker2 as Tracker
import com.lorririx.logic.R
import me.jessyan.autosize.utils.AutoSizeUtils

class UpdateDialog : AppCompatDialogFragment() {
    private var titleText: String? = null
    private var description: String? = null
    private var imageUrl: String? = null

    private var upgradeShow = true
    /**
     * A pending reveal that onStart consumes, while downloadShow is the state that onViewCreated
     * applies.
     */
    private var willShowDownload = false
    private var downloadShow = false

    /**
     * If the callback returns false, the click leaves the dialog open.
     */
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    private var forceUpdate = false

    /**
     * Runs from both setForceUpdate and onViewCreated. Before the view exists only isCancelable
     * takes effect, and onViewCreated later sets the close icon.
     */
    private fun handleForceUpdate() {
        view?.findViewById<ImageView>(R.id.close)?.visibility =
            if (forceUpdate) View.GONE else View.VISIBLE
        isCancelable = !forceUpdate
    }

    /**
     * While forced, the close, download and upgrade clicks all leave the dialog shown, so
     * setForceUpdate(false) must come first to close it in code.
     */
    override fun dismiss() {
        if (forceUpdate) return
        super.dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_update, container, false)
    }

    /**
     * Also runs when the user cancels with back or an outside touch, as long as the dialog is
     * cancelable.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.invoke(this)
    }

    override fun onStart() {
        super.onStart()
        // Acts only when a delayed reveal is pending and the button is not yet shown. Clearing the
        // flag means a later onStart, such as a return from the background, neither tracks nor
        // reveals again.
        if (willShowDownload && !downloadShow) {
            Tracker.INSTANCE.trackPageView("update_download_dialog")
            downloadShow = true
            willShowDownload = false
            view?.findViewById<TextView>(R.id.button_download)?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null field leaves the layout's own text in place.
        titleText?.apply { view.findViewById<TextView>(R.id.title).text = this }
        description?.apply { view.findViewById<TextView>(R.id.content).text = this }
        view.findViewById<TextView>(R.id.button_download).setOnClickListener {
            // With no callback set, a click simply dismisses.
            downloadClickCallback?.let {
                if (!it(this)) return@setOnClickListener
            }
            dismiss()
        }

        view.findViewById<TextView>(R.id.button_upgrade).setOnClickListener {
            upgradeClickCallback?.let {
                if (!it(this)) return@setOnClickListener
            }
            dismiss()
        }

        view.findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        // A null or empty URL falls back to the bundled banner. Both paths round only the top
        // corners, with 4dp converted to pixels.
        if (TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(R.drawable.banner_default)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AutoSizeUtils.dp2px(context, 4f), 0, RoundedCornersTransformation.CornerType.TOP)))
                .into(view.findViewById<AppCompatImageView>(R.id.image))
        } else {
            Glide.with(this).load(imageUrl)
                .apply(RequestOptions.bitmapTransform(RoundedCornersTransformation(AutoSizeUtils.dp2px(context, 4f), 0, RoundedCornersTransformation.CornerType.TOP)))
                .into(view.findViewById<AppCompatImageView>(R.id.image))
        }

        // Applies visibility chosen by setters that were called before the view existed.
        view.findViewById<TextView>(R.id.button_download).visibility =
            if (downloadShow) View.VISIBLE else View.GONE

        view.findViewById<TextView>(R.id.button_upgrade).visibility =
            if (upgradeShow) View.VISIBLE else View.GONE

        // Runs last so the close icon reflects the current forceUpdate value.
        handleForceUpdate()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setTitle(title: String): UpdateDialog {
        titleText = title
        return this
    }

    fun setDescription(desc: String): UpdateDialog {
        description = desc
        return this
    }

    fun setBanner(imageUrl: String?):UpdateDialog {
        this.imageUrl = imageUrl
        return this
    }

    // With delay, the download button is only revealed on the next onStart.
    fun setDownloadVisible(visible: Boolean, delay: Boolean = false) : UpdateDialog{
        // The immediate path updates a live view and also records the state for a later
        // onViewCreated.
        if (!delay) {
            this.view?.findViewById<TextView>(R.id.button_download)?.visibility =
                if (visible) View.VISIBLE else View.GONE
            downloadShow = visible
        } else {
            // Leaves downloadShow untouched. Passing false here only cancels a pending reveal and
            // does not hide a button that is already shown.
            willShowDownload = visible
        }
        return this
    }

    fun setUpgradeVisible(visible: Boolean) : UpdateDialog{
        this.view?.findViewById<TextView>(R.id.button_upgrade)?.visibility =
            if (visible) View.VISIBLE else View.GONE
        upgradeShow = visible
        return this
    }

    fun setUpgradeClickCallback(callback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        upgradeClickCallback = callback
        return this
    }

    fun setDownloadClickCallback(callback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        downloadClickCallback = callback
        return this
    }

    fun setDismissCallback(callback: ((UpdateDialog) -> Unit)?): UpdateDialog {
        dismissCallback = callback
        return this
    }

    /**
     * May be called before or after the dialog is shown.
     */
    fun setForceUpdate(force: Boolean): UpdateDialog {
        forceUpdate = force
        handleForceUpdate()
        return this
    }
}
