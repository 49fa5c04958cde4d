package lib.app.ui.common.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/** Toasts from any thread (shown on the main thread). */
object ToastUtils {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun showShort(context: Context, msg: String) = show(context, msg, Toast.LENGTH_SHORT)

    fun showLong(context: Context, msg: String) = show(context, msg, Toast.LENGTH_LONG)

    fun show(context: Context, msg: String, duration: Int = Toast.LENGTH_SHORT) {
        val appContext = context.applicationContext ?: context
        mainHandler.post { Toast.makeText(appContext, msg, duration).show() }
    }
}
