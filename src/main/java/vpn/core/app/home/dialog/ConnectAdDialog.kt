package vpn.core.app.home.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import app.core.logic.manager.AdHelper
import app.core.logic.manager.NativeAdManager
import com.lorririx.logic.R
import com.lorririx.logic.main.widget.SkinNativeAdView
import ikil.ikiq.ikij.ikim.ikik.EventLogger

/** The dialog with the connected native ad that comes before the connected interstitial; [onDone] runs once it closes. */
class ConnectAdDialog(context: Context, private val onDone: () -> Unit) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home_dialog_connect_ad)
        setCanceledOnTouchOutside(false)
        NativeAdManager.getNative(AdHelper.CONNECTED_NATIVE_PLACEMENT)?.let {
            findViewById<SkinNativeAdView>(R.id.iv_cover).setupAd(it)
            findViewById<View>(R.id.layoutAd).visibility = View.VISIBLE
        }
        findViewById<View>(R.id.closeBtn).setOnClickListener { dismiss() }
        setOnDismissListener { onDone() }
    }

    override fun show() {
        super.show()
        EventLogger.log("connected_ad_window_show")
    }
}
