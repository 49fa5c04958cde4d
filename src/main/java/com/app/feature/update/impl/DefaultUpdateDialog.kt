/*
 * Shows an update prompt for an UpdateInfo from a FragmentActivity or Fragment host. The public
 * show picks an overload by host type. Each overload builds an UpdateDialog that shows either the
 * upgrade or the download button, based on whether the package can be upgraded, and passes clicks
 * to the callback from setCallback.
 */
package com.app.feature.update.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.lorririx.feature.update.ui.UpdateDialog

import com.app.base.util.pkg.PackageUtils2
import app.core.feature.update.model.UpdateInfo
import app.core.feature.update.updater.api.Dialog2

class DefaultUpdateDialog : Dialog2 {
    /**
     * Must be set through setCallback before the user clicks a button; reading it while unset
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var clickCb: Dialog2.Callback
    override fun setCallback(cb: Dialog2.Callback) {
        clickCb = cb
    }

    override fun show(host: Any, info: UpdateInfo) {
        // The activity check runs first; any host that is neither type is rejected with an
        // exception.
        if (host is FragmentActivity) {
            show(host, info)
        } else if (host is Fragment) {
            show(host, info)
        } else {
            throw IllegalStateException("DefaultUpdateDialogImpl not support this DialogHost")
        }
    }

    private fun show(activity: FragmentActivity, info: UpdateInfo) {
        // Exactly one of the upgrade and download buttons starts visible: upgrade when this is
        // true, download otherwise.
        val isUpgrade = PackageUtils2.canUpgrade(activity)
        UpdateDialog()
                .setTitle(info.title)
                .setDescription(info.description)
                .setBanner(info.banner)
                .setUpgradeVisible(isUpgrade)
                .setDownloadVisible(!isUpgrade)
                .setDismissCallback {
                    dismissCallback?.invoke(this)
                }
                .setDownloadClickCallback {
                    clickCb.download(activity)
                }
                .setUpgradeClickCallback {
                    if (clickCb.upgrade(activity)) {
                        // After a successful upgrade request, the download button is made visible
                        // too.
                        it.setDownloadVisible(true, true)
                    }
                    false
                }
                .setForceUpdate(info.isForceUpdate)
                .show(activity.supportFragmentManager, "update_dialog")
    }

    private fun show(fragment: Fragment, info: UpdateInfo) {
        // requireContext throws if the fragment is not attached; the click handlers below also
        // call it at click time.
        val isUpgrade = PackageUtils2.canUpgrade(fragment.requireContext())
        UpdateDialog()
                .setTitle(info.title)
                .setDescription(info.description)
                .setBanner(info.banner)
                .setUpgradeVisible(isUpgrade)
                .setDownloadVisible(!isUpgrade)
                .setDismissCallback {
                    dismissCallback?.invoke(this)
                }
                .setDownloadClickCallback {
                    clickCb.download(fragment.requireContext())
                }
                .setUpgradeClickCallback {
                    if (clickCb.upgrade(fragment.requireContext())) {
                        it.setDownloadVisible(true, true)
                    }
                    false
                }
                .setForceUpdate(info.isForceUpdate)
                .show(fragment.childFragmentManager, "update_dialog")
    }

    private var dismissCallback: ((Dialog2) -> Unit)? = null
}
