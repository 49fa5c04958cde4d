package kotlinx.android.synthetic.main.activity_webview

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorririx.logic.R

// the views of layout activity_webview, as the kotlin-android-extensions plugin gave them
val Activity.webview: WebView get() = findViewById(R.id.webview)
val Activity.lyWebProgress: LinearLayout get() = findViewById(R.id.lyWebProgress)
val Activity.webCtrl: View get() = findViewById(R.id.webCtrl)
val Activity.webHome: ImageView get() = findViewById(R.id.webHome)
val Activity.webClose: ImageView get() = findViewById(R.id.webClose)
