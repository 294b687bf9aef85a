/*
 * Maps an EPG detail program, with an optional season and series, onto a program-typed ribbon
 * detail; the result is null when the program has no id.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon.adapter

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.Season
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.SeriesDetail
import com.brarono.tv.androidlib.data.epg.TVShowDetailProgram

class ShowDetailModelAdapter {

    fun adapt(
            program: TVShowDetailProgram,
            season: Season?,
            series: SeriesDetail?
    ): RibbonDetail? {
        val detailId = program.id ?: return null

        return RibbonDetail(AssetType.PROGRAM, detailId).apply {
            episode = program.episode
            episodeTitle = program.episodeTitle
            // The this qualifier is needed because the season parameter shadows the detail's
            // property; unqualified, the assignment would target the read-only parameter and fail
            // to compile.
            this.season = season?.season
            image = program.posterImage
            title = program.title
            adult = program.adult
            seriesId = series?.id
            // The long synopsis wins over the short one.
            synopsis = program.longSynopsis ?: program.shortSynopsis
            genres = program.genres
            productionYear = program.productionYear
            minimumAge = program.minimumAge
            detailImage = program.wallpaperImage ?: program.posterImage
        }
    }
}
