/*
 * Holds process-wide SDK state in one singleton: a shared Gson instance, connection settings, and
 * a server list cached both in memory and in SharedPreferences. Assigning servers stores it as
 * JSON along with a UTC timestamp, and isCacheExpired checks that timestamp against a 30-minute
 * window. Reading servers falls back to the stored JSON while the in-memory copy is null. The
 * nested objects run encode and decode calls on single-threaded, non-cancellable dispatchers and
 * pass along a lazily cached PackageInfo.
 */
package sdkcore.internal.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.os.HandlerThread
import com.miderex.sdk.connection.ConnectionConfig
import com.miderex.sdk.connection.model.AllServers2
import com.miderex.ss.Er
import ikil.ikil.ikig.GsonProvider
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import sdkcore.internal.repository.datasource.DeviceInfo
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.Executors

internal object AppContext {
    // Cached server list is considered stale after 30 minutes
    private const val DEFAULT_CACHE_EXPIRATION_TIME = 1800000L

    val gson by lazy {
        GsonProvider.gsonWithAdapters.value
    }

    private val ready by lazy {
        HandlerThread("dd").apply { start() }
    }
    var isCacheExpired: Boolean? = null
        private set
        get() {
            // Expired means now is past cacheUpdateTime plus 30 minutes: a stamp of 1,000,000 ms
            // expires after 2,800,000 ms. A stamp of 0 means nothing was ever stored, so the cache
            // counts as expired.
            field = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time.let {
                if (0L == cacheUpdateTime) {
                    true
                } else {
                    val cacheExpirationTime = (cacheUpdateTime ?: 0L) + DEFAULT_CACHE_EXPIRATION_TIME
                    cacheExpirationTime  < it
                }
            }
            return field
        }
    var connectCount: Int = -1
        private set
        get() {
            // -1 marks a value that has not been loaded yet, so the first read takes
            // "ConnectCount" from preferences and falls back to 1.
            if (-1 ==field) field = DeviceInfo.instance.preferences.getInt("ConnectCount", 1)
            return field
        }
    fun gson() = gson

    var cacheUpdateTime: Long? = null
        private set
        get() {
            // Null means the value is not loaded yet, and the first read takes the stored stamp.
            // An absent key gives 0, which isCacheExpired treats as expired.
            if (null == field) field = DeviceInfo.instance.preferences.getLong("cacheAllServersUpdateTime2", 0)
            return field
        }
    private var cacheFlag: Boolean? = null

    var servers: AllServers2? = null
        set(value) {
            field = value
            // The JSON and the timestamp are written in two separate edits. The setter also
            // updates the in-memory stamp, so later expiry checks use the new time without going
            // back to preferences.
            DeviceInfo.instance.preferences.edit().putString("allServers2", gson.toJson(field)).apply()
            DeviceInfo.instance.preferences.edit().putLong("cacheAllServersUpdateTime2", Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time ).apply()
            cacheUpdateTime = Calendar.getInstance(TimeZone.getTimeZone("UTC")).time.time
        }
        get() {
            if (null == field) {
                DeviceInfo.instance.preferences.getString("allServers2", null)?.let {
                    // The type from AllServersType gives Gson the target type to parse into. When
                    // nothing is stored, the field stays null, so the next read checks preferences
                    // again.
                    field = gson.fromJson(it, AllServersType().type)
                }
            }

            return field
        }

    @JvmField
    internal var connectionConfig: ConnectionConfig? = null
    @JvmField
    var debugLogging = false
    var useBypassHost = false
    var clientName: String? = null
    var referrer: String? = null
    private val executorLazy = lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }
    val dispatcher by executorLazy
    private var initialized = false

    init {
        // Putting the -1 sentinel back makes the next read of connectCount reload it from
        // preferences.
        connectCount = -1
        initialized = true
    }

    object SyncAESEncrypt {
        private var packageInfo: PackageInfo? = null

        private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

        @SuppressLint("PackageManagerGetSignatures")
        fun getPackageInfo(context: Context?): PackageInfo? {
            // The result is cached once it is non-null. A null context leaves it null, so a later
            // call tries again.
            if (packageInfo == null) {
                packageInfo = context?.packageManager
                    ?.getPackageInfo(context.packageName, 64)
            }
            return packageInfo
        }

        // Only the first string is forwarded to the decoder; the second argument is passed as null
        fun decodeAsync(context: Context, str1: String?, str2: String?) = GlobalScope.async(dispatcher + NonCancellable) { Er.decode(context, getPackageInfo(context), str1, null) }

        suspend fun encodeSync(context: Context, url: String, pl: String, flag: Boolean): String {
            // NonCancellable lets the encode finish even if the caller is cancelled. The single
            // thread runs Er calls one at a time.
            return withContext(dispatcher + NonCancellable) {
                Er.encode(context, getPackageInfo(context), url, pl, flag)
            }
        }
    }

    object Verifier {
        // the signing certificates handed to the native signature check
        fun signatureProvider(context: Context) = SyncAESEncrypt.getPackageInfo(context)
    }
}
