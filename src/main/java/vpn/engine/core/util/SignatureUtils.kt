package vpn.engine.core.util

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** Hash of the app's signing certificate. */
object SignatureUtils {
    /** Lower-case SHA-1 hex of the first signing certificate of [packageName] ("" when unknown). */
    @Suppress("DEPRECATION")
    fun signatureHash(context: Context, packageName: String): String {
        val signature = try {
            context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures?.firstOrNull()
        } catch (e: Exception) {
            null
        } ?: return ""
        return MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
