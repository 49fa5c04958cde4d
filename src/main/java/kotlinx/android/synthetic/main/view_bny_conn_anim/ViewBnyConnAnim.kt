package kotlinx.android.synthetic.main.view_bny_conn_anim

import android.view.View
import android.widget.ImageView
import com.lorririx.logic.R

// the views of layout view_bny_conn_anim, as the kotlin-android-extensions plugin gave them
val View.animConnectingIv: ImageView get() = findViewById(R.id.animConnectingIv)
val View.animConnectedIv: ImageView get() = findViewById(R.id.animConnectedIv)
val View.animDisconnectIv: ImageView get() = findViewById(R.id.animDisconnectIv)
