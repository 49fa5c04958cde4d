package engine.base.core.protect

import java.io.File

/** The unix socket path of the QoS test's protect server (`<dataDir>/protect_path2`), created once. */
object ProtectPath {
    @JvmField
    var file: File? = null
}
