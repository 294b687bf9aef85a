/*
 * Robolectric UI tests of recordings pages and recording marks: conflicts on a chosen box, the
 * expiring page, playing a recording, recording a season and then a series, and the guide's
 * recording and reminder icons. The backend's schedule follows the clock, so expected values are
 * computed rather than fixed. recorded reads and filters a recorder's recordings from the backend.
 * episode maps a three-hour Drama One slot to its episode, which openHarbourLights uses to open
 * the matching detail screen. record drives the create-recording form for one scope, and cell
 * finds a guide cell by the schedule id in its tag.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.TextView;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.player.PlayerActivity;
import brarono.be.nebula.ui.recordings.CreateRecordingActivity;
import brarono.be.nebula.ui.util.IntentResolver;
import com.brarono.tv.androidlib.business.history.ReminderManager;
import com.brarono.tv.androidlib.business.playback.PlaybackHelper;
import com.brarono.tv.androidlib.business.playback.playbackinfo.RecordingPlaybackInfo;
import com.brarono.tv.androidlib.business.recordings.RecordingManager;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow;
import com.brarono.tv.androidlib.data.history.Reminder;
import com.brarono.tv.androidlib.data.recording.Subscription;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The recordings pages not covered elsewhere (conflicts, expiring, the recorder filter), recording a season or a series, and
 * the guide's reminder and recording marks; each from the program's start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class RecordingPagesJobsTest extends JobsTestBase {
    /**
     * Milliseconds in a minute, used to turn times into slots and schedule ids.
     */
    private static final long MIN = 60_000;

    /** The titles of the cards shown, in order. */
    private static List<String> cards(View root) {
        // Titles come from each card's first meta row, in the order views returns them.
        return views(root, v -> v.getId() == R.id.cell_meta_row_one).stream()
                .map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    /** This field of the recordings the backend holds on this recorder that pass the test. */
    private List<String> recorded(String device, java.util.function.Predicate<JSONObject> test, String field) throws Exception {
        // Reads the recorder's recordings from the backend as JSON and keeps the chosen field of
        // each one that passes the test; a recording lacking that field makes getString throw.
        JSONArray all = new JSONObject(ask("recording/v1/device/" + device)).getJSONArray("recordings");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            if (test.test(all.getJSONObject(i))) out.add(all.getJSONObject(i).getString(field));
        }
        return out;
    }

    @Test
    public void theConflictsPageOfTheBoxChosenInTheFilterListsItsRecordingsThatOverlap() throws Exception {
        // carol records in the cloud and on her box, which has one tuner
        MainActivity main = startAs("rt-carol");
        View root = main.getWindow().getDecorView();
        openFromMore(main, "Conflicts");
        // The page first shows the cloud recorder, which has no conflicts, so it opens on its
        // empty message.
        await(main, "the cloud recorder's empty page", () -> text(root, "You have no conflicting recordings."));

        // Den is the box as named in the recorder filter.
        chooseFilter(main, "detail_recording_stb", "Den");
        // her box records two programmes 3 hours from now at once, and one of yesterday alone
        List<String> overlapping = recorded("stb-carol-den", r -> r.optJSONArray("conflicts") != null && r.optJSONArray("conflicts").length() > 0, "title");
        assertEquals(2, overlapping.size());
        // Checking the size plus containsAll compares the titles without depending on their order.
        await(main, "the box's conflicting recordings", () -> cards(root).size() == 2 && cards(root).containsAll(overlapping));
    }

    @Test
    public void theExpiringPageListsOnlyTheRecordingKeptFiveDays() throws Exception {
        // Cinema Plus keeps its recordings 5 days, the other channels 30: alice's film of now is the one about to expire
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        openFromMore(main, "Expiring");
        // Only the Cinema Plus recording may appear, so cards must equal that one-item list
        // exactly.
        List<String> film = recorded("npvr-alice", r -> "ch-cinema".equals(r.optString("channel")), "title");
        assertEquals(1, film.size());
        await(main, "the expiring recording", () -> cards(root).equals(film));
    }

    @Test
    public void aRecordedProgrammeOpenedFromTheRecordingsPagePlaysItsRecording() throws Exception {
        giveThePlayerADisplay();
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        openFromMore(main, "Recordings");
        // Takes the first recording card as soon as one is drawn.
        tap(await(main, "a recorded programme", () -> views(root, v -> v.getId() == R.id.cell_focus_wrapper).stream().findFirst().orElse(null)));
        DetailActivity detail = follow(main, DetailActivity.class);
        tap(await(detail, "the watch button", () -> text(detail, "Watch now")));
        // The watch dialogs ask for the device and then the source; RECORDING picks playback of
        // the recording rather than the broadcast.
        choose(detail, "Swipe this device");
        choose(detail, "RECORDING");
        PlayerActivity player = follow(detail, PlayerActivity.class);
        await(player, "the recording playing", player::isPlaying);
        assertTrue(PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof RecordingPlaybackInfo);
        // Exactly one stream must be open on the backend, the recording's.
        assertEquals("the recording's stream", 1, backend.openStreams());
    }

    /**
     * Schedule ids carry the start in minutes, and a slot is 180 minutes: slot 10 opens
     * sch-ch-drama-1800 with programme p-harbour-104.
     */
    private DetailActivity openHarbourLights(long slot) {
        Intent intent = IntentResolver.getIntentForTVShow("p-harbour-" + episode(slot), "sch-ch-drama-" + slot * 180, false, null);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** Drama One airs Harbour Lights every 3 hours, its 7 episodes in turn. */
    private static String episode(long slot) {
        // The slot modulo 7 picks the episode, and its first digit is the season: slot 9 gives
        // index 2, episode 103; slot 11 gives index 4, episode 201.
        return new String[] {"101", "102", "103", "104", "201", "202", "203"}[(int) (slot % 7)];
    }

    /** Records the programme of this card for the scope chosen in the form. */
    private void record(DetailActivity detail, String scope) throws Exception {
        View root = detail.getWindow().getDecorView();
        // The record button starts CreateRecordingActivity, which is built from the intent the
        // detail screen started.
        tap(await(detail, "the record button", () -> text(root, "Detail recording start")));
        CreateRecordingActivity create = Robolectric.buildActivity(CreateRecordingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        PreferenceFragment form = (PreferenceFragment) create.getFragmentManager().findFragmentById(R.id.fragment_container);
        // The form is ready once the episodes list exists; its three scopes are checked before one
        // is chosen.
        ListPreference episodes = await(create, "the form", () -> (ListPreference) form.findPreference("recording_episodes_temp"));
        assertEquals(Arrays.asList("this_episode", "this_season", "this_series"), Arrays.asList(episodes.getEntryValues()));
        episodes.setValue(scope);
        create.findViewById(R.id.button_ok).performClick();
        // The card's button turning into cancel shows the recording was planned.
        await(detail, "the card showing the planned recording", () -> text(root, "Detail recording cancel"));
    }

    @Test
    public void aSeasonAndThenTheSeriesAreRecordedFromTheirEpisodesCards() throws Exception {
        startAs("rt-carol");
        // Two slots past the current one, so the episode starts between 3 and 6 hours ahead: with
        // now 1.5 hours into slot k, it starts at slot k+2, 4.5 hours later.
        long slot = backend.nowMs() / (180 * MIN) + 2;
        record(openHarbourLights(slot), "this_season");
        // The season id takes the episode's first digit, giving ss-harbour-1 or ss-harbour-2.
        String season = "ss-harbour-" + episode(slot).charAt(0);
        assertEquals(1, backend.count("POST /api/recording/v1/device/npvr-carol/subscription/season/" + season + "/channel/ch-drama"));

        // an episode of the other season is not in it: recording it for the series
        long other = slot + 1;
        while (episode(other).charAt(0) == episode(slot).charAt(0)) other++;
        // The loop stops at the first later slot of the other season: if slot gives 101 (index 0),
        // indices 1 to 3 are still season 1, so other lands on index 4, episode 201.
        record(openHarbourLights(other), "this_series");
        assertEquals(1, backend.count("POST /api/recording/v1/device/npvr-carol/subscription/series/s-harbour/channel/ch-drama"));
        // The cached list must now hold the series subscription as its first series entry.
        List<Subscription> series = RecordingManager.INSTANCE.getCachedAndFilteredRecordingList("npvr-carol").getSubscriptions().getSeriesSubscriptions();
        assertEquals("s-harbour", series.get(0).getSeries());
    }

    /** The guide's cell of this broadcast, or null. */
    private static View cell(View root, String schedule) {
        // Matches views whose tag is the broadcast with this schedule id and returns the first one
        // found.
        List<View> found = views(root, v -> v.getTag() instanceof ScheduleTVShow && schedule.equals(((ScheduleTVShow) v.getTag()).getScheduleId()));
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void theGuideMarksTheProgrammeRecordedAndTheOneGivenAReminder() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        tap(await(main, "the guide tab", () -> text(main, "TV Guide")));
        // alice records the film Cinema Plus airs now
        String film = recorded("npvr-alice", r -> "ch-cinema".equals(r.optString("channel")), "schedule").get(0);
        // Polls until the film's cell exists and its recording icon is shown.
        await(main, "the recording mark", () -> cell(root, film) != null && cell(root, film).findViewById(R.id.recording).isShown());
        // No reminder icon may be shown before any reminder exists.
        assertTrue(views(root, v -> v.getId() == R.id.reminder).isEmpty());

        // the first programme shown that starts 5 minutes from now or later is given a reminder
        ScheduleTVShow coming = (ScheduleTVShow) await(main, "a coming programme", () -> views(root, v -> v.getTag() instanceof ScheduleTVShow
                && ((ScheduleTVShow) v.getTag()).getStartTime() != null
                && ((ScheduleTVShow) v.getTag()).getStartTime().getTime() >= backend.nowMs() + 5 * MIN).stream().findFirst().orElse(null)).getTag();
        // The reminder is added through ReminderManager directly, keyed by schedule id and start
        // time; the guide must pick it up on its own.
        Reminder reminder = new Reminder();
        reminder.setType(AssetType.SCHEDULE);
        reminder.setId(coming.getScheduleId());
        reminder.setTime(coming.getStartTime().getTime());
        ReminderManager.INSTANCE.add(reminder);
        String schedule = reminder.getId();
        await(main, "the reminder mark", () -> cell(root, schedule) != null && cell(root, schedule).findViewById(R.id.reminder).isShown());
        // Only that one programme may carry the icon.
        assertEquals(1, views(root, v -> v.getId() == R.id.reminder).size());
    }
}
