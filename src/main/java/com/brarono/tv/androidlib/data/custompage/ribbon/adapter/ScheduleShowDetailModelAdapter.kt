/*
 * Maps a schedule show onto a program-typed ribbon detail, copying its display fields and
 * returning null when the show has no id.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow

class ScheduleShowDetailModelAdapter {

    fun adapt(program: ScheduleTVShow): RibbonDetail? {
        val programId = program.id ?: return null

        return RibbonDetail(AssetType.PROGRAM, programId).apply {
            episode = program.episode
            season = program.seasonNumber
            image = program.posterImage
            title = program.title
            adult = program.adult
            seriesId = program.series
            episodeTitle = program.episodeTitle
            // The long synopsis wins over the short one, and the detail image falls back to the
            // poster when there is no wallpaper, so the poster can fill both image fields.
            synopsis = program.longSynopsis ?: program.shortSynopsis
            genres = program.genres
            detailImage = program.wallpaperImage ?: program.posterImage
        }
    }
}
