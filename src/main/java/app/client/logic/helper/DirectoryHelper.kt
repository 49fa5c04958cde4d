package app.client.logic.helper

import android.content.Context
import java.io.File

object DirectoryHelper {
    /** The app's log folder (feedback uploads its files). */
    @JvmStatic
    fun getLogDir(context: Context): File = File(context.filesDir, "log").apply { mkdirs() }
}
