/*
 * Runs the playback scenarios, each starting the app with a signed-in user against the local
 * backend. They cover live playback, VOD bookmarks and resume, zapping, audio settings, a paused
 * live stream resuming as a replay, seeking, swiping to a set-top box, picture-in-picture, and
 * preroll, skip, break and link advertisements. A test reaches the player through open, click and
 * choose, or through play; both build the PlayerActivity from the intent the previous screen
 * started. It then checks the UI together with the backend's request log and open-stream count.
 * paced runs the looper close to wall-clock time where the player's update timer needs real time
 * to pass, and rent and call reach the backend directly with the app's session token.
 */
package brarono.be.nebula.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.JobsTestBase;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.util.ActionMethodClickHandler;
import com.brarono.andrometv.player.surface.base.settings.PlayerSettingsType;
import com.brarono.andrometv.player.surface.base.settings.audio.AudioTrackInterface;
import com.brarono.tv.androidlib.business.playback.PlaybackHelper;
import com.brarono.tv.androidlib.business.playback.playbackinfo.AdvertisementPlaybackInfo;
import com.brarono.tv.androidlib.business.playback.playbackinfo.ReplayPlaybackInfo;
import com.brarono.tv.androidlib.business.playback.playbackinfo.VodPlaybackInfo;
import com.brarono.tv.androidlib.core.settings.PlayerSharedPreferences;
import com.brarono.tv.androidlib.core.settings.UserPreferences;
import com.brarono.tv.androidlib.data.epg.TVChannelManager;
import com.brarono.tv.androidlib.data.asset.AssetAction;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.page.ActionMethod;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import kotlin.Pair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The playback jobs, each from the program's start with a signed-in user, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest extends JobsTestBase {

    /**
     * The device runs with animations off (its animator duration scale at 0), as test devices do: every animation
     * frame moves the test's clock on by a frame, so a running animation would play the media faster than the test
     * paces it.
     */
    @Before
    public void showOnADisplay() throws ReflectiveOperationException {
        giveThePlayerADisplay();
        // setDurationScale is a hidden static method of ValueAnimator, so it is reached through
        // reflection with a null receiver.
        ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
    }

    @Test
    public void watchOnAProgrammePlaysItsLiveStreamKeptAliveAndLeavingStopsIt() throws Exception {
        // Shortens the keep-alive interval to 1400 ms, so a keep-alive request arrives soon after
        // the stream opens.
        backend.setKeepaliveMs(1400);
        MainActivity main = start("rt-alice");
        DetailActivity detail = open(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.DETAIL, null));
        click(detail, "Watch now");
        // "Swipe this device" plays on this device; the set-top box test below picks "Living room"
        // instead.
        choose(detail, "Swipe this device");
        choose(detail, "LIVE");
        ActivityController<PlayerActivity> player = player(detail);
        await(player.get(), "the stream", () -> backend.openStreams() == 1);
        await(player.get(), "the manifest", () -> backend.count("GET /media/sid-") > 0);
        await(player.get(), "the keep-alive", () -> backend.count("/keepalive") > 0);
        // Pausing and then stopping the player activity must close its stream on the backend.
        player.pause().stop();
        await(player.get(), "the stream stopped", () -> backend.openStreams() == 0);
    }

    @Test
    public void withoutRightsThePlayActionShowsTheNoRightsMessage() throws Exception {
        // The premise here is that rt-bob's user has no rights to ch-cinema, so no player and no
        // stream may follow.
        MainActivity main = start("rt-bob");
        ActionMethodClickHandler.INSTANCE.performAction(main,
                new AssetAction(AssetType.CHANNEL, "ch-cinema", ActionMethod.PLAY, null), null, null, null);
        // await retries until ShadowDialog returns a dialog, then reads the platform's message
        // view inside it.
        TextView message = await(main, "the message", ShadowDialog::getLatestDialog).findViewById(android.R.id.message);
        assertEquals("Error no play rights vod", message.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(0, backend.openStreams());
    }

    @Test
    public void aVodIsBookmarkedOnTheBackendAndResumedNextTime() throws Exception {
        MainActivity main = start("rt-alice");
        AssetAction ocean = new AssetAction(AssetType.VOD, "v-ocean", ActionMethod.DETAIL, null);
        DetailActivity detail = open(main, ocean);
        click(detail, "Watch now");
        choose(detail, "Swipe this device");
        ActivityController<PlayerActivity> player = player(detail);
        await(player.get(), "the VOD playing", player.get()::isPlaying);
        // Moves the main looper's clock on by 90 seconds so the VOD's position advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        // The position read before leaving is the lowest position the resumed playback may report.
        long watched = player.get().getPosition();
        // The back press and the full teardown lead to the bookmark PUT that the next wait
        // expects.
        player.get().onBackPressed();
        player.pause().stop().destroy();
        await(main, "the bookmark stored", () -> backend.count("PUT /api/history/v1/bookmark/VOD/v-ocean") > 0);
        while (shadowOf(main).getNextStartedActivity() != null) ; // the way back to the detail

        // The detail is reopened from the main screen, and this time "VOD_BOOKMARK" is chosen to
        // resume from the bookmark.
        detail = open(main, ocean);
        click(detail, "Watch now");
        choose(detail, "Swipe this device");
        choose(detail, "VOD_BOOKMARK");
        ActivityController<PlayerActivity> again = player(detail);
        await(again.get(), "the VOD playing again", again.get()::isPlaying);
        // The check uses >= because playback can move on between resuming and reading the
        // position.
        assertTrue("not resumed at " + watched, again.get().getPosition() >= watched);
    }

    @Test
    public void theZapBarSwitchesToAnotherChannelsStreamAndMoreInfoOpensItsProgramme() throws Exception {
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.PLAY, null));
        RecyclerView zapBar = player.get().findViewById(R.id.zapbar);
        // More than one item must be laid out, because the second item is tapped below.
        await(player.get(), "channels in the zap bar", () -> zapBar.getAdapter() != null && zapBar.getChildCount() > 1);
        await(player.get(), "the live stream playing", player.get()::isPlaying);
        // The second channel in the bar is expected to be ch-drama, as the next wait checks.
        zapBar.getChildAt(1).findViewById(R.id.item_channel).performClick();
        await(player.get(), "the zap", () -> "ch-drama".equals(PlaybackHelper.INSTANCE.getCurrentPlaybackInfo().getChannelId()));
        await(player.get(), "the zapped stream's manifest", () -> backend.count("GET /media/sid-") == 2);
        // Two manifests but one open stream: the zap closed the first channel's stream.
        assertEquals(1, backend.openStreams());

        click(player.get(), "Player btn more details");
        Intent detail = AppStart.awaitNextActivity(player.get(), Duration.ofSeconds(5));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The programme passed on must be a ch-drama schedule, with an id starting with
        // "sch-ch-drama-".
        assertTrue(detail.getStringExtra(DetailActivity.SHOW_SCHEDULE_ID), detail.getStringExtra(DetailActivity.SHOW_SCHEDULE_ID).startsWith("sch-ch-drama-"));
    }

    @Test
    public void theSettingsDialogListsTheStreamsAudioAndAChoiceSwitchesAndIsRemembered() throws Exception {
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-ocean", ActionMethod.PLAY, null));
        View gear = player.get().findViewById(R.id.player_gear);
        // The gear gets its listener only once playback is ready, so the wait needs both
        // conditions.
        await(player.get(), "the settings", () -> player.get().isPlaying() && gear.hasOnClickListeners());
        gear.performClick();
        idle();
        // The first pick opens the audio list from the settings menu, whose rows are pairs with a
        // settings type second; the second pick chooses the Portuguese track.
        pick(player.get(), item -> item instanceof Pair && ((Pair<?, ?>) item).getSecond() == PlayerSettingsType.AUDIO);
        pick(player.get(), item -> item instanceof AudioTrackInterface && ((AudioTrackInterface) item).getLanguage().equals("pt"));
        assertEquals("pt", ((AudioTrackInterface) player.get().getAudioTrack()).getLanguage());
        // The choice is also stored as the preferred audio language.
        assertEquals("pt", PlayerSharedPreferences.INSTANCE.getAudioLanguage());
    }

    @Test
    public void pausedLiveResumesAsAReplayAndTheSeekBarSeeks() throws Exception {
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.PLAY, null));
        View playPause = player.get().findViewById(R.id.player_playpause);
        await(player.get(), "the live stream playing", () -> player.get().isPlaying() && playPause.hasOnClickListeners());
        playPause.performClick();
        await(player.get(), "the pause", player.get()::isPaused);
        playPause.performClick();
        // The second tap resumes the paused live channel as a replay rather than as live.
        await(player.get(), "the replay", () -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof ReplayPlaybackInfo
                && player.get().isPlaying());
        // Two stream creations, the live one and the replay; with one open stream, the live stream
        // was closed.
        assertEquals(2, backend.count("POST /api/stream/v2/stream?"));
        assertEquals(1, backend.openStreams());

        SeekBar seekBar = player.get().findViewById(R.id.player_seekbar);
        // The maximum must exceed 120000 ms so that the two-minute target lies inside the bar's
        // range.
        await(player.get(), "the seek bar", () -> seekBar.isEnabled() && seekBar.getMax() > 120_000);
        // A drag is played by calling the bar's listener around setProgress, the way a touch
        // would.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(120_000);
        drag.onStopTrackingTouch(seekBar);
        long position = player.get().getPosition();
        // The player seeks on release; the five-second window allows for playback moving on before
        // the position is read.
        assertTrue("at " + position, position >= 120_000 && position < 125_000);
    }

    @Test
    public void choosingTheSetTopBoxSwipesTheLiveChannelToItAndReadsTheCommandsAnswer() throws Exception {
        MainActivity main = start("rt-alice");
        DetailActivity detail = open(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.DETAIL, null));
        click(detail, "Watch now");
        choose(detail, "Living room");
        choose(detail, "LIVE");
        // The swipe goes to the box stb-alice-living once, and the command's response is then read
        // in two requests.
        await(detail, "the swipe", () -> backend.count("POST /api/v1/swipe/action/stb-alice-living") == 1);
        await(detail, "the command's answer read to its end", () -> backend.count("GET /api/v1/swipe/response/sw-") == 2);
        assertNull("played here too", shadowOf(detail).getNextStartedActivity());
        // Nothing is played or streamed on the phone itself.
        assertEquals(0, backend.openStreams());
    }

    @Test
    public void thePipButtonEntersPictureInPictureWhoseActionsPauseAndResume() throws Exception {
        // Declares the picture-in-picture feature on the shadowed package manager, so the device
        // reports support for it.
        shadowOf(appContext().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-ocean", ActionMethod.PLAY, null));
        View pip = player.get().findViewById(R.id.pip_icon);
        await(player.get(), "the PiP button", () -> player.get().isPlaying() && pip.getVisibility() == View.VISIBLE);
        pip.performClick();
        idle();
        assertTrue(player.get().isInPictureInPictureMode());
        // what the system does next: it tells the activity that the mode changed
        player.get().onPictureInPictureModeChanged(true, player.get().getResources().getConfiguration());

        // The first action pauses, and the action fetched afterwards resumes, since pipAction
        // reads the params the builder holds at each call.
        pipAction().send();
        idle();
        assertTrue("the PiP pause did not pause", player.get().isPaused());
        pipAction().send();
        idle();
        assertTrue("the PiP play did not resume", player.get().isPlaying());
    }

    private static PendingIntent pipAction() {
        // Returns the intent of the first action in the params built from the builder's current
        // state.
        return PictureInPictureParamsBuilder.INSTANCE.getBuilder().build().getActions().get(0).getActionIntent();
    }

    private static Context appContext() {
        return ApplicationProvider.getApplicationContext();
    }

    @Test
    public void aRentedVodWithAPrerollPlaysTheAdvertisementFirst() throws Exception {
        MainActivity main = start("rt-alice");
        rent("v-alpine");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-alpine", ActionMethod.PLAY, null));
        await(player.get(), "the preroll", () -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo
                && player.get().isPlaying());
        // A one-element array lets the lambda below keep the highest advertisement position it has
        // seen.
        long[] played = {0};
        await(player.get(), "the VOD following", () -> {
            // The position is read only while the advertisement plays and is not null, so the
            // VOD's position is never counted.
            if (PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo && player.get().getPosition() != null) {
                played[0] = Math.max(played[0], player.get().getPosition());
            }
            return PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof VodPlaybackInfo && player.get().isPlaying();
        });
        // A 15-second advertisement must have reached at least 14000 ms, so it played almost to
        // its end.
        assertTrue("the advertisement ended at " + played[0] + " ms of its 15 s", played[0] >= 14_000);
        List<String> media = new ArrayList<>();
        // The regex keeps the media segment named m plus digits; for example "GET
        // /media/sid-7/m2/x" becomes "m2".
        for (String r : backend.requests()) if (r.startsWith("GET /media/sid-")) media.add(r.replaceAll(".*/(m\\d+)/.*", "$1"));
        assertEquals("the advertisement's asset before the VOD's", Arrays.asList("m2", "m1"), media);
    }

    @Test
    public void thePrerollsSkipButtonSkipsOnceAllowedAndAPausedVodShowsABreakvertisementUntilPlay() throws Exception {
        MainActivity main = start("rt-alice");
        rent("v-alpine");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-alpine", ActionMethod.PLAY, null));
        TextView skip = player.get().findViewById(R.id.adv_skip_button);
        await(player.get(), "the preroll", () -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo
                && player.get().isPlaying() && skip.isShown());
        assertEquals("Player ad skip seconds ott", skip.getText().toString());
        skip.performClick();
        idle();
        // A tap before the skip time leaves the advertisement playing.
        assertTrue("skipped before its skip time", PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo);
        // Polls for up to 20 seconds of real time until the button's text shows that skipping is
        // allowed.
        assertTrue("never skippable", paced(() -> "Player ad skip now ott".contentEquals(skip.getText()), 20));
        skip.performClick();
        await(player.get(), "the VOD after the skip", () -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof VodPlaybackInfo
                && player.get().isPlaying());

        View playPause = player.get().findViewById(R.id.player_playpause);
        View image = player.get().findViewById(R.id.adv_image_view);
        await(player.get(), "the pause button", playPause::hasOnClickListeners);
        playPause.performClick();
        // Pausing the VOD must show the break image after exactly one break request.
        await(player.get(), "the breakvertisement", () -> image.isShown() && backend.count("/break") == 1);
        await(player.get(), "its image loaded", () -> backend.count("ads/car.png") > 0);
        playPause.performClick();
        // Pressing play again hides the image and resumes the VOD.
        await(player.get(), "the breakvertisement gone", () -> !image.isShown() && player.get().isPlaying());
    }

    @Test
    public void theAdvertisementsButtonOpensItsLink() throws Exception {
        MainActivity main = start("rt-alice");
        rent("v-alpine");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-alpine", ActionMethod.PLAY, null));
        TextView link = player.get().findViewById(R.id.adv_more_info_button);
        await(player.get(), "the link", () -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo
                && link.isShown() && link.hasOnClickListeners());
        assertEquals("Player ad action method detail ott", link.getText().toString());
        link.performClick();
        Intent detail = AppStart.awaitNextActivity(player.get(), Duration.ofSeconds(5));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The advertisement's link leads to v-ocean's detail page.
        assertEquals("v-ocean", detail.getStringExtra(DetailActivity.VOD_DETAIL_ID));
    }

    /** Rents the VOD for the signed-in user, as on another of the user's devices. */
    private void rent(String vod) throws Exception {
        // "(?s)" lets the dots match across line breaks, so the quoteId value is taken from the
        // whole JSON reply.
        String quote = call("POST", "/price/v3/vod/" + vod, "{}").replaceAll("(?s).*\"quoteId\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        // Committing the quote with a PIN completes the rental.
        call("PUT", "/price/v3/quote/" + quote + "/commit", "{\"pinRequest\":{\"pinCode\":\"1234\"}}");
    }

    private String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        // The same session as the app, so the rental belongs to the signed-in user.
        c.setRequestProperty("Authorization", "Bearer " + UserPreferences.INSTANCE.getSessionId());
        c.setRequestProperty("Content-Type", "application/json");
        // Output is enabled because every call writes a JSON body, whatever its method.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // A status other than 200 fails the test, with the path as the message.
        assertEquals(path, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // ---- what the user does ---------------------------------------------------------------------

    /** Starts the app with a stored session of the user (refreshed with its token) up to the main screen with its channels. */
    private MainActivity start(String refreshToken) throws Exception {
        MainActivity main = startAs(refreshToken);
        await(main, "the channels", () -> TVChannelManager.INSTANCE.getCurrentChannel("ch-news"));
        return main;
    }

    private DetailActivity open(Activity from, AssetAction action) throws Exception {
        ActionMethodClickHandler.INSTANCE.performAction(from, action, null, null, null);
        // follow yields the DetailActivity that the action started.
        return follow(from, DetailActivity.class);
    }

    private static ActivityController<PlayerActivity> player(Activity from) throws Exception {
        Intent next = AppStart.awaitNextActivity(from, Duration.ofSeconds(20));
        assertNotNull("the player was not opened", next);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        // visible() attaches the activity's window, so checks such as isShown work on its views.
        return Robolectric.buildActivity(PlayerActivity.class, next).setup().visible();
    }

    /** Runs an action of a card, which opens the player. */
    private static ActivityController<PlayerActivity> play(Activity from, AssetAction action) throws Exception {
        ActionMethodClickHandler.INSTANCE.performAction(from, action, null, null, null);
        return player(from);
    }

    /** Taps the shown view with this text, once it shows. */
    private void click(Activity activity, String text) throws Exception {
        tap(await(activity, "'" + text + "'", () -> text(activity, text)));
    }

    /** Picks the first matching entry of the settings list that shows. */
    private void pick(Activity on, Predicate<Object> entry) throws Exception {
        // A one-element array lets the lambda keep the index of the first match; once it is set,
        // the loop stops looking.
        int[] at = {-1};
        ListView list = await(on, "such an entry", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            ListView l = d == null ? null : d.findViewById(R.id.filter_content_list);
            // Returns null, so await keeps waiting, while there is no dialog, no list in it, or
            // the dialog is not showing.
            if (l == null || !d.isShowing()) return null;
            for (int i = 0; i < l.getAdapter().getCount() && at[0] < 0; i++) if (entry.test(l.getAdapter().getItem(i))) at[0] = i;
            return at[0] >= 0 ? l : null;
        });
        // Clicks the item with the view the adapter gives for it, as a real tap on the row would.
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getItemIdAtPosition(at[0]));
        idle();
    }

    /** Runs the main looper with its clock kept near the wall clock, on which the player screen's update timer (a java.util.Timer) runs, until the condition holds. */
    static boolean paced(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Runs ten steps per second, so 20 seconds gives up to 200 steps.
        for (int i = 0; i < seconds * 10; i++) {
            // Each step moves the looper clock on by 100 ms and then sleeps 100 ms of real time,
            // so the Timer thread keeps pace with it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        // Returns false when the time runs out, and leaves the assertion to the caller.
        return false;
    }
}
