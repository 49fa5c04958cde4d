package kotlinx.android.synthetic.main.activity_link_report

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.github.florent37.expansionpanel.ExpansionLayout
import com.lorririx.logic.R
import com.lorririx.logic.main.widget.RateStarView
import com.lorririx.logic.main.widget.SkinNativeAdView

// the views of layout activity_link_report, as the kotlin-android-extensions plugin gave them
val Activity.btnFeedback: TextView get() = findViewById(R.id.btnFeedback)
val Activity.btnRateUs: TextView get() = findViewById(R.id.btnRateUs)
val Activity.layoutAd: ExpansionLayout get() = findViewById(R.id.layoutAd)
val Activity.layoutAdCardView: View get() = findViewById(R.id.layoutAdCardView)
val Activity.nativeAdView: SkinNativeAdView get() = findViewById(R.id.nativeAdView)
val Activity.rateStarView: RateStarView get() = findViewById(R.id.rateStarView)
val Activity.textData: TextView get() = findViewById(R.id.textData)
val Activity.textDuration: TextView get() = findViewById(R.id.textDuration)
