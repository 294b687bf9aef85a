package brarono.be.nebula.ui.notification

import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Target of the reminder alarms. It posts the notification carried in the intent under the id
 * carried with it; the notification itself is built when the reminder is scheduled.
 */
class NotificationPublisher : BroadcastReceiver() {

    companion object {
        /**
         * Int extra: the id the notification is posted under.
         */
        const val NOTIFICATION_ID = "notification-id"

        /**
         * Parcelable extra: the Notification to post.
         */
        const val NOTIFICATION = "notification"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return

        @Suppress("DEPRECATION")
        val notification: Notification = intent.getParcelableExtra(NOTIFICATION) ?: return
        val id = intent.getIntExtra(NOTIFICATION_ID, 0)

        notificationManager.notify(id, notification)
    }
}
