package core.common.base.ui.contract.dev

import app.core.base.common.utils.LogDispatcher

/** Developer mode lets the region block pass; this notes each time it did. */
object DeveloperModeHelper {
    fun onBlockSkipped() {
        LogDispatcher.instance.log("developer", "region block skipped in developer mode", false, true)
    }
}
