/*
 * Turns ReminderManager callbacks into alarm-driven notifications. The object registers itself as
 * listener when it is first accessed. An added reminder schedules a broadcast to
 * NotificationPublisher carrying a built Notification, and a removed one cancels the matching
 * alarm. Both paths build the same PendingIntent from the reminder id's hash, so cancellation
 * finds the alarm set earlier.
 */
package brarono.be.nebula.ui.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import brarono.be.nebula.R
import brarono.be.nebula.ui.boot.SplashScreen

import com.brarono.tv.androidlib.business.history.ReminderManager
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.history.Reminder
import com.brarono.tv.androidlib.util.PendingIntentUtil
import com.brarono.tv.util.log.Log

import java.util.ArrayList

object ReminderScheduler : ReminderManager.ReminderNotificationProtocol {
    private val TAG: String = ReminderScheduler::class.java.simpleName

    /**
     * Incremented on every scheduleNotification call, deletions included, so each broadcast gets a
     * fresh notification id starting at 1.
     */
    var notificationId: Int = 1

    /**
     * The fetched list is ignored; only add and remove trigger alarms.
     */
    override fun fetched(reminders: ArrayList<Reminder>) {}

    override fun added(reminder: Reminder) {
        scheduleNotification(reminder.content, reminder.time, reminder.id, false)
    }

    override fun removed(reminder: Reminder) {
        Log.d(TAG, "Deleting notification for: ${reminder.content}")
        scheduleNotification(reminder.content, reminder.time, reminder.id, true)
    }

    /**
     * Does nothing when no application context is available. The notification is built even when
     * deleting, because the intent must be rebuilt to match.
     */
    private fun scheduleNotification(content: String?, displayAt: Long?, id: String, delete: Boolean) {
        ApplicationContextProvider.context?.let { context ->
            createNotificationChannel()
            val cont = content ?: ""
            val notification: Notification = getNotification(cont, displayAt ?: 0)
            val notificationIntent = Intent(context, NotificationPublisher::class.java)
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId++)
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification)
            // The request code is id.hashCode(), and PendingIntent matching ignores extras. So add
            // and remove for one reminder id resolve to the same PendingIntent, and
            // FLAG_UPDATE_CURRENT swaps in the newest extras.
            val pendingIntent = PendingIntent.getBroadcast(
                context, id.hashCode(), notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntentUtil.immutableFlag
            )

            try {
                // The AlarmManager is looked up once and cached in the field below.
                if (alarmManager == null) {
                    alarmManager = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager
                }

                if (delete) {
                    alarmManager?.cancel(pendingIntent)
                    pendingIntent.cancel()
                } else {
                    // A null displayAt sets no alarm, even though the notification was built with
                    // time 0; RTC_WAKEUP expects wall-clock milliseconds.
                    displayAt?.let {
                        alarmManager?.set(AlarmManager.RTC_WAKEUP, it, pendingIntent)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception on database")
                e.printStackTrace()
            }
        }
    }

    /**
     * Channel id and name are both the app_name string, and getNotification uses the same id.
     * Calling this on every schedule is harmless because recreating an existing channel with the
     * same values does nothing.
     */
    private fun createNotificationChannel() {

        //If on Oreo then notification required a notification channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val name = ApplicationContextProvider.context?.getString(R.string.app_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(name, name, importance)

            val notificationManager = ApplicationContextProvider.context?.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(notificationChannel)
        }
    }

    private var alarmManager: AlarmManager? = null

    /**
     * Tapping the notification opens SplashScreen, with CLEAR_TOP and SINGLE_TOP set to reuse an
     * existing instance.
     */
    private fun getNotification(content: String, time: Long): Notification {
        val intent = Intent(ApplicationContextProvider.context, SplashScreen::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(ApplicationContextProvider.context, 0, intent, PendingIntentUtil.immutableFlag)

        val builder: Notification.Builder =  Notification.Builder(ApplicationContextProvider.context)
        builder.setContentTitle(TranslationManager.getTranslation("detail_reminder_title"))
        // The reminder content fills the text template's argument.
        builder.setContentText(TranslationManager.getTranslation("detail_reminder_text", *arrayOf(content)))
        builder.setSmallIcon(R.drawable.logo_notification)
        builder.setContentIntent(pendingIntent)
        builder.setWhen(time)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(ApplicationContextProvider.context?.getString(R.string.app_name));
        }
        ApplicationContextProvider.context?.resources?.let { builder.setColor(it.getColor(R.color.colorAccent)) }

        return builder.build()
    }

    /**
     * Runs on first access of the object, so callbacks arrive only after something has touched
     * ReminderScheduler.
     */
    init {
        ReminderManager.setListener(this)
    }

    fun updateReminders() {
        ReminderManager.updateReminders()
    }
}
