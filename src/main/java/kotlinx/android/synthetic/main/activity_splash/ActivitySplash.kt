package kotlinx.android.synthetic.main.activity_splash

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lorririx.logic.R
import com.opensource.svgaplayer.SVGAImageView

// the views of layout activity_splash, as the kotlin-android-extensions plugin gave them
val Activity.logoLayout: LinearLayout get() = findViewById(R.id.logoLayout)
val Activity.logoSVGA: SVGAImageView get() = findViewById(R.id.logoSVGA)
val Activity.nameSVGA: SVGAImageView get() = findViewById(R.id.nameSVGA)
val Activity.progressBar: ProgressBar get() = findViewById(R.id.progressBar)
val Activity.progressTips: TextView get() = findViewById(R.id.progressTips)
val Activity.newUserLayout: View get() = findViewById(R.id.newUserLayout)
val Activity.selectedLayout: View get() = findViewById(R.id.selectedLayout)
val Activity.selectedIv: ImageView get() = findViewById(R.id.selectedIv)
val Activity.privatePolicyTv: TextView get() = findViewById(R.id.privatePolicyTv)
val Activity.enterTv: TextView get() = findViewById(R.id.enterTv)
