/*
 * Robolectric tests that open each kind of detail screen and check what it renders from the local
 * backend's data. Most tests tap a card on a home page ribbon through openFromRibbon and build the
 * DetailActivity it starts. One test calls ActionMethodClickHandler directly, one makes the
 * backend fail programme requests first, and one starts without a session to check the login
 * prompt. The backend field and the start, await and tap helpers come from JobsTestBase.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.detail.DetailActivity;
import brarono.be.nebula.ui.util.ActionMethodClickHandler;
import com.brarono.tv.androidlib.data.asset.AssetAction;
import com.brarono.tv.androidlib.data.asset.AssetType;
import com.brarono.tv.androidlib.data.page.ActionMethod;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The detail jobs: programme, VOD, series, bundle, article; each from the splash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DetailJobsTest extends JobsTestBase {

    /**
     * ribbonCard scrolls to the position and waits for its view holder; follow then asserts that
     * the next started activity is a DetailActivity and builds it, failing if nothing opens in
     * time.
     */
    private DetailActivity openFromRibbon(MainActivity main, String ribbon, int position) throws Exception {
        tap(ribbonCard(main, ribbon, position));
        return follow(main, DetailActivity.class);
    }

    @Test
    public void aMovieCardOpensItsVodDetailWithAvailabilityResumePointAndTrailer() throws Exception {
        // The fifth Movies card is expected to be Skyline.
        DetailActivity detail = openFromRibbon(startAsAlice(), "Movies", 4);
        // Awaiting the title waits until the detail has loaded before the other views are read.
        View card = await(detail, "the VOD card", () -> text(detail, "Skyline"));
        View root = detail.getWindow().getDecorView();
        assertNotNull("availability", text(root, "Detail included in subscriptions"));
        ProgressBar resume = await(detail, "the resume point", () -> byId(root, R.id.progressbar));
        // 1800 of 7200 seconds is a quarter, shown as progress 25.
        assertEquals("alice's bookmark at 1800 of 7200 s", 25, resume.getProgress());
        assertNotNull(text(root, "Watch now"));
        assertNotNull(text(root, "Trailer"));
        assertNotNull("the duration", text(root, "120 min"));
    }

    @Test
    public void aReplayCardOpensTheProgrammeDetailWithItsCardTabsAndShare() throws Exception {
        DetailActivity detail = openFromRibbon(startAsAlice(), "Missed it? Replay", 0);
        View root = detail.getWindow().getDecorView();
        TextView title = await(detail, "the programme card", () -> byId(root, R.id.playing_title));
        TextView channel = byId(root, R.id.channel_name);
        assertTrue(title.getText().length() > 0 && channel.getText().length() > 0);
        // The time text must end in two clock times, as in "Mon 20:00 - 21:00".
        assertTrue("the broadcast's time", ((TextView) byId(root, R.id.time)).getText().toString().matches(".*\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertTrue("the credits", ((TextView) byId(root, R.id.actors)).getText().length() > 0);
        await(detail, "the tabs", () -> ((TabLayout) byId(root, R.id.tabbar)).getTabCount() > 0);
        tap(byId(root, R.id.share_button));
        // Sharing starts a chooser, and the share intent itself travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Watch " + title.getText() + " on " + channel.getText(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aProgrammeThatFailsToLoadShowsTheLoadError() throws Exception {
        MainActivity main = startAsAlice();
        // The ribbon is loaded before failures are set, so only later programme requests, such as
        // the detail's, get the 500.
        await(main, "the replay ribbon", () -> BrowseJobsTest.ribbon(main.getWindow().getDecorView(), "Missed it? Replay"));
        backend.failRequests("epg/v2/program/.*", 500, "EPG_FAILED");
        DetailActivity detail = openFromRibbon(main, "Missed it? Replay", 0);
        assertNotNull(await(detail, "the load error", () -> text(detail, "Error load details")));
    }

    @Test
    public void anAdultProgrammeShowsTheAdultWarningInsteadOfItsDetail() throws Exception {
        MainActivity main = startAsAlice();
        // Opens a programme that no ribbon shows through the app's action handler, passing null
        // for the remaining arguments.
        ActionMethodClickHandler.INSTANCE.performAction(main, new AssetAction(AssetType.PROGRAM, "p-late-lounge", ActionMethod.DETAIL, null), null, null, null);
        DetailActivity detail = follow(main, DetailActivity.class);
        assertNotNull(await(detail, "the adult warning", () -> text(detail, "Detail adult warning")));
        // Checked once the warning is shown: the programme's own title must not be on screen.
        assertNull("the programme's card", text(detail, "Late Lounge"));
    }

    @Test
    public void picksOpenTheEpgSeriesAndTheBundleWithTheirTabs() throws Exception {
        MainActivity main = startAsAlice();
        DetailActivity series = openFromRibbon(main, "Our picks", 0);
        View seriesRoot = series.getWindow().getDecorView();
        assertNotNull(await(series, "the series card", () -> text(seriesRoot, "Harbour Lights")));
        // await returns true once there are three tabs, so assertNotNull passes; the message names
        // the expected tabs.
        assertNotNull("episodes, related, recordings", await(series, "the series tabs", () -> ((TabLayout) byId(seriesRoot, R.id.tabbar)).getTabCount() == 3));

        // A second detail is opened from the same main screen after the series.
        DetailActivity bundle = openFromRibbon(main, "Our picks", 1);
        View bundleRoot = bundle.getWindow().getDecorView();
        assertNotNull(await(bundle, "the bundle card", () -> text(bundleRoot, "Movie Night")));
        assertTrue("its price", ((TextView) byId(bundleRoot, R.id.price)).getText().toString().contains("5.99"));
        assertNotNull("the included titles", await(bundle, "the bundle tab", () -> ((TabLayout) byId(bundleRoot, R.id.tabbar)).getTabCount() == 1));
    }

    @Test
    public void anArticleSwipesItsPagesAndAButtonRunsItsAction() throws Exception {
        DetailActivity article = openFromRibbon(startAsAlice(), "Our picks", 2);
        View root = article.getWindow().getDecorView();
        // Takes the first visible ViewPager on the screen.
        ViewPager pages = await(article, "the article's pages", () -> (ViewPager) views(root, v -> v instanceof ViewPager).stream().findFirst().orElse(null));
        await(article, "its two pages", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        pages.setCurrentItem(1);
        idle();
        assertEquals(1, pages.getCurrentItem());
        // Returns to the first page, whose button is tapped next.
        pages.setCurrentItem(0);
        idle();
        tap(await(article, "the page's button", () -> text(root, "Watch Ocean Deep")));
        // The new detail is started by the article's activity, so follow watches that activity and
        // not main.
        DetailActivity detail = follow(article, DetailActivity.class);
        assertEquals("v-ocean", detail.getIntent().getStringExtra(DetailActivity.VOD_DETAIL_ID));
    }

    @Test
    public void aLiveCardWithoutASessionAsksToLogIn() throws Exception {
        // startMain clears the stored refresh token and session id.
        MainActivity main = startMain();
        RecyclerView live = await(main, "the live ribbon", () -> BrowseJobsTest.ribbon(main.getWindow().getDecorView(), "On now"));
        tap(live.getChildAt(0));
        // tap has already run the looper, so the prompt should be showing by now.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no login prompt", dialog);
        assertNotNull(text(dialog.getWindow().getDecorView(), "Sign in"));
        // Without a session, tapping the card must not request a stream.
        assertEquals(0, backend.count("stream/v2/stream"));
    }
}
