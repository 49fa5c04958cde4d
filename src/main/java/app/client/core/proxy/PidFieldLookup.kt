/*
 * Reflectively fetches the declared pid field of the named process class and makes it accessible.
 */
package app.client.core.proxy

import java.lang.reflect.Field

object PidFieldLookup : () -> Field {
    override fun invoke(): Field {
        // Throws ClassNotFoundException or NoSuchFieldException when the runtime lacks this class
        // or field.
        val processImplClazz = Class.forName("java.lang.ProcessManager\$ProcessImpl")
        return processImplClazz.getDeclaredField("pid").apply {
            isAccessible = true
        }
    }
}
