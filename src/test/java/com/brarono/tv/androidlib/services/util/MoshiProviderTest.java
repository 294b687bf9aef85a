/*
 * Parses a schedule JSON through the shared Moshi adapter, checking that times with different
 * offset formats are read correctly and that an unknown enum value does not fail the whole parse.
 */
package com.brarono.tv.androidlib.services.util;

import static org.junit.Assert.assertEquals;

import com.brarono.tv.androidlib.data.epg.AccessibilityOption;
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow;
import com.brarono.tv.androidlib.data.epg.TVSchedule;
import java.util.Arrays;
import org.junit.Test;

public class MoshiProviderTest {

    @Test
    public void readsAScheduleAsTheBackendSendsIt() throws Exception {
        // The start time uses a +0000 offset and the end time uses +02:00, so the adapter must
        // accept both forms.
        TVSchedule schedule = MoshiProvider.INSTANCE.provideAdapter(TVSchedule.class).fromJson(
                "{\"channelid\":\"ch-1\",\"date\":\"2024-05-01T00:00:00+0000\",\"shows\":[{\"title\":\"News\","
                        + "\"startTime\":\"2024-05-01T14:00:00+0000\",\"endTime\":\"2024-05-01T16:30:00+02:00\","
                        + "\"accessibilityOptions\":[\"SUBTITLES\",\"SMELL_O_VISION\"]}]}");
        ScheduleTVShow show = schedule.getShows().get(0);
        assertEquals("News", show.getTitle());
        // 14:00 at +0000 is read as 1714572000000 ms.
        assertEquals(1714572000000L, show.getStartTime().getTime());
        // 16:30 at +02:00 is 14:30 UTC, which is 1714573800000 ms, 1,800,000 ms after the start. A
        // reader that ignored the offset would give a different value.
        assertEquals(1714573800000L, show.getEndTime().getTime());
        // a value the app doesn't know falls back to UNKNOWN instead of failing the whole answer
        assertEquals(Arrays.asList(AccessibilityOption.SUBTITLES, AccessibilityOption.UNKNOWN), show.getAccessibilityOptions());
    }
}
