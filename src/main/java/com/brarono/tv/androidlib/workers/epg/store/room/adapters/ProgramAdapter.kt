/*
 * Maps an EPG show to the Program entity and back, field by field.
 */
package com.brarono.tv.androidlib.workers.epg.store.room.adapters

import com.brarono.tv.androidlib.core.util.adapters.TwoWayAdapter
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.workers.epg.store.room.entities.Program

class ProgramAdapter :
    TwoWayAdapter<ScheduleTVShow, Program> {

    override fun adapt(input: ScheduleTVShow): Program {
        // A null id or title is stored as an empty string, and null genres or tags as empty lists.
        // The long synopsis is preferred, and the short one is used only when the long one is
        // null.
        return Program(
            id = input.id.orEmpty(),
            title = input.title.orEmpty(),
            synopsis = input.longSynopsis ?: input.shortSynopsis,
            posterImage = input.posterImage,
            episode = input.episode,
            episodeTitle = input.episodeTitle,
            season = input.season,
            genres = input.genres.orEmpty(),
            tags = input.tags.orEmpty(),
            adult = input.adult
        )
    }

    override fun reverse(input: Program): ScheduleTVShow {
        return ScheduleTVShow().apply {
            id = input.id
            title = input.title
            // Only longSynopsis is written back. A show that had just a short synopsis "x" returns
            // with longSynopsis "x" and shortSynopsis unset.
            longSynopsis = input.synopsis
            posterImage = input.posterImage
            episode = input.episode
            episodeTitle = input.episodeTitle
            season = input.season
            genres = input.genres
            tags = input.tags
            adult = input.adult
        }
    }

}
