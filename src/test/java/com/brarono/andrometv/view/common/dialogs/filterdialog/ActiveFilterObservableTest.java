/*
 * Checks that clearing filters removes only the filters that can be cleared (here the adult filter
 * stays put) and which events observers get along the way.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brarono.andrometv.view.common.dialogs.filterdialog.model.AdultFilter;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.CategoryFilter;
import com.brarono.andrometv.view.common.dialogs.filterdialog.model.Filter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ActiveFilterObservableTest {

    @Test
    public void clearingKeepsTheFiltersThatCannotBeCleared() {
        ActiveFilterObservable filters = new ActiveFilterObservable();
        List<Object> events = new ArrayList<>();
        // Every event is recorded in arrival order, so the test can check the event count and the
        // events by position.
        filters.addObserver((observable, event) -> events.add(event));
        filters.setFilter(Filter.Type.CATEGORY_VOD, new CategoryFilter("drama", Filter.Type.CATEGORY_VOD));
        filters.setFilter(Filter.Type.ADULT, new AdultFilter(false));
        // Setting the category filter emits FilterChanged carrying its type; the adult filter set
        // next adds a second event.
        assertEquals(new ActiveFilterObservable.FilterEvent.FilterChanged(Filter.Type.CATEGORY_VOD), events.get(0));

        // Clearing the adult filter on its own leaves it in place and emits nothing, so the count
        // stays at 2.
        filters.clearFilter(Filter.Type.ADULT);
        assertNotNull("the adult filter was cleared", filters.getFilter(Filter.Type.ADULT));
        assertEquals(2, events.size());

        // clearFilters removes the category filter but keeps the adult one. Filters are therefore
        // still active, none can be cleared, and a single AllFiltersCleared arrives as the third
        // event.
        filters.clearFilters();
        assertNull(filters.getFilter(Filter.Type.CATEGORY_VOD));
        assertNotNull(filters.getFilter(Filter.Type.ADULT));
        assertTrue(filters.getHasActiveFilters());
        assertFalse(filters.getFiltersCanBeCleared());
        assertEquals(ActiveFilterObservable.FilterEvent.AllFiltersCleared.INSTANCE, events.get(2));

        // A second clearFilters, with nothing clearable left, must not emit another event.
        filters.clearFilters();
        assertEquals("clearing again sent an event", 3, events.size());
    }
}
