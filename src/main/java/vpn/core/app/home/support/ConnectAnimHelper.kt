package vpn.core.app.home.support

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

/** The full-screen connect animation laid over the home screen's [mainLayout]. */
class ConnectAnimHelper(private val mainLayout: FrameLayout) {
    private val animView = SVGAImageView(mainLayout.context).apply {
        visibility = View.GONE
        mainLayout.addView(this, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun showConnectingAnim() {
        animView.setCallback(null)
        animView.visibility = View.VISIBLE
        animView.startAnimation()
    }

    fun showConnectedAnim() {
        animView.visibility = View.VISIBLE
    }

    /** Plays the connected animation once, then hides it and runs [block]. */
    fun playConnectedAnim(block: () -> Unit) {
        animView.setCallback(object : SVGACallback {
            override fun onPause() {}
            override fun onFinished() = stopAndHideAnim(block)
            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        })
        animView.visibility = View.VISIBLE
        animView.startAnimation()
    }

    fun stopAnim() = animView.stopAnimation()

    fun resumeAnim() = animView.startAnimation()

    fun hideAnim() {
        animView.visibility = View.GONE
    }

    fun stopAndHideAnim(block: () -> Unit) {
        stopAnim()
        hideAnim()
        block()
    }

    fun release() {
        stopAnim()
        mainLayout.removeView(animView)
    }
}
