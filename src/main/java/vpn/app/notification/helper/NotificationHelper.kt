/*
 * Posts and removes the app's status notification. showNotification and dismissNotification always
 * delegate to StatusNotifier, and on Android 8.0 and later they also post or cancel a second
 * notification through NotificationManagerCompat. That second notification uses the "storm"
 * channel, which createChannel registers just before each post. postNotification and
 * cancelNotification share the fixed id 4097, so posting again replaces the earlier notification.
 */
package vpn.app.notification.helper

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.fast.vpn.icescream.proxy.R
import com.lorririx.logic.main.MainActivity
import com.lorririx.logic.main.model.ConnectModel

import service.status.notify.StatusNotifier

object NotificationHelper {

    fun showNotification(context: Context, id: Int) {
        // The extra notification needs a channel, and channels only exist from API 26, hence the
        // version gate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StatusNotifier.show(context, id)
            postNotification(context)
        } else {
            StatusNotifier.show(context, id)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun postNotification(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        // The channel must exist before the builder references its "storm" id; creating a channel
        // with an id that already exists does not add a duplicate.
        createChannel(manager)
        val builder = NotificationCompat.Builder(context, "storm")
        val notification = builder.setSmallIcon(R.mipmap.app_icon_small)
                .setDefaults(8)
                .setAutoCancel(true)
                .setSound(null)
                .setContentIntent(PendingIntent.getActivity(context, 0, Intent(context, MainActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT))
                .setContentTitle(context.getString(if (ConnectModel.INSTANCE.state.isConnected) R.string.VPNServiceRunning else R.string.VPNServiceNotRunning))
                .setContentText(context.getString(R.string.AppRunning))
                .build()
        // 针对各种自定义设置
        applyMessageCount(notification)
        manager.notify(4097, notification)
    }

    fun dismissNotification(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StatusNotifier.hide(context)
            cancelNotification(context)
        } else {
            StatusNotifier.hide(context)
        }
    }

    fun cancelNotification(context: Context) {
        val manager = NotificationManagerCompat.from(context)
        // Uses the same id as postNotification; if nothing was posted, the cancel does nothing.
        manager.cancel(4097)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun createChannel(manager: NotificationManagerCompat) {
        // Minimum importance means the notification makes no sound and shows no heads-up.
        val channel = NotificationChannel("storm", "com.free.vpn",
                NotificationManager.IMPORTANCE_MIN)
        channel.enableLights(true)
        channel.lightColor = Color.RED
        channel.setShowBadge(true)
        channel.setSound(null, null)
        manager.createNotificationChannel(channel)
    }

    /**
     * When the lowercased brand matches one of two names, reflection reads the notification's
     * extraNotification field and calls setMessageCount(1) on it. For any other brand, or if the
     * field or method is missing, the notification is left unchanged and any failure's stack trace
     * is printed. The same instance is always returned.
     */
    fun applyMessageCount(notification: Notification): Notification {
        val brandName = Build.BRAND.lowercase()
        // 小米手机 MIUI 系统
        val isMIUI = "xiaomi" == brandName || "redmi" == brandName
        if (isMIUI) {
            try {
                val extraNotificationField = notification.javaClass.getDeclaredField("extraNotification")
                val extraNotification = extraNotificationField.get(notification)
                val setMessageCountMethod = extraNotification.javaClass.getDeclaredMethod("setMessageCount", Int::class.java)
                setMessageCountMethod.invoke(extraNotification, 1)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return notification
    }
}
