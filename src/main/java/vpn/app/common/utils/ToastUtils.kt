package vpn.app.common.utils

import android.content.Context
import android.widget.Toast

/** Short toasts. */
object ToastUtils {

    @JvmStatic
    fun show(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
