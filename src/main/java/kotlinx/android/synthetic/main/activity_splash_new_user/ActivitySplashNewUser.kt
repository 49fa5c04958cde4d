package kotlinx.android.synthetic.main.activity_splash_new_user

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorririx.logic.R

// the views of layout activity_splash_new_user, as the kotlin-android-extensions plugin gave them
val Activity.selectedLayout: View get() = findViewById(R.id.selectedLayout)
val Activity.selectedIv: ImageView get() = findViewById(R.id.selectedIv)
val Activity.privatePolicyTv: TextView get() = findViewById(R.id.privatePolicyTv)
val Activity.enterTv: TextView get() = findViewById(R.id.enterTv)
