/*
 * Shows an update prompt as a dialog fragment that callers configure with chained setters, either
 * before or after it is shown. The setters store values in fields, and onViewCreated applies them
 * to the inflated layout. The visibility setters also update a live view when one exists. The
 * upgrade and download buttons call optional callbacks whose result decides whether the dialog
 * closes, and forceUpdate keeps it open. A delayed request to show the download button is applied
 * in onStart, and the dismiss callback runs on every dismissal.
 */
package com.lorririx.feature.update.ui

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

import com.lorririx.feature.update.R

import app.core.feature.update.util.Tracker2

class UpdateDialog : AppCompatDialogFragment() {

    private var titleText: String? = null
    private var description: String? = null
    private var upgradeShow = true
    /**
     * Returning false keeps the dialog open; returning true, or having no callback set, dismisses
     * it unless forceUpdate is on.
     */
    private var upgradeClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var downloadShow = false
    /**
     * Pending request from setDownloadVisible with delay=true, consumed in onStart only while the
     * download button is still hidden.
     */
    private var willShowDownload = false
    private var downloadClickCallback: ((UpdateDialog) -> Boolean)? = null
    private var dismissCallback: ((UpdateDialog) -> Unit)? = null
    /**
     * When true, the close button is hidden and onViewCreated makes the dialog non-cancelable, so
     * back presses and outside taps don't close it.
     */
    private var forceUpdate = false
    private var imageUrl: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AppCompatDialog(requireContext(), R.style.Base_Theme_AppCompat_Dialog_Alert_NoActionBar)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.updater_dialog_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Title and content keep the layout's own text when no value was set.
        titleText?.let { requireView().findViewById<TextView>(R.id.title).text = it }
        description?.let { requireView().findViewById<TextView>(R.id.content).text = it }
        requireView().findViewById<TextView>(R.id.button_download)
            .setOnClickListener {
                // without a callback the click counts as accepted
                when (downloadClickCallback?.invoke(this@UpdateDialog) != false) {
                    true -> {
                        if (!forceUpdate) {
                            dismiss()
                        }
                    }
                    false -> {
                        // do nothing
                    }
                }

            }

        requireView()
            .findViewById<TextView>(R.id.button_upgrade)
            .setOnClickListener {

                // Same rule as the download button: no callback or true dismisses unless forced,
                // and false keeps the dialog open.
                when (upgradeClickCallback?.invoke(this@UpdateDialog) != false) {
                    true -> {
                        if (!forceUpdate) {
                            dismiss()
                        }
                    }
                    false -> {
                        // do nothing
                    }
                }
            }

        // Closes without consulting either click callback, though dismissCallback still runs
        // through onDismiss.
        requireView().findViewById<AppCompatImageView>(R.id.close).setOnClickListener {
            dismiss()
        }

        // A null or empty URL shows the bundled banner; otherwise Glide loads the URL, bound to
        // this fragment's lifecycle.
        if (TextUtils.isEmpty(imageUrl)){
            requireView().findViewById<AppCompatImageView>(R.id.image).setImageResource(R.drawable.updater_banner)
        }else{
            Glide.with(this)
                .load(imageUrl)
                .into(requireView().findViewById<AppCompatImageView>(R.id.image))
        }
        requireView().findViewById<TextView>(R.id.button_download).visibility =
            if (downloadShow) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.button_upgrade).visibility =
            if (upgradeShow) View.VISIBLE else View.GONE
        requireView().findViewById<ImageView>(R.id.close).visibility =
            if (!forceUpdate) View.VISIBLE else View.GONE
        if (this.forceUpdate) {
            isCancelable = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // onStart can run several times. Clearing willShowDownload makes the page view get tracked
        // once per pending request. If the button is already shown, nothing happens and the flag
        // stays set.
        if (willShowDownload) {
            if (!downloadShow) {
                Tracker2.INSTANCE.trackPageView("update_download_dialog")
                downloadShow = true
                willShowDownload = false
                requireView().findViewById<TextView>(R.id.button_download)?.visibility = View.VISIBLE
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal: close button, a button click that dismisses, and cancel.
        dismissCallback?.invoke(this)
    }

    fun setTitle(title: String): UpdateDialog {
        this.titleText = title
        return this
    }

    fun setDescription(desc: String): UpdateDialog {
        this.description = desc
        return this
    }

    /**
     * Before the view exists this only stores the flag, and onViewCreated applies it later.
     */
    fun setUpgradeVisible(upgradeShow: Boolean): UpdateDialog {
        view?.findViewById<TextView>(R.id.button_upgrade)?.visibility =
            if (upgradeShow) View.VISIBLE else View.GONE
        this.upgradeShow = upgradeShow
        return this
    }

    /**
     * With delay=true the button keeps its current state until onStart reveals it. Passing false
     * with delay only records false, which onStart ignores.
     */
    fun setDownloadVisible(willShowDownload: Boolean, delay: Boolean = false): UpdateDialog {
        if (delay) {
            this.willShowDownload = willShowDownload
        } else {
            view?.findViewById<TextView>(R.id.button_download)?.visibility =
                if (willShowDownload) View.VISIBLE else View.GONE
            downloadShow = willShowDownload
        }
        return this
    }

    fun setBanner(imageUrl: String?): UpdateDialog {
        this.imageUrl = imageUrl
        return this
    }

    /**
     * Updates the close button at once if the view exists; non-cancelable mode is applied only in
     * onViewCreated.
     */
    fun setForceUpdate(forceUpdate: Boolean): UpdateDialog {
        view?.findViewById<ImageView>(R.id.close)?.visibility =
            if (forceUpdate) View.GONE else View.VISIBLE
        this.forceUpdate = forceUpdate
        return this

    }

    fun setUpgradeClickCallback(upgradeClickCallback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.upgradeClickCallback = upgradeClickCallback
        return this
    }

    fun setDownloadClickCallback(downloadClickCallback: ((UpdateDialog) -> Boolean)?): UpdateDialog {
        this.downloadClickCallback = downloadClickCallback
        return this
    }

    fun setDismissCallback(dismissCallback: ((UpdateDialog) -> Unit)?): UpdateDialog {
        this.dismissCallback = dismissCallback
        return this
    }


}
