/*
 * Shows an update prompt on a host that must be a FragmentActivity or a Fragment, and throws for
 * any other host. The dialog is built from UpdateInfo, and PackageUtils2.canUpgrade decides
 * whether the upgrade button or the download button is visible. Button clicks go to the callback
 * given to setCallback, so setCallback must run before the user can click. The dismiss callback
 * runs in both branches, but only the activity branch sends DialogReporter events tagged with
 * eventSource.
 */
package app.platform.vpn.provider

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.core.feature.update.model.UpdateInfo
import app.core.feature.update.updater.api.Dialog2
import com.lorririx.logic.main.dialog.UpdateDialog
import com.app.base.util.pkg.PackageUtils2
import ikil.ikiq.ikij.ikim.ikik.DialogReporter

/**
 * 描述：默认的版本更新弹窗
 */
class DefaultUpdateDialogImpl : Dialog2{

    /**
     * lateinit, so a download or upgrade click before setCallback throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var clickCb: Dialog2.Callback
    /**
     * Sent with every report in the activity branch; stays empty unless the caller assigns it.
     */
    var eventSource = ""
    /**
     * Invoked with this wrapper, not the inner UpdateDialog, whenever the dialog is dismissed.
     */
    var dismissCallback: ((dialog: Dialog2) -> Unit)? = null
    override fun setCallback(cb: Dialog2.Callback) {
        clickCb = cb
    }

    override fun show(showLocation: Any, updateInfo: UpdateInfo) {
        if (showLocation is FragmentActivity) {
            // Exactly one of the two buttons starts visible: true shows upgrade only, and false
            // shows download only.
            val isInstalled = PackageUtils2.canUpgrade(showLocation)
            val dialog = UpdateDialog()
                .setTitle(updateInfo.title)
                .setDescription(updateInfo.description)
                .setBanner(updateInfo.banner)
                .setForceUpdate(updateInfo.isForceUpdate)
                .setUpgradeVisible(isInstalled)
                .setDownloadVisible(!isInstalled) // 未安装的APP隐藏更新按钮
                .setDismissCallback {
                    dismissCallback?.invoke(this)
                    DialogReporter.reporter.report(
                        "updator_dialog_show",
                        "updator_dialog_confirm",
                        "cancel",
                        eventSource
                    )
                }
                .setDownloadClickCallback {
                    DialogReporter.reporter.report(
                        "updator_dialog_show",
                        "updator_dialog_confirm",
                        "download",
                        eventSource
                    )

                    clickCb.download(showLocation)
                }
                .setUpgradeClickCallback {
                    // If upgrade returns true, the download button is also revealed, with the
                    // delay flag set.
                    if (clickCb.upgrade(showLocation)) {
                        it.setDownloadVisible(visible = true, delay = true)
                    }
                    DialogReporter.reporter.report(
                        "updator_dialog_show",
                        "updator_dialog_confirm",
                        "upgrade",
                        eventSource
                    )
                    // Every upgrade click hands false back to UpdateDialog, whatever upgrade
                    // returned.
                    false
                }
            dialog.show(showLocation.supportFragmentManager, "update_dialog")
            // Here eventSource is the first argument, while the click and dismiss reports pass it
            // last.
            DialogReporter.reporter.report(
                eventSource,
                "updator_dialog_show",
            )
        } else if (showLocation is Fragment) {
            // requireContext throws if the fragment is not attached, here and inside the click
            // callbacks.
            val isInstalled = PackageUtils2.canUpgrade(showLocation.requireContext())
            val dialog = UpdateDialog()
                .setTitle(updateInfo.title)
                .setDescription(updateInfo.description)
                .setBanner(updateInfo.banner)
                .setForceUpdate(updateInfo.isForceUpdate)
                .setUpgradeVisible(isInstalled)
                .setDownloadVisible(!isInstalled) // 未安装的APP隐藏更新按钮
                .setDismissCallback {
                    dismissCallback?.invoke(this)
                }
                .setDownloadClickCallback {
                    clickCb.download(showLocation.requireContext())
                }
                .setUpgradeClickCallback {
                    if (clickCb.upgrade(showLocation.requireContext())) {
                        it.setDownloadVisible(visible = true, delay = true)
                    }
                    false
                }
            // Uses the child fragment manager, so the dialog belongs to the host fragment.
            dialog.show(showLocation.childFragmentManager, "update_dialog")
        } else {
            throw IllegalStateException("DefaultUpdateDialogImpl not support this DialogHost")
        }
    }
}
