package common.core.ui.view.toast

import android.content.Context
import lib.app.ui.common.utils.ToastUtils

/** A short toast, shown on the main thread. */
object ToastHelper {
    fun show(context: Context, msg: String) = ToastUtils.showShort(context, msg)
}
