package kotlinx.android.synthetic.main.fragment_speed_test

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.lorririx.logic.R
import com.lorririx.logic.main.widget.SpeedTestProgressView

// The views of layout fragment_speed_test as the kotlin-android-extensions plugin gave them to SpeedTestFragment
// (null once the fragment's view is gone)
val Fragment.buttonLayout get() = FragmentSpeedTestViews.find<View>(this, R.id.buttonLayout)
val Fragment.testLayout get() = FragmentSpeedTestViews.find<View>(this, R.id.testLayout)
val Fragment.testProgress get() = FragmentSpeedTestViews.find<SpeedTestProgressView>(this, R.id.testProgress)
val Fragment.loadingBar get() = FragmentSpeedTestViews.find<ProgressBar>(this, R.id.loadingBar)
val Fragment.loadingText get() = FragmentSpeedTestViews.find<TextView>(this, R.id.loadingText)
val Fragment.plateSpeedTv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.plateSpeedTv)
val Fragment.plateStateTv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.plateStateTv)
val Fragment.pointerIv get() = FragmentSpeedTestViews.find<ImageView>(this, R.id.pointerIv)
val Fragment.pointerLightIv get() = FragmentSpeedTestViews.find<ImageView>(this, R.id.pointerLightIv)
val Fragment.leftIcon get() = FragmentSpeedTestViews.find<ImageView>(this, R.id.leftIcon)
val Fragment.rightIcon get() = FragmentSpeedTestViews.find<ImageView>(this, R.id.rightIcon)
val Fragment.pingTv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.pingTv)
val Fragment.jittersTv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.jittersTv)
val Fragment.textDownload get() = FragmentSpeedTestViews.find<TextView>(this, R.id.textDownload)
val Fragment.textUpload get() = FragmentSpeedTestViews.find<TextView>(this, R.id.textUpload)
val Fragment.waitDownload get() = FragmentSpeedTestViews.find<ImageView>(this, R.id.waitDownload)
val Fragment.waitUpload get() = FragmentSpeedTestViews.find<ImageView>(this, R.id.waitUpload)
val Fragment.unit_0K_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_0K_Tv)
val Fragment.unit_256K_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_256K_Tv)
val Fragment.unit_512K_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_512K_Tv)
val Fragment.unit_1M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_1M_Tv)
val Fragment.unit_2M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_2M_Tv)
val Fragment.unit_4M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_4M_Tv)
val Fragment.unit_8M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_8M_Tv)
val Fragment.unit_20M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_20M_Tv)
val Fragment.unit_50M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_50M_Tv)
val Fragment.unit_100M_Tv get() = FragmentSpeedTestViews.find<TextView>(this, R.id.unit_100M_Tv)
