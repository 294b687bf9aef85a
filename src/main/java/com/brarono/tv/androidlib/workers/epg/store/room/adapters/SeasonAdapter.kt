/*
 * Maps the asset Season to the season entity and back. The entity type is written fully qualified
 * because the two classes share a name.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.data.asset.Season

class SeasonAdapter :
    TwoWayAdapter<Season, com.brarono.tv.androidlib.workers.epg.store.room.entities.Season> {
    override fun adapt(input: Season): com.brarono.tv.androidlib.workers.epg.store.room.entities.Season {
        // Only the id gets a default, an empty string when it is null. The title, adult flag,
        // season and series pass through unchanged.
        return com.brarono.tv.androidlib.workers.epg.store.room.entities.Season(
            id = input.id.orEmpty(),
            title = input.title,
            adult = input.adult,
            season = input.season,
            series = input.series
        )
    }

    override fun reverse(input: com.brarono.tv.androidlib.workers.epg.store.room.entities.Season): Season {
        return Season().apply {
            id = input.id
            title = input.title
            adult = input.adult
            season = input.season
            series = input.series
        }
    }

}
