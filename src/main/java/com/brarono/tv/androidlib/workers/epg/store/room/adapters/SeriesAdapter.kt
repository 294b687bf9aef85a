/*
 * Maps an EPG Series to the stored series entity and back, copying the id, the title and the adult
 * flag.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.data.epg.Series

class SeriesAdapter :
    TwoWayAdapter<Series, com.brarono.tv.androidlib.workers.epg.store.room.entities.Series> {

    override fun adapt(input: Series): com.brarono.tv.androidlib.workers.epg.store.room.entities.Series {
        // A null id is stored as an empty string, and reverse returns that empty string rather
        // than null.
        return com.brarono.tv.androidlib.workers.epg.store.room.entities.Series(
            id = input.id.orEmpty(),
            title = input.title,
            adult = input.adult
        )
    }

    override fun reverse(input: com.brarono.tv.androidlib.workers.epg.store.room.entities.Series): Series {
        return Series().apply {
            id = input.id
            title = input.title
            adult = input.adult
        }
    }

}
