package app.core.logic

/** App-level services started with the app (InitHelper.startInit): the statistics upload, whose config the event records need. */
object AppStarter {

    @JvmStatic
    fun start() {
        EventLogger.INSTANCE.uploadLogs()
    }
}
