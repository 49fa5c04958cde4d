package kotlinx.android.synthetic.main.activity_test_result_v2

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lorririx.logic.R
import com.lorririx.logic.main.widget.SkinNativeAdView

// the views of layout activity_test_result_v2, as the kotlin-android-extensions plugin gave them
val Activity.action1Layout get() = findViewById<View>(R.id.action1Layout)
val Activity.action1Btn get() = findViewById<TextView>(R.id.action1Btn)
val Activity.action2Btn get() = findViewById<TextView>(R.id.action2Btn)
val Activity.loadingPb get() = findViewById<ProgressBar>(R.id.loadingPb)
val Activity.nativeAdView get() = findViewById<SkinNativeAdView>(R.id.nativeAdView)
val Activity.pingTv get() = findViewById<TextView>(R.id.pingTv)
val Activity.jittersTv get() = findViewById<TextView>(R.id.jittersTv)
val Activity.textDownload get() = findViewById<TextView>(R.id.textDownload)
val Activity.textUpload get() = findViewById<TextView>(R.id.textUpload)
