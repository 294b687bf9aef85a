/*
 * Exercises casting to a Chromecast. The Cast framework's context and session manager are shadowed
 * by CastStandIn, which records each media load sent to the device. The first test goes from a
 * channel's detail page through the watch dialog. The first cast must register the device once,
 * open one stream and send load data with the stream id and the backend's device id. A second cast
 * reuses that registration, and ending the session deletes the last cast stream. The second test
 * selects the Chromecast route while the player runs and checks that the cast takes over the
 * channel and the local stream stops.
 */
package brarono.be.nebula.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.mediarouter.media.MediaRouter;
import brarono.be.nebula.ui.JobsTestBase;
import brarono.be.nebula.ui.MainActivity;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.util.ActionMethodClickHandler;
import com.brarono.tv.androidlib.data.asset.AssetAction;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.epg.TVChannelManager;
import com.brarono.tv.androidlib.data.page.ActionMethod;
import com.google.android.gms.cast.MediaLoadRequestData;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import stubs.cast.CastStandIn;

/** Casting to a Chromecast on the network (the Cast framework's Play services part and the device: stubs/cast). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CastStandIn.ShadowCastContext.class, CastStandIn.ShadowSessionManager.class})
public class ChromecastJobsTest extends JobsTestBase {

    @After
    public void stopCasting() {
        // Ends any cast session a test left open, so it does not carry into the next test.
        CastStandIn.stopCasting();
    }

    @Test
    public void theWatchOnDialogsChromecastRegistersItOpensItsStreamAndLoadsItCastsAgainUnregisteredAndTheEndedSessionStopsTheStream() throws Exception {
        MainActivity main = startAsAlice();
        // The detail action below looks up ch-news, so the test first waits until the channel list
        // holds it.
        await(main, "the channels", () -> TVChannelManager.INSTANCE.getCurrentChannel("ch-news"));
        ActionMethodClickHandler.INSTANCE.performAction(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.DETAIL, null), null, null, null);
        DetailActivity detail = follow(main, DetailActivity.class);
        tap(await(detail, "the watch button", () -> text(detail, "Watch now")));
        // The dialog lists the device by its name followed by " (Chromecast)".
        choose(detail, CastStandIn.DEVICE_NAME + " (Chromecast)");
        choose(detail, "LIVE");
        // The supplier returns null until a load is recorded, which keeps await waiting; after
        // that it yields the first load.
        MediaLoadRequestData load = await(detail, "the load", () -> CastStandIn.loads().isEmpty() ? null : CastStandIn.loads().get(0));
        assertEquals(1, backend.count("POST /api/aa/v1/cast-device"));
        assertEquals(1, backend.openStreams());
        JSONObject data = load.getCustomData();
        // The load request's own custom data carries the backend's stream id and the stream type,
        // which must be LINEAR for this live channel.
        assertTrue(data.getString("streamId").startsWith("sid-"));
        assertEquals("LINEAR", data.getString("streamType"));
        // The device id sits in the media info's custom data, apart from the request's custom data
        // read above.
        String castDevice = load.getMediaInfo().getCustomData().getString("castDeviceId");
        assertTrue("the backend's id for the device: " + castDevice, castDevice.startsWith("cast-"));
        // No activity was started on the phone, so the channel plays only on the Chromecast.
        assertNull("played here too", shadowOf(detail).getNextStartedActivity());

        // connected: the dialog offers the Chromecast alone, and the media it holds names the registered device
        tap(await(detail, "the watch button", () -> text(detail, "Watch now")));
        choose(detail, "LIVE");
        await(detail, "the second load", () -> CastStandIn.loads().size() == 2);
        // The registration count stays at one, so the second cast reuses the device registered by
        // the first.
        assertEquals(1, backend.count("POST /api/aa/v1/cast-device"));
        assertEquals(castDevice, CastStandIn.loads().get(1).getMediaInfo().getCustomData().getString("castDeviceId"));

        // The expected DELETE is built before the session ends, from the second load's stream id,
        // so the check targets the latest cast stream.
        String cast = "DELETE /api/stream/v2/stream/" + CastStandIn.loads().get(1).getCustomData().getString("streamId");
        CastStandIn.stopCasting();
        await(detail, "the cast stream stopped with the session", () -> backend.count(cast) == 1);
    }

    @Test
    public void aChromecastPickedWithTheCastButtonTakesOverWhatThePlayerPlays() throws Exception {
        // The player screen is given a display before the app starts, since this test plays
        // locally first.
        giveThePlayerADisplay();
        MainActivity main = startAsAlice();
        await(main, "the channels", () -> TVChannelManager.INSTANCE.getCurrentChannel("ch-news"));
        ActionMethodClickHandler.INSTANCE.performAction(main, new AssetAction(AssetType.CHANNEL, "ch-news", ActionMethod.PLAY, null), null, null, null);
        PlayerActivity player = follow(main, PlayerActivity.class);
        await(player, "the live stream", player::isPlaying);
        // what the cast button's chooser does with the user's pick
        MediaRouter router = MediaRouter.getInstance(player);
        for (MediaRouter.RouteInfo route : router.getRoutes()) if (CastStandIn.DEVICE_NAME.equals(route.getName())) router.selectRoute(route);
        MediaLoadRequestData load = await(player, "the load", () -> CastStandIn.loads().isEmpty() ? null : CastStandIn.loads().get(0));
        // The channel the player was on must reach the cast load through logInfo.channelId.
        assertEquals("ch-news", load.getCustomData().getJSONObject("logInfo").getString("channelId"));
        // The path stops after "stream/", so this counts deletes of any stream; exactly one means
        // the player stopped its own stream once.
        await(player, "the player's own stream stopped", () -> backend.count("DELETE /api/stream/v2/stream/") == 1);
        // After the handover only the cast's stream stays open.
        assertEquals("the cast stream", 1, backend.openStreams());
    }
}
