/*
 * Shows a full-screen, non-cancelable overlay that places a tap target at the screen point given
 * in location and centers an animated finger guide on it. onCreate sizes the window and posts
 * positionGuide so that it runs after layout, when view sizes are known. Tapping the target calls
 * onClick(1) and dismisses. show does nothing when the host Activity is unusable; otherwise it
 * starts the animation and sets the AppPref flag. dismiss stops the animation.
 */
package ikil.ikiq.ikij.ikim.ikij

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorririx.logic.R
import com.lorririx.logic.main.widget.FingerGuideAnimView
import me.jessyan.autosize.utils.AutoSizeUtils
import vpn.app.notification.helper.AppPref

class FingerGuideDialog(
    val mContext: Context,
    val location: IntArray,
    val offset: Int = 0,
    val onClick: (showSuccess: Int) -> Unit = {}
) : Dialog(mContext, R.style.AlertDialogTheme) {

    // The animation is stopped even if the dialog is not showing, and super.dismiss runs only
    // while it is.
    override fun dismiss() {
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).stopAnimation()
        if (isShowing) {
            super.dismiss()
        }
    }

    fun positionGuide() {
        // Status bar height comes from the system dimen, or 24dp if that lookup throws.
        var statusBarHeightId: Int =
            mContext.resources.getIdentifier("status_bar_height", "dimen", "android")
        var statusBarHeight: Int
        try {
            statusBarHeight = mContext.resources.getDimensionPixelSize(statusBarHeightId)
        } catch (e: Resources.NotFoundException) {
            statusBarHeight = AutoSizeUtils.dp2px(mContext, 24f)
        }

        val m = findViewById<ImageView>(R.id.clickView).layoutParams as FrameLayout.LayoutParams
        m.marginStart = this.location[0]
        // Example: location (100, 300), a 72px status bar and 1.5dp = 4px give marginStart 100 and
        // topMargin 232.
        m.topMargin = this.location[1] - statusBarHeight + AutoSizeUtils.dp2px(mContext, 1.5f)
        findViewById<ImageView>(R.id.clickView).apply { layoutParams = m }
        findViewById<ImageView>(R.id.clickView).apply { layoutParams = m }

        val d = findViewById<FingerGuideAnimView>(R.id.fingerGuideView).findViewById<View>(R.id.handView)
        val fingerViewGuideParams =
            findViewById<FingerGuideAnimView>(R.id.fingerGuideView).layoutParams as FrameLayout.LayoutParams
        // Centers the guide horizontally on the target. With x = 100, a guide width of 200 and a
        // target width of 80, marginStart is 100 - 60 = 40.
        fingerViewGuideParams.marginStart =
            this.location[0] - (findViewById<FingerGuideAnimView>(R.id.fingerGuideView).width - findViewById<ImageView>(
                R.id.clickView
            ).width) / 2
        // Vertical centering uses the inner handView height rather than the guide view height, and
        // adds offset.
        fingerViewGuideParams.topMargin =
            (this.location[1] - statusBarHeight + this.offset) - (d.height - findViewById<ImageView>(
                R.id.clickView
            ).height) / 2
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).apply { layoutParams = fingerViewGuideParams }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.dialog_finger_guide)
        val d = window?.windowManager?.defaultDisplay
        window?.attributes?.let { params ->
            d?.let {
                params.width = it.width
            }
        }
        window?.attributes?.let { params ->
            run {
                params.height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        // Posting defers positioning until after layout, since widths and heights read as 0 before
        // that.
        findViewById<ImageView>(R.id.clickView).post {
            positionGuide()
        }
        // Back presses cannot close the overlay, so it closes only through a tap on the target.
        setCancelable(false)
        findViewById<ImageView>(R.id.clickView).setOnClickListener {
            onClick(1)
            dismiss()
        }
    }

    override fun show() {
        // Returns silently if the Activity is destroyed, finishing or lacks window focus, and then
        // the pref flag is not set.
        if (mContext is Activity && ((mContext as Activity).isDestroyed || !(mContext as Activity).hasWindowFocus() || (mContext as Activity).isFinishing)) {
            // 宿主Activity已销毁、无焦点或正在结束时不显示
            return
        }

        super.show()
        findViewById<FingerGuideAnimView>(R.id.fingerGuideView).startAnimation()
        AppPref.hasShowTurntableGuide = true
    }
}
