/*
 * Shows a centered, full-width, non-cancelable prompt. OK calls onClick(true) and the close image
 * calls onClick(false), and both then dismiss. The close image fades in over 200ms, 1.5s after
 * onCreate.
 */
package ikil.ikiq.ikij.ikim.ikij

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorririx.logic.R

class PromptDialog(
    context: Context,
    val onClick: (Boolean) -> Unit
) : Dialog(context, R.style.AlertDialogTheme) {

    fun fadeInCloseImage() {
        // The delayed post is never cancelled, so this guard skips the fade when the dialog is
        // dismissed first.
        if (!isShowing) return
        val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 200L
        animator.addUpdateListener {
            val value = it.animatedValue as Float
            // Rechecked on every frame, because the dialog may be dismissed during the 200ms fade.
            if (isShowing) {
                findViewById<ImageView>(R.id.imageClose).alpha = value
            }
        }
        animator.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.window?.setGravity(Gravity.CENTER)
        setContentView(R.layout.dialog_prompt)
        val d = window?.windowManager?.defaultDisplay
        window?.attributes?.let { params ->
            d?.let {
                params.width = it.width

            }
        }
        // With no back-press cancel, the two buttons are the only ways to close the dialog and
        // trigger onClick.
        setCancelable(false)

        findViewById<FrameLayout>(R.id.btnOk).setOnClickListener {
            onClick(true)
            dismiss()
        }

        findViewById<ImageView>(R.id.imageClose).setOnClickListener {
            onClick(false)
            dismiss()
        }

        Handler(Looper.getMainLooper()).postDelayed({
            fadeInCloseImage()
        }, 1500L)
    }
}
