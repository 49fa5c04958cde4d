package lib.app.support.base.ui

import android.content.Context
import android.widget.Toast

/** Shows [msg] in a short toast. */
fun showToast(context: Context, msg: String) {
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
