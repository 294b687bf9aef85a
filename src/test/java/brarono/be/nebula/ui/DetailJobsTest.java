package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.detail.DetailActivity;
import com.google.android.material.tabs.TabLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The detail jobs: programme, VOD, series, bundle, article; each from the splash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class DetailJobsTest extends JobsTestBase {

    private DetailActivity openFromRibbon(MainActivity main, String ribbon, int position) throws Exception {
        RecyclerView cards = await(main, "the ribbon " + ribbon, () -> BrowseJobsTest.ribbon(main.getWindow().getDecorView(), ribbon));
        cards.scrollToPosition(position);
        idle();
        tap(cards.findViewHolderForAdapterPosition(position).itemView);
        return follow(main, DetailActivity.class);
    }

    @Test
    public void aMovieCardOpensItsVodDetailWithAvailabilityResumePointAndTrailer() throws Exception {
        DetailActivity detail = openFromRibbon(startAsAlice(), "Movies", 4);
        View card = await(detail, "the VOD card", () -> text(detail, "Skyline"));
        View root = detail.getWindow().getDecorView();
        assertNotNull("availability", text(root, "Detail included in subscriptions"));
        ProgressBar resume = await(detail, "the resume point", () -> byId(root, R.id.progressbar));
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
        assertTrue("the broadcast's time", ((TextView) byId(root, R.id.time)).getText().toString().matches(".*\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertTrue("the credits", ((TextView) byId(root, R.id.actors)).getText().length() > 0);
        assertTrue("the tabs", ((TabLayout) byId(root, R.id.tabbar)).getTabCount() > 0);
        tap(byId(root, R.id.share_button));
        Intent chooser = shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Watch " + title.getText() + " on " + channel.getText(), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aProgrammeThatFailsToLoadShowsTheLoadError() throws Exception {
        MainActivity main = startAsAlice();
        await(main, "the replay ribbon", () -> BrowseJobsTest.ribbon(main.getWindow().getDecorView(), "Missed it? Replay"));
        backend.failRequests("epg/v2/program/.*", 500, "EPG_FAILED");
        DetailActivity detail = openFromRibbon(main, "Missed it? Replay", 0);
        assertNotNull(await(detail, "the load error", () -> text(detail, "Error load details")));
    }
}
