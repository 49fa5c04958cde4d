package com.app.feature.update.impl

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.lorririx.feature.update.ui.UpdateDialog

import com.app.base.util.pkg.PackageUtils2
import com.app.feature.update.model.UpdateInfo
import app.core.feature.update.updater.api.Dialog2

class DefaultUpdateDialog : Dialog2 {
    private lateinit var clickCb: ClickCallback
    override fun setClickCb(cb: ClickCallback) {
        clickCb = cb
    }

    override fun show(host: Any, info: UpdateInfo) {
        if (host is FragmentActivity) {
            show(host, info)
        } else if (host is Fragment) {
            show(host, info)
        } else {
            throw IllegalStateException("DefaultUpdateDialogImpl not support this DialogHost")
        }
    }

    private fun show(activity: FragmentActivity, info: UpdateInfo) {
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
                    clickCb.onDownload(activity)
                }
                .setUpgradeClickCallback {
                    if (clickCb.onUpgrade(activity)) {
                        it.setDownloadVisible(true, true)
                    }
                    false
                }
                .setForceUpdate(info.forceUpdate)
                .show(activity.supportFragmentManager, "update_dialog")
    }

    private fun show(fragment: Fragment, info: UpdateInfo) {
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
                    clickCb.onDownload(fragment.requireContext())
                }
                .setUpgradeClickCallback {
                    if (clickCb.onUpgrade(fragment.requireContext())) {
                        it.setDownloadVisible(true, true)
                    }
                    false
                }
                .setForceUpdate(info.forceUpdate)
                .show(fragment.childFragmentManager, "update_dialog")
    }

    private var dismissCallback: ((Dialog2) -> Unit)? = null
}
