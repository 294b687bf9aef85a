/*
 * Loads the custom page "movies" through its view model and checks its row types. It then sets a
 * category filter and a rating filter and checks that the filter rows become the banner plus one
 * grid, whose URL carries the filter query. Both LiveData streams are observed forever and every
 * value is kept in a list, while the Robolectric main looper is idled to let loading and filter
 * updates run.
 */
package com.brarono.andrometv.view.page.page.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.brarono.andrometv.view.common.dialogs.filterdialog.ActiveFilterObservable;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.RatingFilter;
import com.brarono.tv.androidlib.data.custompage.cms.CmsRow;
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import brarono.be.nebula.ui.JobsTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmsPageViewModelTest extends JobsTestBase {

    @Test
    public void aCustomPageGivesItsRowsAndAnActiveFilterReplacesThemAfterTheBannerByOneFilteredGrid() throws Exception {
        startMain();

        CmsPageViewModel page = new CmsPageViewModel("movies", false);
        List<List<CmsRow>> rows = new ArrayList<>();
        // observeForever delivers values without a lifecycle owner, and the list keeps every
        // emission.
        page.getRows().observeForever(rows::add);
        List<List<CmsRow>> filtered = new ArrayList<>();
        page.getFilterRows().observeForever(filtered::add);
        // The rows are polled for at most 10 seconds of wall time, idling the main looper 100 ms
        // per turn. This relies on getRows starting as a non-null empty list; on a timeout the row
        // assertion below fails.
        long end = System.currentTimeMillis() + 10_000;
        while (page.getRows().getValue().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("[BANNER, RIBBON, GRID]", types(page.getRows().getValue()));

        ActiveFilterObservable filters = page.getActiveFilterObservable();
        filters.setFilter(Filter.Type.CATEGORY_VOD, new CategoryFilter("documentary", Filter.Type.CATEGORY_VOD));
        // A rating of 3 must become an operator score range of 41 to 60 in the grid URL, as
        // asserted below.
        filters.setFilter(Filter.Type.RATING, new RatingFilter(3));
        // Idling runs whatever the two setFilter calls posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        // Each filter change may emit, so only the last emission reflects both filters.
        List<CmsRow> last = filtered.get(filtered.size() - 1);
        assertEquals("[BANNER, GRID]", types(last));
        // Index 1 is the grid that follows the banner in "[BANNER, GRID]".
        String url = ((CmsRowGrid) last.get(1)).getUrl();
        assertTrue(url, url.contains("tag=documentary&minOperatorScore=41&maxOperatorScore=60"));
    }

    /**
     * Renders the row types with List.toString, for example "[BANNER, GRID]", so that one string
     * comparison checks both order and count.
     */
    private static String types(List<CmsRow> rows) {
        List<Object> types = new ArrayList<>();
        for (CmsRow row : rows) types.add(row.getType());
        return types.toString();
    }
}
