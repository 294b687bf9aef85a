package brarono.be.nebula.ui.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import brarono.be.nebula.R;
import brarono.be.nebula.core.ApplicationContextProvider;
import brarono.be.nebula.core.asset.AssetType;
import brarono.be.nebula.core.epg.ShowScheduleRequest;
import brarono.be.nebula.core.history.RemindersRequest;
import brarono.be.nebula.core.util.TranslationManager;
import brarono.be.nebula.data.epg.TVShowBroadcast;
import brarono.be.nebula.data.epg.TVShowDetail;
import brarono.be.nebula.data.epg.TVShowDetailProgram;
import brarono.be.nebula.data.responses.history.ReminderResponse;
import brarono.be.nebula.ui.boot.SplashScreen;

import com.android.volley.Response;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the entry point for all things related to reminders.
 * It hides the usage of alarmManager
 */
public class ReminderManager
{
    private static final String TAG              = "ReminderManager";
    private static int          notificationId   = 1;
    private static AlarmManager alarmManager     = null;

    private static void clearAllReminders()
    {
        // remove possible pending intents
        Realm lRealm = Realm.getDefaultInstance();
        // Cancel each stored alarm before deleting the records, since the records are the only
        // place the ids needed to rebuild the PendingIntents are kept.
        final RealmResults<Reminder> lResult = lRealm.where(Reminder.class).findAll();
        final List<Reminder> lStored = lRealm.copyFromRealm(lResult);
        for (int i = 0; i < lStored.size(); i++) {
            scheduleNotification(lStored.get(i).getContent(), lStored.get(i).getWhen(), lStored.get(i).getId(), ApplicationContextProvider.getContext(), true);
        }

        lRealm.executeTransaction(new Realm.Transaction()
        {
            @Override
            public void execute(Realm realm)
            {
                lResult.deleteAllFromRealm();
            }
        });
        lRealm.close();
    }

    private static Notification getNotification(String inContent, long inTimestamp, Context inContext)
    {
        Intent lNotificationIntent = new Intent(inContext, SplashScreen.class);
        lNotificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no flags, so every reminder notification shares one content intent
        // that opens SplashScreen. CLEAR_TOP|SINGLE_TOP reuses an existing instance on top of the
        // stack.
        PendingIntent lContentIntent = PendingIntent.getActivity(inContext, 0, lNotificationIntent, 0);

        Notification.Builder lBuilder = new Notification.Builder(inContext);
        lBuilder.setContentTitle(TranslationManager.getTranslation("detail_reminder_title"));
        lBuilder.setContentText(TranslationManager.getTranslation("detail_reminder_text", new String[]{inContent}));
        lBuilder.setSmallIcon(R.drawable.nowo_logo);
        lBuilder.setContentIntent(lContentIntent);
        // Shows the reminder's trigger time rather than the time the notification is posted.
        lBuilder.setWhen(inTimestamp);

        return lBuilder.build();
    }

    /**
     * Schedule a notification for a specific TV show.
     *
     * @param inTvProgram The TV show program object
     * @param inTvBroadcast The TV show broadcast object
     * @param inContext The context on which this method is being called
     * @param inRemove If a reminder has to be removed
     * @param inMinutesBefore Offset in milliseconds before the start of the show
     */
    public static void scheduleNotification(TVShowDetailProgram inTvProgram, TVShowBroadcast inTvBroadcast, Context inContext, boolean inRemove, long inMinutesBefore)
    {
        String lContent = inTvProgram.getTitle();
        // The offset is in milliseconds despite its name. Callers convert minutes, so 5 minutes is
        // 300000 ms before the start.
        long   lWhen    = inTvBroadcast.getPublishedTime().getStart().getTime() - inMinutesBefore;
        String lId      = inTvBroadcast.getId();
        scheduleNotification(lContent, lWhen, lId, inContext, inRemove);
    }

    /**
     * Schedule a notification for a specific TV show
     *
     * @param inContent The content of the reminder
     * @param inWhen The time for the reminder
     * @param inId The id of the schedule for the reminder
     * @param inContext The context on which this method is being called
     * @param inRemove If a reminder has to be removed
     */
    public static void scheduleNotification(String inContent, long inWhen, String inId, Context inContext, boolean inRemove)
    {
        Notification       lNotification = getNotification(inContent, inWhen, inContext);
        Intent             lAlarmIntent  = new Intent(inContext, NotificationPublisher.class);
        PendingIntent      lPendingIntent;

        // add a notification for the publisher
        lAlarmIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, notificationId++);
        lAlarmIntent.putExtra(NotificationPublisher.NOTIFICATION, lNotification);
        // The request code comes from the schedule id, so a removal rebuilds a PendingIntent that
        // matches the one set earlier. FLAG_UPDATE_CURRENT puts the newest notification into an
        // existing one.
        lPendingIntent = PendingIntent.getBroadcast(inContext, inId.hashCode(), lAlarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Realm lRealm = Realm.getDefaultInstance();


        // store the reminder, or delete the stored one when removing
        try {
            if (!inRemove) {
                Reminder lReminder = new Reminder();
                lReminder.setId(inId);
                lReminder.setContent(inContent);
                lReminder.setWhen(inWhen);

                lRealm.beginTransaction();
                lRealm.copyToRealm(lReminder);
                lRealm.commitTransaction();
            } else {
                // Removal deletes every stored record with this id.
                final RealmResults<Reminder> lResult = lRealm.where(Reminder.class).equalTo("id", inId).findAll();

                lRealm.executeTransaction(new Realm.Transaction()
                {
                    @Override
                    public void execute(Realm realm)
                    {
                        lResult.deleteAllFromRealm();
                    }
                });
            }
        } finally {
            if (lRealm.isInTransaction()) {
                lRealm.cancelTransaction();
            }
            lRealm.close();
        }

        if (alarmManager == null) {
            alarmManager = (AlarmManager) inContext.getSystemService(Context.ALARM_SERVICE);
        }

        if (inRemove) {
            // Cancels both the alarm and the PendingIntent, so a later getBroadcast for this id
            // creates a new one.
            alarmManager.cancel(lPendingIntent);
            lPendingIntent.cancel();
        } else {
            // RTC_WAKEUP fires at wall-clock time and wakes the device. A time already past fires
            // at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, inWhen, lPendingIntent);
        }
    }

    /**
     * This WILL remove all alarms and reset them.
     */
    public static void updateReminders()
    {

        // check if there is new data
        RemindersRequest lRemindersRequest = new RemindersRequest();
        lRemindersRequest.onSuccess(new Response.Listener<ArrayList<ReminderResponse>>()
        {
            @Override
            public void onResponse(final ArrayList<ReminderResponse> inResult)
            {
                // remove all notification alarms as they might have changed
                clearAllReminders();

                for (ReminderResponse lohnoes : inResult) {
                    final ReminderResponse lReminder = lohnoes;
                    if (lReminder.getType().equalsIgnoreCase(AssetType.SCHEDULE.getValue())) {
                        ShowScheduleRequest lScheduleRequest = new ShowScheduleRequest();
                        lScheduleRequest.id(lReminder.getId()).onSuccess(new Response.Listener<TVShowDetail>()
                        {
                            @Override
                            public void onResponse(TVShowDetail showDetail)
                            {
                                if (showDetail.getSchedule() != null) {
                                    if (showDetail.getSchedule().getPublishedTime().getStart().getTime() > System.currentTimeMillis()) {
                                        // Only future schedule-type shows are re-armed. Minutes
                                        // from the response become milliseconds, so 10 becomes
                                        // 600000. A failed detail request leaves that reminder
                                        // without an alarm.
                                        scheduleNotification(showDetail.getProgram(), showDetail.getSchedule(), ApplicationContextProvider.getContext(), false, lReminder.getMinutes() * 60 * 1000);
                                    }
                                }
                            }
                        }).execute();
                    }
                }
            }
        }).execute();
    }
}
