package service.status.notify

import android.content.Context
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fast.vpn.icescream.proxy.R

/** The ongoing app-status notification (channel "storm", created by NotificationHelper), shown under the caller's id. */
object StatusNotifier {
    private var shownId: Int? = null

    @JvmStatic
    fun show(context: Context, id: Int) {
        val notification = NotificationCompat.Builder(context, "storm")
            .setSmallIcon(R.mipmap.app_icon_small)
            .setContentTitle(context.getString(R.string.AppRunning))
            .setOngoing(true)
            .build()
        NotificationManagerCompat.from(context).notify(id, notification)
        shownId = id
    }

    @JvmStatic
    fun hide(context: Context) {
        shownId?.let { NotificationManagerCompat.from(context).cancel(it) }
        shownId = null
    }
}
