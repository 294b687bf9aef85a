/*
 * Robolectric tests that start the app from its splash screen against the local backend, sign in
 * as alice, then walk the home page, the TV guide, favourite channels and search. Each test polls
 * the view tree with await until the backend's answers have been drawn, taps views, and checks
 * either what is shown, what requests the backend logged, or the DetailActivity that follow builds
 * from the next started intent. The static ribbon helper finds a ribbon's card list by its title,
 * and DetailJobsTest and the base class reuse it.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import brarono.be.nebula.R;
import brarono.be.nebula.ui.detail.DetailActivity;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The browsing jobs: CMS page, TV guide, EPG lists, search, favourites; each from the splash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class BrowseJobsTest extends JobsTestBase {

    /** The cards of the ribbon with this title, once it has some. */
    static RecyclerView ribbon(View root, String title) {
        // text(v, title) returns v only when v itself is a visible text view showing exactly the
        // title, because collect adds the root before its children.
        for (View t : views(root, v -> v.getId() == R.id.title && text(v, title) == v)) {
            View row = t;
            while (row.getParent() instanceof View && byId(row, R.id.recycler_view) == null) row = (View) row.getParent();
            RecyclerView cards = byId(row, R.id.recycler_view);
            // A ribbon with no cards laid out yet is skipped, so another ribbon with the same
            // title may still match.
            if (cards != null && cards.getChildCount() > 0) return cards;
        }
        // Null makes await poll again until the cards appear.
        return null;
    }

    @Test
    public void theHomePageShowsTheBackendsBannerAndRibbonsAndACardOpensItsDetail() throws Exception {
        MainActivity main = startAsAlice();
        assertNotNull(await(main, "the banner", () -> text(main, "Ocean Deep")));
        RecyclerView movies = await(main, "the Movies ribbon's cards", () -> ribbon(main.getWindow().getDecorView(), "Movies"));
        // Checked without waiting, since the Movies ribbon already has cards by this point.
        assertNotNull("no live cards", ribbon(main.getWindow().getDecorView(), "On now"));
        tap(movies.getChildAt(0));
        DetailActivity detail = follow(main, DetailActivity.class);
        assertEquals("v-ocean", detail.getIntent().getStringExtra(DetailActivity.VOD_DETAIL_ID));
        assertNotNull(await(detail, "the movie's card", () -> text(detail, "Ocean Deep")));
    }

    @Test
    public void theGuideShowsChannelsWithSchedulesADayChosenScrollsThereAndATapOpensTheProgramme() throws Exception {
        MainActivity main = startAsAlice();
        tap(await(main, "the guide tab", () -> text(main, "TV Guide")));
        View root = main.getWindow().getDecorView();
        await(main, "the guide's programmes", () -> text(root, "Business Weekly"));
        RecyclerView channels = byId(root, R.id.epg_channelbar);
        assertEquals("the backend's channels", 5, channels.getAdapter().getItemCount());
        View grid = byId(root, R.id.scrollArea);
        // The first time-bar cell's width is the unit for one half hour; null while it is still
        // zero keeps await waiting for layout.
        int halfHour = await(main, "the time bar", () -> {
            View first = ((ViewGroup) byId(root, R.id.epg_timebar)).getChildAt(0);
            return first == null || first.getWidth() == 0 ? null : first.getWidth();
        });
        int before = grid.getScrollX();
        tap(text(root, "Tomorrow"));
        // the frames a device draws run the scroller
        await(main, "the scroll to tomorrow", () -> { grid.computeScroll(); return grid.getScrollX() - before > 47 * halfHour; });
        // A day is 48 half hours; with a 200 px cell the expected shift is 9600 px, give or take
        // one cell.
        assertEquals("a day further", 48 * halfHour, grid.getScrollX() - before, halfHour);

        tap(text(root, "Today"));
        // Today scrolls back, so computeScroll is run on each poll until today's programme is on
        // screen again.
        tap(await(main, "today's programme", () -> { grid.computeScroll(); return text(root, "Business Weekly"); }));
        DetailActivity detail = follow(main, DetailActivity.class);
        assertNotNull(await(detail, "the programme's card", () -> text(detail, "Business Weekly")));
    }

    @Test
    public void aChannelFavouredInTheGuideIsKeptByTheBackendAndShownOnTheHomePage() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        await(main, "alice's favourite channel on the home page", () -> ribbon(root, "Favourite channels"));
        tap(text(root, "TV Guide"));
        RecyclerView channels = await(main, "the guide's channels", () -> byId(root, R.id.epg_channelbar));
        await(main, "the channel rows", () -> channels.getChildCount() == 5);
        // Alice's first channel is already a favourite, so this tap must send a DELETE for
        // ch-news.
        tap(channels.getChildAt(0));
        await(main, "the removal", () -> backend.count("DELETE /api/history/v1/favorite/CHANNEL/ch-news") == 1);
        // Lets the answer to the removal be handled before the next row is tapped.
        idle();
        tap(channels.getChildAt(1));
        await(main, "the addition", () -> backend.count("PUT /api/history/v1/favorite/CHANNEL/ch-drama") == 1);
        idle();

        tap(text(root, "Home"));
        RecyclerView favourites = await(main, "the favourite channels", () -> ribbon(root, "Favourite channels"));
        // After the removal and the addition, only ch-drama should remain.
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertNotNull(await(main, "the channel's card", () -> text(favourites, "2 \u2022 Drama One")));
        // Reads the stored favourites straight from the backend with the app's session,
        // independent of what the screen shows.
        String kept = ask("history/v1/favorite");
        assertTrue(kept, kept.contains("ch-drama") && !kept.contains("ch-news"));
    }

    @Test
    public void theSearchFieldSendsTheTextAndTheResultsAndSuggestionsShowAsRowsWhoseCardOpens() throws Exception {
        MainActivity main = startAsAlice();
        tap(await(main, "the search tab", () -> text(main, "Search")));
        // on a phone the search page's field is the one in the main screen's toolbar
        EditText field = await(main, "the search field", () -> byId(main.getWindow().getDecorView(), R.id.search_field));
        // Waits for the search page request, then runs the looper for another 600 ms so the page
        // is laid out before typing.
        await(main, "the search page", () -> backend.count("custom-page/search") > 0);
        idle();
        idle();
        // Only the text is set; the request check below expects a GET /api/search/v3/search
        // carrying term=ocean.
        field.setText("ocean");
        View root = main.getWindow().getDecorView();
        // The result is the meta row view whose own text is exactly the title, not any other view
        // showing it.
        View result = await(main, "the result card", () -> views(root, v -> v.getId() == R.id.cell_meta_row_one && text(v, "Ocean Deep") == v).stream().findFirst().orElse(null));
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /api/search/v3/search") && r.contains("term=ocean")));
        assertNotNull("no results row", text(root, "Movies & series"));
        // The suggestions are the cards of the filter_row list.
        RecyclerView suggestions = byId(root, R.id.filter_row);
        assertNotNull("no suggestion", await(main, "the suggestion", () -> text(suggestions, "Ocean Deep")));
        tap(result);
        DetailActivity detail = follow(main, DetailActivity.class);
        assertEquals("v-ocean", detail.getIntent().getStringExtra(DetailActivity.VOD_DETAIL_ID));
    }
}
