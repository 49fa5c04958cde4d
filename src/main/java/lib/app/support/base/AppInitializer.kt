package lib.app.support.base

import android.app.Application
import app.core.base.common.utils.LogDispatcher
import app.core.base.common.utils.LogUtil

/** Base-library start: the log switch of the two log dispatchers (the Application context is read through AppContext.get()). */
object AppInitializer {

    @JvmStatic
    fun initialize(app: Application, debug: Boolean) {
        LogDispatcher.instance.setDebugEnabled(debug)
        LogUtil.instance.setDebug(debug)
    }
}
