/*
 * Robolectric UI tests that start the app signed in and walk to the list page, the replay list,
 * the TV guide and the replay guide. They check the rows shown, the requests the backend received
 * and text colours. Each step waits with await, which ends when its supplier gives true or a
 * non-null view and hands that view back, so no step assumes the screen is ready. channels reads
 * the row titles so the assertions can compare them with the expected channel lists.
 */
package brarono.be.nebula.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import brarono.be.nebula.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The EPG list pages (what's on, replay) and the guide's category filter and replay guide; each from the splash screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class ListAndGuideJobsTest extends JobsTestBase {

    /** The list page's rows: one a channel, titled with its name. */
    private static List<String> channels(View root) {
        List<String> names = new ArrayList<>();
        // Titles are kept in the order views returns them, and the callers compare that order
        // exactly with Arrays.asList.
        for (View t : views(byId(root, R.id.rows), v -> v.getId() == R.id.title)) names.add(((TextView) t).getText().toString());
        return names;
    }

    @Test
    public void theListPageShowsEachChannelsProgrammesNarrowedByCategoryAndDayAndTheReplayListThePastOnesOfReplayChannels() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        tap(await(main, "the More tab", () -> text(main, "More")));
        RecyclerView news = await(main, "News 24's programmes", () -> BrowseJobsTest.ribbon(root, "News 24"));
        assertEquals(Arrays.asList("News 24", "Drama One", "Cinema Plus", "Kids Fun", "Sport Live"), channels(root));
        // A progress view in the first cell marks the programme airing now, so the row must open
        // with it.
        assertNotNull("the programme on now first", byId(news.getChildAt(0), R.id.cell_progress));
        // Kept so the test can show later that the replay list opens with a different programme.
        String onNow = ((TextView) byId(news.getChildAt(0), R.id.cell_meta_row_two)).getText().toString();

        chooseFilter(main, "ribbon_filter_category", "Kids");
        await(main, "the kids' channel alone", () -> channels(root).equals(Arrays.asList("Kids Fun")));
        // The category filter must also reach the backend as a category request carrying tag=kids.
        assertTrue(backend.requests().stream().anyMatch(r -> r.startsWith("GET /api/epg/v1/category/from/") && r.contains("tag=kids")));
        chooseFilter(main, "lists_filter_day", "Tomorrow");
        // Polls until the kids' row exists and its first cell's time text starts with "Tomorrow ";
        // while the row is missing the supplier gives false and the wait goes on.
        await(main, "tomorrow's programmes", () -> {
            RecyclerView kids = BrowseJobsTest.ribbon(root, "Kids Fun");
            return kids != null && ((TextView) byId(kids.getChildAt(0), R.id.cell_meta_row_two)).getText().toString().startsWith("Tomorrow ");
        });

        tapDrawer(main, "Replay");
        // The supplier gives null until exactly the three replay channels are listed, which keeps
        // await polling; then it hands back News 24's row.
        RecyclerView replay = await(main, "the replay channels' programmes", () ->
                channels(root).equals(Arrays.asList("News 24", "Drama One", "Kids Fun")) ? BrowseJobsTest.ribbon(root, "News 24") : null);
        // Replay holds only past programmes, so its first cell cannot be the one on now.
        assertNotEquals("the programme on now is no replay", onNow, ((TextView) byId(replay.getChildAt(0), R.id.cell_meta_row_two)).getText().toString());
    }

    @Test
    public void aChannelChosenWithoutADayShowsItsProgrammesDayByDay() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        tap(await(main, "the More tab", () -> text(main, "More")));
        await(main, "the list page", () -> BrowseJobsTest.ribbon(root, "News 24"));
        chooseFilter(main, "lists_filter_channel", "Kids Fun");
        // Choosing one channel turns the rows into days. The wait ends only once eight rows are
        // listed, and then returns the row titled Tomorrow.
        RecyclerView tomorrow = await(main, "the channel's week", () -> channels(root).size() == 8 ? BrowseJobsTest.ribbon(root, "Tomorrow") : null);
        assertEquals("Today", channels(root).get(0));
        assertEquals("Busy Bears", ((TextView) byId(tomorrow.getChildAt(0), R.id.cell_meta_row_one)).getText().toString());
        assertTrue(((TextView) byId(tomorrow.getChildAt(0), R.id.cell_meta_row_two)).getText().toString().startsWith("Tomorrow "));
    }

    @Test
    public void aCategoryChosenInTheGuideMarksItsProgrammes() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        tap(await(main, "the guide tab", () -> text(main, "TV Guide")));
        // The grid is taken only once the kids' programme is drawn, so later searches run on a
        // filled grid.
        View grid = await(main, "the kids' programme", () -> text(root, "Busy Bears") != null ? byId(root, R.id.scrollArea) : null);
        chooseFilter(main, "ribbon_filter_category", "Kids");
        // The accent colour is resolved from resources so it can be compared with each text's
        // current colour.
        int accent = ContextCompat.getColor(main, R.color.colorAccent);
        await(main, "the kids' programmes marked", () -> {
            // allMatch is true on an empty list, so the isEmpty check keeps the wait going until
            // at least one Busy Bears cell exists.
            List<View> bears = views(grid, v -> v instanceof TextView && "Busy Bears".contentEquals(((TextView) v).getText()));
            return !bears.isEmpty() && bears.stream().allMatch(v -> ((TextView) v).getCurrentTextColor() == accent);
        });
        // Programmes outside the category must keep their normal colour; assertFalse stops the
        // loop below from passing on no views at all.
        List<View> news = views(grid, v -> v instanceof TextView && ((TextView) v).getText().toString().matches("News at the Hour|Business Weekly"));
        assertFalse(news.isEmpty());
        for (View v : news) assertNotEquals(accent, ((TextView) v).getCurrentTextColor());
    }

    @Test
    public void theReplayGuideShowsTheChannelsWithReplayRights() throws Exception {
        MainActivity main = startAsAlice();
        View root = main.getWindow().getDecorView();
        tap(await(main, "the More tab", () -> text(main, "More")));
        tapDrawer(main, "Replay guide");
        RecyclerView channels = await(main, "the guide's channels", () -> byId(root, R.id.epg_channelbar));
        View grid = await(main, "the kids' programme", () -> text(root, "Busy Bears") != null ? byId(root, R.id.scrollArea) : null);
        // Only the three channels with replay rights get a place in the channel bar.
        assertEquals("News 24, Drama One and Kids Fun", 3, channels.getAdapter().getItemCount());
        // The sport channel's programmes must be absent from the replay grid.
        assertNull(text(grid, "Football Tonight"));
        assertNull(text(grid, "Tennis Highlights"));
    }
}
