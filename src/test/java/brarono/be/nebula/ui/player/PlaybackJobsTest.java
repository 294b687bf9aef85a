package brarono.be.nebula.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import brarono.be.nebula.AppStart;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.boot.SplashScreen;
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
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import stubs.backend.LocalBackend;

/** The playback jobs, each from the program's start with a signed-in user, against the local backend. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackJobsTest {
    private LocalBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = LocalBackend.start();
        AppStart.prepare(backend);
        // an activity is a visual context on a device: it has a display
        System.setProperty("robolectric.createActivityContexts", "true");
        // and its display reports what HDR it can show (here: none)
        shadowOf(ShadowDisplay.getDefaultDisplay()).setDisplayHdrCapabilities(Display.DEFAULT_DISPLAY, 500f, 500f, 0f);
    }

    @After
    public void stopBackend() {
        AppStart.stop(backend);
    }

    @Test
    public void watchOnAProgrammePlaysItsLiveStreamKeptAliveAndLeavingStopsIt() throws Exception {
        backend.setKeepaliveMs(1400);
        MainActivity main = start("rt-alice");
        DetailActivity detail = open(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.DETAIL, null));
        click(detail, "Watch now");
        choose("Swipe this device");
        choose("LIVE");
        ActivityController<PlayerActivity> player = player(detail);
        assertTrue("no stream opened", until(() -> backend.openStreams() == 1, 40));
        assertTrue("the manifest was not loaded", until(() -> backend.count("GET /media/sid-") > 0, 40));
        assertTrue("no keep-alive", until(() -> backend.count("/keepalive") > 0, 10));
        player.pause().stop();
        assertTrue("the stream was not stopped", until(() -> backend.openStreams() == 0, 10));
    }

    @Test
    public void withoutRightsThePlayActionShowsTheNoRightsMessage() throws Exception {
        MainActivity main = start("rt-bob");
        ActionMethodClickHandler.INSTANCE.performAction(main,
                new AssetAction(AssetType.CHANNEL, "ch-cinema", ActionMethod.PLAY, null), null, null, null);
        assertTrue("no message", until(() -> ShadowDialog.getLatestDialog() != null, 40));
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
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
        choose("Swipe this device");
        ActivityController<PlayerActivity> player = player(detail);
        assertTrue("not playing", until(() -> player.get().isPlaying(), 40));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        long watched = player.get().getPosition();
        player.get().onBackPressed();
        player.pause().stop().destroy();
        assertTrue("no bookmark stored", until(() -> backend.count("PUT /api/history/v1/bookmark/VOD/v-ocean") > 0, 10));
        while (shadowOf(main).getNextStartedActivity() != null) ; // the way back to the detail

        detail = open(main, ocean);
        click(detail, "Watch now");
        choose("Swipe this device");
        choose("VOD_BOOKMARK");
        ActivityController<PlayerActivity> again = player(detail);
        assertTrue("not playing", until(() -> again.get().isPlaying(), 40));
        assertTrue("not resumed at " + watched, again.get().getPosition() >= watched);
    }

    @Test
    public void theZapBarSwitchesToAnotherChannelsStreamAndMoreInfoOpensItsProgramme() throws Exception {
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.PLAY, null));
        RecyclerView zapBar = player.get().findViewById(R.id.zapbar);
        assertTrue("no channels in the zap bar", until(() -> zapBar.getAdapter() != null && zapBar.getChildCount() > 1, 40));
        assertTrue("not playing", until(() -> player.get().isPlaying(), 40));
        zapBar.getChildAt(1).findViewById(R.id.item_channel).performClick();
        assertTrue("no zap", until(() -> "ch-drama".equals(PlaybackHelper.INSTANCE.getCurrentPlaybackInfo().getChannelId()), 40));
        assertTrue("the zapped stream was not loaded", until(() -> backend.count("GET /media/sid-") == 2, 40));
        assertEquals(1, backend.openStreams());

        click(player.get(), "Player btn more details");
        Intent detail = AppStart.awaitNextActivity(player.get(), Duration.ofSeconds(5));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra("SHOW_SCHEDULE_ID"), detail.getStringExtra("SHOW_SCHEDULE_ID").startsWith("sch-ch-drama-"));
    }

    @Test
    public void theSettingsDialogListsTheStreamsAudioAndAChoiceSwitchesAndIsRemembered() throws Exception {
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-ocean", ActionMethod.PLAY, null));
        View gear = player.get().findViewById(R.id.player_gear);
        assertTrue("no settings", until(() -> player.get().isPlaying() && gear.hasOnClickListeners(), 40));
        gear.performClick();
        idle();
        pick(item -> item instanceof Pair && ((Pair<?, ?>) item).getSecond() == PlayerSettingsType.AUDIO);
        pick(item -> item instanceof AudioTrackInterface && ((AudioTrackInterface) item).getLanguage().equals("pt"));
        assertEquals("pt", ((AudioTrackInterface) player.get().getAudioTrack()).getLanguage());
        assertEquals("pt", PlayerSharedPreferences.INSTANCE.getAudioLanguage());
    }

    @Test
    public void pausedLiveResumesAsAReplayAndTheSeekBarSeeks() throws Exception {
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.PLAY, null));
        View playPause = player.get().findViewById(R.id.player_playpause);
        assertTrue("not playing", until(() -> player.get().isPlaying() && playPause.hasOnClickListeners(), 40));
        playPause.performClick();
        assertTrue("not paused", until(() -> player.get().isPaused(), 10));
        playPause.performClick();
        assertTrue("no replay", until(() -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof ReplayPlaybackInfo
                && player.get().isPlaying(), 40));
        assertEquals(2, backend.count("POST /api/stream/v2/stream?"));
        assertEquals(1, backend.openStreams());

        SeekBar seekBar = player.get().findViewById(R.id.player_seekbar);
        assertTrue("no seek bar", until(() -> seekBar.isEnabled() && seekBar.getMax() > 120_000, 10));
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(120_000);
        drag.onStopTrackingTouch(seekBar);
        long position = player.get().getPosition();
        assertTrue("at " + position, position >= 120_000 && position < 125_000);
    }

    @Test
    public void choosingTheSetTopBoxSwipesTheLiveChannelToItAndReadsTheCommandsAnswer() throws Exception {
        MainActivity main = start("rt-alice");
        DetailActivity detail = open(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.DETAIL, null));
        click(detail, "Watch now");
        choose("Living room");
        choose("LIVE");
        assertTrue("no swipe", until(() -> backend.count("POST /api/v1/swipe/action/stb-alice-living") == 1, 40));
        assertTrue("the command's answer was not read to its end", until(() -> backend.count("GET /api/v1/swipe/response/sw-") == 2, 40));
        assertNull("played here too", shadowOf(detail).getNextStartedActivity());
        assertEquals(0, backend.openStreams());
    }

    @Test
    public void thePipButtonEntersPictureInPictureWhoseActionsPauseAndResume() throws Exception {
        shadowOf(main().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        MainActivity main = start("rt-alice");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-ocean", ActionMethod.PLAY, null));
        View pip = player.get().findViewById(R.id.pip_icon);
        assertTrue("no PiP button", until(() -> player.get().isPlaying() && pip.getVisibility() == View.VISIBLE, 40));
        pip.performClick();
        idle();
        assertTrue(player.get().isInPictureInPictureMode());
        // what the system does next: it tells the activity that the mode changed
        player.get().onPictureInPictureModeChanged(true, player.get().getResources().getConfiguration());

        pipAction().send();
        idle();
        assertTrue("the PiP pause did not pause", player.get().isPaused());
        pipAction().send();
        idle();
        assertTrue("the PiP play did not resume", player.get().isPlaying());
    }

    private static PendingIntent pipAction() {
        return PictureInPictureParamsBuilder.INSTANCE.getBuilder().build().getActions().get(0).getActionIntent();
    }

    private static Context main() {
        return ApplicationProvider.getApplicationContext();
    }

    @Test
    public void aRentedVodWithAPrerollPlaysTheAdvertisementFirst() throws Exception {
        MainActivity main = start("rt-alice");
        rent("v-alpine");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-alpine", ActionMethod.PLAY, null));
        assertTrue("no preroll", until(() -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo
                && player.get().isPlaying(), 40));
        long[] played = {0};
        assertTrue("the VOD did not follow", until(() -> {
            if (PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo && player.get().getPosition() != null) {
                played[0] = Math.max(played[0], player.get().getPosition());
            }
            return PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof VodPlaybackInfo && player.get().isPlaying();
        }, 30));
        assertTrue("the advertisement ended at " + played[0] + " ms of its 15 s", played[0] >= 14_000);
        List<String> media = new ArrayList<>();
        for (String r : backend.requests()) if (r.startsWith("GET /media/sid-")) media.add(r.replaceAll(".*/(m\\d+)/.*", "$1"));
        assertEquals("the advertisement's asset before the VOD's", Arrays.asList("m2", "m1"), media);
    }

    @Test
    public void thePrerollsSkipButtonSkipsOnceAllowedAndAPausedVodShowsABreakvertisementUntilPlay() throws Exception {
        MainActivity main = start("rt-alice");
        rent("v-alpine");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-alpine", ActionMethod.PLAY, null));
        TextView skip = player.get().findViewById(R.id.adv_skip_button);
        assertTrue("no preroll", until(() -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo
                && player.get().isPlaying() && skip.isShown(), 40));
        assertEquals("Player ad skip seconds ott", skip.getText().toString());
        skip.performClick();
        idle();
        assertTrue("skipped before its skip time", PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo);
        assertTrue("never skippable", paced(() -> "Player ad skip now ott".contentEquals(skip.getText()), 20));
        skip.performClick();
        assertTrue("not skipped", until(() -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof VodPlaybackInfo
                && player.get().isPlaying(), 30));

        View playPause = player.get().findViewById(R.id.player_playpause);
        View image = player.get().findViewById(R.id.adv_image_view);
        assertTrue("no pause", until(() -> playPause.hasOnClickListeners(), 10));
        playPause.performClick();
        assertTrue("no breakvertisement", until(() -> image.isShown() && backend.count("/break") == 1, 20));
        assertTrue("its image was not loaded", until(() -> backend.count("ads/car.png") > 0, 10));
        playPause.performClick();
        assertTrue("the breakvertisement stayed", until(() -> !image.isShown() && player.get().isPlaying(), 10));
    }

    @Test
    public void theAdvertisementsButtonOpensItsLink() throws Exception {
        MainActivity main = start("rt-alice");
        rent("v-alpine");
        ActivityController<PlayerActivity> player = play(main, new AssetAction(AssetType.VOD, "v-alpine", ActionMethod.PLAY, null));
        TextView link = player.get().findViewById(R.id.adv_more_info_button);
        assertTrue("no link", until(() -> PlaybackHelper.INSTANCE.getCurrentPlaybackInfo() instanceof AdvertisementPlaybackInfo
                && link.isShown() && link.hasOnClickListeners(), 40));
        assertEquals("Player ad action method detail ott", link.getText().toString());
        link.performClick();
        Intent detail = AppStart.awaitNextActivity(player.get(), Duration.ofSeconds(5));
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v-ocean", detail.getStringExtra("VOD_DETAIL_ID"));
    }

    /** Rents the VOD for the signed-in user, as on another of the user's devices. */
    private void rent(String vod) throws Exception {
        String quote = call("POST", "/price/v3/vod/" + vod, "{}").replaceAll("(?s).*\"quoteId\"\\s*:\\s*\"([^\"]+)\".*", "$1");
        call("PUT", "/price/v3/quote/" + quote + "/commit", "{\"pinRequest\":{\"pinCode\":\"1234\"}}");
    }

    private String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + UserPreferences.INSTANCE.getSessionId());
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        assertEquals(path, 200, c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    // ---- what the user does ---------------------------------------------------------------------

    /** Starts the app with a stored session of the user (refreshed with its token) up to the main screen. */
    private static MainActivity start(String refreshToken) throws Exception {
        UserPreferences.INSTANCE.setRefreshToken(refreshToken);
        UserPreferences.INSTANCE.setSessionId("expired-session");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent next = AppStart.awaitNextActivity(splash, Duration.ofSeconds(20));
        assertNotNull("the splash screen opened nothing", next);
        // created and resumed but not drawn: its home page is left behind by every job here
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).create().start().resume().get();
        assertTrue("the main screen did not load the channels", until(() -> TVChannelManager.INSTANCE.getCurrentChannel("ch-news") != null, 30));
        return main;
    }

    private static DetailActivity open(Activity from, AssetAction action) throws Exception {
        ActionMethodClickHandler.INSTANCE.performAction(from, action, null, null, null);
        Intent next = AppStart.awaitNextActivity(from, Duration.ofSeconds(20));
        assertNotNull("no detail opened", next);
        return Robolectric.buildActivity(DetailActivity.class, next).setup().visible().get();
    }

    private static ActivityController<PlayerActivity> player(Activity from) throws Exception {
        Intent next = AppStart.awaitNextActivity(from, Duration.ofSeconds(20));
        assertNotNull("the player was not opened", next);
        assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, next).setup().visible();
        return player;
    }

    /** Runs an action of a card, which opens the player. */
    private static ActivityController<PlayerActivity> play(Activity from, AssetAction action) throws Exception {
        ActionMethodClickHandler.INSTANCE.performAction(from, action, null, null, null);
        return player(from);
    }

    /** Taps the shown view with this text, once it shows. */
    static void click(Activity activity, String text) throws Exception {
        View[] found = new View[1];
        assertTrue("no '" + text + "' shown", until(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null, 40));
        found[0].performClick();
        idle();
    }

    /** Picks the item with this text in the list dialog that shows next. */
    static void choose(String item) throws Exception {
        int[] at = {-1};
        boolean shown = until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            if (!(d instanceof AlertDialog) || !d.isShowing() || ((AlertDialog) d).getListView() == null) return false;
            ListView list = ((AlertDialog) d).getListView();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) at[0] = i;
            }
            return at[0] >= 0;
        }, 40);
        assertTrue("no '" + item + "' offered in " + offered(), shown);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], list.getItemIdAtPosition(at[0]));
        idle();
    }

    /** Picks the first matching entry of the settings list that shows. */
    static void pick(Predicate<Object> entry) throws Exception {
        ListView[] list = {null};
        int[] at = {-1};
        assertTrue("no such entry", until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            list[0] = d == null ? null : d.findViewById(R.id.filter_content_list);
            if (list[0] == null || !d.isShowing()) return false;
            for (int i = 0; i < list[0].getAdapter().getCount() && at[0] < 0; i++) {
                if (entry.test(list[0].getAdapter().getItem(i))) at[0] = i;
            }
            return at[0] >= 0;
        }, 10));
        list[0].performItemClick(list[0].getAdapter().getView(at[0], null, list[0]), at[0], list[0].getItemIdAtPosition(at[0]));
        idle();
    }

    static String offered() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof AlertDialog) || ((AlertDialog) d).getListView() == null) return String.valueOf(d);
        StringBuilder items = new StringBuilder();
        ListView list = ((AlertDialog) d).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.append(list.getAdapter().getItem(i)).append('|');
        return items.toString();
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Runs the main looper and its clock while the app's background work answers, until the condition holds. */
    static boolean until(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.nanoTime() + Duration.ofSeconds(seconds).toNanos();
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** As until, with the main looper's clock kept near the wall clock, on which the player screen's update timer (a java.util.Timer) runs. */
    static boolean paced(BooleanSupplier condition, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
