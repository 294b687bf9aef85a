/*
 * Robolectric tests of reminders and recordings, seen from detail screens, the reminders page, the
 * recordings pages and the series folder screen. Each test starts signed in and derives its
 * broadcasts from the backend's clock. News 24 repeats a two-hour line-up and Drama One a
 * three-hour Harbour Lights slot, and openProgramme opens a detail screen from the channel and
 * start time. The local await, find and shows wait on and search the view tree without an
 * activity. Checks cover backend requests, cached recording lists, alarms, notifications and
 * dialogs.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.boot.SplashScreen;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.recordings.CreateRecordingActivity;
import brarono.be.nebula.ui.recordings.RecordingsActivity;
import brarono.be.nebula.ui.util.IntentResolver;
import com.brarono.tv.androidlib.business.history.ReminderManager;
import com.brarono.tv.androidlib.business.recordings.RecordingManager;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.recording.Recording;
import com.brarono.tv.androidlib.data.recording.Subscription;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** Reminders and recordings, each job from the program's start as alice (a session kept from before). */
@RunWith(RobolectricTestRunner.class)
public class RemindersAndRecordingsTest extends JobsTestBase {
    /**
     * Milliseconds in a minute.
     */
    private static final long MIN = 60_000;
    /**
     * Application context, used for system services and for resolving colours.
     */
    private final Context context = ApplicationProvider.getApplicationContext();


    /**
     * Polls the condition, idling the main looper 100 ms and sleeping 20 ms of real time between
     * checks. It fails with the given name once 20 real seconds have passed. A condition true at
     * the first check returns at once.
     */
    private static void await(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(20).toNanos();
        while (!done.getAsBoolean()) {
            assertTrue("timed out: " + what, System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Start (ms) of News 24's first "News at the Hour" two hours or more from now: its line-up repeats every 2 hours. */
    private long futureNewsStart() {
        // Rounds now down to its two-hour period and adds two periods, so the start lies more than
        // 2 and at most 4 hours ahead. With now at minute 310, the index is 310 / 120 = 2, giving
        // minute 480, 170 minutes later.
        long period = 120 * MIN;
        return (backend.nowMs() / period + 2) * period;
    }

    private DetailActivity openProgramme(String program, long start) {
        // Programmes opened without a channel are on News 24.
        return openProgramme(program, "ch-news", start);
    }

    private DetailActivity openProgramme(String program, String channel, long start) {
        // The schedule id is sch-, the channel, a dash and the start in minutes: ch-news at minute
        // 480 gives sch-ch-news-480.
        Intent intent = IntentResolver.getIntentForTVShow(program, "sch-" + channel + "-" + start / MIN, false, null);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Whether a view shown below root has a text ending with this text. */
    private static boolean shows(View root, String text) {
        return find(root, text) != null;
    }

    /** The shown view below root whose text ends with text, or null. */
    private static View find(View root, String text) {
        // Searches depth-first, parent before children, and returns the first match. endsWith lets
        // a suffix such as % used match a text with a number in front. Views inside a hidden
        // ancestor fail isShown, though the search still walks into them.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().endsWith(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private boolean tinted(ImageView view, int color) {
        // True when the view's colour filter equals a SRC_ATOP filter of the resolved colour; the
        // view must not be null.
        return new PorterDuffColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_ATOP).equals(view.getColorFilter());
    }

    /** Whether the card shows its reminder button in the colour of a reminder set (or not). */
    private boolean reminderShown(DetailActivity detail, boolean set) {
        ImageView b = detail.findViewById(R.id.reminder_button);
        // A set reminder shows icon_selected and an unset one icon_disabled; a missing or hidden
        // button gives false, so the wait goes on.
        return b != null && b.isShown() && tinted(b, set ? R.color.icon_selected : R.color.icon_disabled);
    }

    @Test
    public void aReminderSetOnAFutureProgrammeIsKeptAlarmedPostedAtItsTimeAndCleared() throws Exception {
        startAsAlice();
        long start = futureNewsStart();
        // News at the Hour opens each two-hour period, so futureNewsStart is always one of its
        // broadcasts.
        DetailActivity detail = openProgramme("p-news-hour", start);
        // Waits for the button in its unset colour before tapping it.
        await("the reminder button", () -> reminderShown(detail, false));
        detail.findViewById(R.id.reminder_button).performClick();

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Setting the reminder must schedule an alarm and send one PUT keyed by the schedule id.
        await("the alarm", () -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(1, backend.count("PUT /api/history/v1/reminder/SCHEDULE/sch-ch-news-" + start / MIN));
        await("the card shows the reminder", () -> reminderShown(detail, true));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm fires at the broadcast's start itself.
        assertEquals(start, alarm.getTriggerAtMs());

        // at its time the alarm's broadcast posts the notification, whose tap opens the app
        alarm.operation.send();
        // Idling runs the work the alarm's PendingIntent queued before the notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(posted).getContentText().toString().contains("News at the Hour"));
        // Tapping the notification opens SplashScreen, so the app starts as usual.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // a restart (the device lost its alarms) re-arms it from the backend, and a new card reads it back
        context.getSystemService(AlarmManager.class).cancel(alarm.operation);
        // After the cancel no alarm is left, as after the device lost them.
        assertEquals(null, alarms.peekNextScheduledAlarm());
        // Starting again must read the reminder back from the backend and arm the alarm at the
        // same time as before.
        startAsAlice();
        await("the alarm set again at start", () -> alarms.peekNextScheduledAlarm() != null);
        assertEquals(start, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        DetailActivity again = openProgramme("p-news-hour", start);
        // A fresh detail screen must show the reminder as set.
        await("the new card shows the reminder", () -> reminderShown(again, true));

        // cleared on the card: gone from the backend and the alarm cancelled
        again.findViewById(R.id.reminder_button).performClick();
        // Tapping the set reminder clears it: the alarm goes and the backend gets one DELETE.
        await("the alarm cancelled", () -> alarms.peekNextScheduledAlarm() == null);
        assertEquals(1, backend.count("DELETE /api/history/v1/reminder/SCHEDULE/sch-ch-news-" + start / MIN));
        await("the card shows no reminder", () -> reminderShown(again, false));
    }

    @Test
    public void theRemindersPageListsTheRemindedProgrammesOrSaysThereAreNone() throws Exception {
        MainActivity main = startAsAlice();
        openFromMore(main, "Reminders");
        View root = main.getWindow().getDecorView();
        // With no reminders, the page opens on its empty message.
        await("the no-reminders message", () -> shows(root, "You have no reminders."));

        Reminder reminder = new Reminder();
        reminder.setType(AssetType.SCHEDULE);
        // The id follows the form openProgramme uses, and the time is the broadcast's start.
        reminder.setId("sch-ch-news-" + futureNewsStart() / MIN);
        reminder.setTime(futureNewsStart());
        // Added directly in ReminderManager, the reminder must reach the open page without
        // reopening it.
        ReminderManager.INSTANCE.add(reminder);
        await("the reminded programme", () -> shows(root, "News at the Hour"));
        // The empty message must be gone once a reminder is listed.
        assertTrue(!shows(root, "You have no reminders."));
    }

    @Test
    public void aProgrammeRecordedFromItsCardIsPlannedWithItsBuffersAndProtection() throws Exception {
        startAsAlice();
        // alice has a recording of what News 24 aired 5 hours ago: this records the other programme
        boolean newsHourRecorded = (backend.nowMs() - 300 * MIN) % (120 * MIN) < 60 * MIN;
        String program = newsHourRecorded ? "p-business-weekly" : "p-news-hour";
        DetailActivity detail = openProgramme(program, futureNewsStart() + (newsHourRecorded ? 60 * MIN : 0));
        View root = detail.getWindow().getDecorView();
        await("the record button", () -> shows(root, "Detail recording start"));
        find(root, "Detail recording start").performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The record button opens the create-recording form rather than recording at once.
        assertEquals(CreateRecordingActivity.class.getName(), next.getComponent().getClassName());

        CreateRecordingActivity create = Robolectric.buildActivity(CreateRecordingActivity.class, next).setup().get();
        PreferenceFragment form = (PreferenceFragment) create.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until the form's preferences exist before setting them.
        await("the recording form", () -> form.findPreference("recording_before_time_temp") != null);
        ((ListPreference) form.findPreference("recording_before_time_temp")).setValue("600000");
        ((ListPreference) form.findPreference("recording_after_time_temp")).setValue("1800000");
        ((CheckBoxPreference) form.findPreference("recording_delete_protection_temp")).setChecked(true);
        // Values are in milliseconds: 600000 sets a 10-minute buffer before and 1800000 a
        // 30-minute buffer after; OK submits the form.
        create.findViewById(R.id.button_ok).performClick();

        // One program subscription must be posted for this programme on News 24.
        await("the subscription", () -> backend.count(
                "POST /api/recording/v1/device/npvr-alice/subscription/program/" + program + "/channel/ch-news") == 1);
        // The card must then offer delete and show both the recording status and the protection
        // lock.
        await("the card shows the planned recording", () -> shows(root, "Detail recording delete")
                && detail.findViewById(R.id.recording_status).isShown() && detail.findViewById(R.id.recording_locked).isShown());
        Subscription kept = RecordingManager.INSTANCE.getCachedAndFilteredRecordingList("npvr-alice")
                .getSubscriptions().getProgramSubscriptions().stream().filter(x -> program.equals(x.getProgram())).findFirst().get();
        // The cached subscription must keep both buffers and the protection sent in the form.
        assertEquals(Arrays.asList(600000, 1800000, true), Arrays.asList(kept.getBeginBuffer(), kept.getEndBuffer(), kept.getDeleteProtected()));
    }

    @Test
    public void theRecordingsPagesListTheRecordingsAndASeriesFolderOpensInItsOwnScreen() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        openFromMore(main, "Recordings");
        // Either News 24 programme may be the recorded one, depending on the clock.
        await("the recorded programmes", () -> shows(root, "News at the Hour") || shows(root, "Business Weekly"));
        // Free space is shown as a percentage ending in % used.
        await("the free space", () -> shows(root, "% used"));
        openFromMore(main, "Planned");
        await("the series folder", () -> shows(root, "Harbour Lights"));
        // Tapping the series folder on the planned page must start RecordingsActivity for it.
        tap(find(root, "Harbour Lights"));
        Intent next = AppStart.awaitNextActivity(main, Duration.ofSeconds(5));
        assertEquals(RecordingsActivity.class.getName(), next.getComponent().getClassName());
        // turned, the screen keeps the one folder page it restores
        RecordingsActivity folder = Robolectric.buildActivity(RecordingsActivity.class, next).setup().recreate().get();
        assertEquals(1, ((ViewGroup) folder.findViewById(R.id.fragment_container)).getChildCount());
        View episodes = folder.getWindow().getDecorView();
        // Arrival and Homecoming are episodes 101 and 203, one from each season.
        await("the folder's episodes of both seasons", () -> shows(episodes, "Arrival") && shows(episodes, "Homecoming"));
        assertEquals("Harbour Lights", folder.getSupportActionBar().getTitle().toString());

        // delete all in the folder cancels the series: the folder closes and the planned page drops it
        shadowOf(folder).clickMenuItem(R.id.delete_all_recordings);
        // Delete all shows a confirmation dialog; idle brings it up before its positive button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming must close the folder screen.
        await("the folder closed", folder::isFinishing);
        // Confirming cancels the series subscription with one DELETE.
        assertEquals(1, backend.count("DELETE /api/recording/v1/device/npvr-alice/subscription/series/s-harbour/channel/ch-drama"));
        await("the planned page reloaded", () -> {
            List<String> requests = backend.requests();
            // The last GET of the recordings must come after the DELETE, which shows the page
            // reloaded its list.
            return requests.lastIndexOf("GET /api/recording/v1/device/npvr-alice") > requests.indexOf(
                    "DELETE /api/recording/v1/device/npvr-alice/subscription/series/s-harbour/channel/ch-drama");
        });
        // No planned recording in the cache may still belong to a series subscription.
        await("the series' planned episodes gone", () -> RecordingManager.INSTANCE.getCachedAndFilteredRecordingList("npvr-alice")
                .planned().getRecordings().stream().noneMatch(x -> x.getSeriesSubscription() != null));
    }

    @Test
    public void cancellingAPlannedEpisodeForItsSeasonKeepsTheSeriesOtherSeason() throws Exception {
        startAsAlice();
        // Drama One airs Harbour Lights every 3 hours, its 7 episodes in turn; alice records the series
        long slot = backend.nowMs() / (180 * MIN) + 2;
        String[] episodes = {"101", "102", "103", "104", "201", "202", "203"};
        String episode = episodes[(int) (slot % 7)];
        String season = "ss-harbour-" + episode.charAt(0);
        // slot * 180 * MIN is the start in milliseconds, so the schedule id ends with slot * 180.
        DetailActivity detail = openProgramme("p-harbour-" + episode, "ch-drama", slot * 180 * MIN);
        View root = detail.getWindow().getDecorView();
        // The series subscription already plans this episode, so the card offers cancel.
        await("the cancel button", () -> shows(root, "Detail recording cancel"));
        find(root, "Detail recording cancel").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog scopes = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = scopes.getListView();
        // Cancel offers three scopes, and item 1 is the season.
        assertEquals(3, choices.getAdapter().getCount());
        assertEquals("Detail recording cancel season", choices.getAdapter().getItem(1).toString());
        shadowOf(choices).performItemClick(1);

        // The card offers recording again once the season is cancelled.
        await("the card offers to record again", () -> shows(root, "Detail recording start"));
        // The season subscription must be cancelled with one DELETE.
        assertEquals(1, backend.count("DELETE /api/recording/v1/device/npvr-alice/subscription/season/" + season + "/channel/ch-drama"));
        List<Recording> planned = RecordingManager.INSTANCE.getCachedAndFilteredRecordingList("npvr-alice").planned().getRecordings();
        // Planned episodes of that season no longer hang off the series subscription, while the
        // series keeps planned episodes of the other season.
        assertTrue(planned.stream().noneMatch(x -> season.equals(x.getSeason()) && x.getSeriesSubscription() != null));
        assertTrue(planned.stream().anyMatch(x -> "s-harbour".equals(x.getSeries())));
    }

    @Test
    public void aSeriesSubscriptionEditedFromAPlannedEpisodeGetsItsNewBufferAndProtection() throws Exception {
        MainActivity main = startAsAlice();
        View page = main.getWindow().getDecorView();
        openFromMore(main, "Planned");
        await("the series folder", () -> shows(page, "Harbour Lights"));
        tap(find(page, "Harbour Lights"));
        // The folder screen is built from the intent MainActivity started, awaited for up to 5
        // seconds.
        RecordingsActivity folder = Robolectric.buildActivity(RecordingsActivity.class, AppStart.awaitNextActivity(main, Duration.ofSeconds(5))).setup().get();
        View episodes = folder.getWindow().getDecorView();
        // an episode the series subscription planned: the one Drama One airs 2 slots from now (see the cancel test)
        String[] titles = {"Arrival", "The Storm", "Low Tide", "Lanterns", "Return", "Fog Bank", "Homecoming"};
        // The same slot as the cancel test; titles follow episode order 101 to 203, so index 3
        // gives Lanterns, episode 104.
        String title = titles[(int) ((backend.nowMs() / (180 * MIN) + 2) % 7)];
        await("an episode", () -> shows(episodes, title));
        tap(find(episodes, title));
        // Tapping the episode starts a DetailActivity, which is built from that intent.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, AppStart.awaitNextActivity(folder, Duration.ofSeconds(5))).setup().get();
        View root = detail.getWindow().getDecorView();
        await("the edit button", () -> shows(root, "Detail btn recording edit"));
        // The series is not protected yet, so the lock is hidden.
        assertTrue(!detail.findViewById(R.id.recording_locked).isShown());
        find(root, "Detail btn recording edit").performClick();

        // The edit button starts CreateRecordingActivity, which is built here from that intent.
        CreateRecordingActivity edit = Robolectric.buildActivity(CreateRecordingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        PreferenceFragment form = (PreferenceFragment) edit.getFragmentManager().findFragmentById(R.id.fragment_container);
        await("the edit form", () -> form.findPreference("recording_after_time_temp") != null);
        ((ListPreference) form.findPreference("recording_after_time_temp")).setValue("3600000");
        ((CheckBoxPreference) form.findPreference("recording_delete_protection_temp")).setChecked(true);
        // 3600000 ms sets a one-hour buffer after; with protection checked, OK sends the edit.
        edit.findViewById(R.id.button_ok).performClick();

        // The card must show the lock once the edit is saved.
        await("the card shows the protection", () -> detail.findViewById(R.id.recording_locked).isShown());
        // One PUT to a series subscription path; the subscription id is left out of the compared
        // text.
        assertEquals(1, backend.count("PUT /api/recording/v1/device/npvr-alice/subscription/series/"));
        // The first series subscription in the cache must hold the new end buffer and the
        // protection.
        Subscription series = RecordingManager.INSTANCE.getCachedAndFilteredRecordingList("npvr-alice").getSubscriptions().getSeriesSubscriptions().get(0);
        assertEquals(Arrays.asList(3600000, true), Arrays.asList(series.getEndBuffer(), series.getDeleteProtected()));
    }

    @Test
    public void deletingAProtectedRecordingIsRefusedWithAMessage() throws Exception {
        startAsAlice();
        // alice's protected recording: what News 24 aired 5 hours ago (two half-hour news, then an hour of Business Weekly)
        long aired = backend.nowMs() - 300 * MIN, base = aired - aired % (120 * MIN), into = aired - base;
        DetailActivity detail = into < 60 * MIN
                ? openProgramme("p-news-hour", base + (into < 30 * MIN ? 0 : 30 * MIN))
                : openProgramme("p-business-weekly", base + 60 * MIN);
        View root = detail.getWindow().getDecorView();
        await("the delete button", () -> shows(root, "Detail recording delete"));
        // Delete asks for confirmation; idle shows the dialog, then its positive button is
        // pressed.
        find(root, "Detail recording delete").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The backend refuses to delete the protected recording, and the app must show its error
        // message in a dialog.
        await("the refusal", () -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && "Error recording delete failed".contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()));
        // One DELETE of a recording was sent.
        assertEquals(1, backend.count("DELETE /api/recording/v1/device/npvr-alice/recording/"));
        // The refused recording keeps its delete button.
        assertTrue(shows(root, "Detail recording delete"));
    }
}
