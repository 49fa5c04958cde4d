package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorririx.logic.R
import com.lorririx.logic.main.widget.FingerGuideAnimView
import com.lorririx.logic.main.widget.ServerSelectView

// the views of layout activity_main, as the kotlin-android-extensions plugin gave them
val Activity.mainLayout: FrameLayout get() = findViewById(R.id.mainLayout)
val Activity.appListView: RecyclerView get() = findViewById(R.id.appListView)
val Activity.boostingIv: ImageView get() = findViewById(R.id.boostingIv)
val Activity.btnConnect: TextView get() = findViewById(R.id.btnConnect)
val Activity.btnSetting: ImageView get() = findViewById(R.id.btnSetting)
val Activity.btnSpeedTest: ImageView get() = findViewById(R.id.btnSpeedTest)
val Activity.btnStop: TextView get() = findViewById(R.id.btnStop)
val Activity.btnTurntable: ImageView get() = findViewById(R.id.btnTurntable)
val Activity.clickGuideLayout: View get() = findViewById(R.id.clickGuideLayout)
val Activity.connectAnimViewContainer: FrameLayout get() = findViewById(R.id.connectAnimViewContainer)
val Activity.connectProgressDesc: TextView get() = findViewById(R.id.connectProgressDesc)
val Activity.connectProgressLayout: View get() = findViewById(R.id.connectProgressLayout)
val Activity.connectProgressTime: TextView get() = findViewById(R.id.connectProgressTime)
val Activity.connectProgressTitle: TextView get() = findViewById(R.id.connectProgressTitle)
val Activity.downloadIv: ImageView get() = findViewById(R.id.downloadIv)
val Activity.fingerGuideView: FingerGuideAnimView get() = findViewById(R.id.fingerGuideView)
val Activity.imageConnectedBg: ImageView get() = findViewById(R.id.imageConnectedBg)
val Activity.layoutConnectButton: View get() = findViewById(R.id.layoutConnectButton)
val Activity.layoutSpeed: View get() = findViewById(R.id.layoutSpeed)
val Activity.layoutTest: View get() = findViewById(R.id.layoutTest)
val Activity.layoutTestTv: TextView get() = findViewById(R.id.layoutTestTv)
val Activity.reddotIv: ImageView get() = findViewById(R.id.reddotIv)
val Activity.serverView: ServerSelectView get() = findViewById(R.id.serverView)
val Activity.textConnectTime: TextView get() = findViewById(R.id.textConnectTime)
val Activity.textDownloadSpeed: TextView get() = findViewById(R.id.textDownloadSpeed)
val Activity.textUploadSpeed: TextView get() = findViewById(R.id.textUploadSpeed)
val Activity.uploadIv: ImageView get() = findViewById(R.id.uploadIv)
val Activity.viewDivider: View get() = findViewById(R.id.viewDivider)
