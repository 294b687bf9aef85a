/*
 * Builds localized season and episode labels by joining a translated word from TranslationManager
 * with the number. A season or episode counts only when it is non-null and above zero, so missing
 * or zero parts are left out rather than printed. The public overloads unwrap Season or
 * VodSeasonInfo and pass their number and title to private helpers.
 */
package com.brarono.tv.androidlib.core.util

import com.brarono.tv.androidlib.business.vod.VodSeasonInfo
import com.brarono.tv.androidlib.data.asset.Season

object SeriesUtil {

    /**
     * A valid season number takes precedence over the stored title; otherwise the title is kept,
     * and an empty one becomes null. For example, season 0 with title "Specials" gives "Specials",
     * while season 2 gives the detail_season translation plus " 2".
     */
    private fun getDetailSeasonTitleOptional(season: Int?, seasonTitle: String?): String? {
        var title: String? = seasonTitle
        if (validSeason(season)) {
            // validSeason is true only for a non-null value, so the !! cannot throw here.
            title = getDetailSeason(season!!)
        } else if (title.isNullOrEmpty()) {
            title = null
        }

        return title
    }

    /**
     * Turns the null from the optional variant into "" for callers that need plain text.
     */
    private fun getDetailSeasonTitle(season: Int?, seasonTitle: String?): String {
        return getDetailSeasonTitleOptional(season, seasonTitle) ?: ""
    }

    fun getDetailSeasonTitleOptional(season: Season): String? {
        return getDetailSeasonTitleOptional(season.season, season.title)
    }

    fun getDetailSeasonTitle(season: Season): String {
        return getDetailSeasonTitle(season.season, season.title)
    }

    fun getDetailSeasonTitle(season: VodSeasonInfo): String {
        return getDetailSeasonTitle(season.seasonNumber, season.seasonTitle)
    }

    private fun getDetailSeasonShort(validSeason: Int): String {
        return TranslationManager.getTranslation("detail_season_short") + " " + validSeason
    }

    private fun getDetailSeason(validSeason: Int): String {
        return TranslationManager.getTranslation("detail_season") + " " + validSeason
    }

    private fun getDetailEpisode(validEpisode: Int): String {
        return TranslationManager.getTranslation("detail_episode") + " " + validEpisode
    }

    /**
     * Season 2 and episode 5 give "<detail_season> 2, <detail_episode> 5". The comma is added only
     * after a season part, so an episode on its own has no leading separator.
     */
    fun getDetailSeasonEpisodeString(season: Int?, episode: Int?): String {
        var strValue = ""

        if (validSeason(season)) {
            strValue += getDetailSeason(season!!)
        }
        if (validEpisode(episode)) {
            if (strValue.isNotEmpty()) {
                strValue += ", "
            }
            strValue += getDetailEpisode(episode!!)
        }

        return strValue
    }

    /**
     * This is the same join as the full-length version, but it uses the short translation keys and
     * a single space instead of ", ".
     */
    fun getDetailSeasonEpisodeShort(season: Int?, episode: Int?): String {
        var s = ""

        if (validSeason(season)) {
            s += getDetailSeasonShort(season!!)
        }
        if (validEpisode(episode)) {
            if (s.isNotEmpty()) {
                s += " "
            }
            s += getEpisodeShort(episode!!)
        }

        return s
    }

    private fun getEpisodeShort(episode: Int): String {
        return TranslationManager.getTranslation("detail_episode_short") + " " + episode
    }

    /**
     * With a valid number and a title, episode 3 with separator "-" and title "Pilot" gives
     * "<detail_episode_short> 3 - Pilot". With a number but no title, it gives the full word and
     * the number. Without a valid number, it falls back to the episode title, then to title, then
     * to "".
     */
    fun getDetailEpisodeShort(episode: Int?, episodeTitle: String?, title: String?, separator: String): String {
        // A null episode becomes 0, which validEpisode rejects, so the code takes the title
        // fallbacks.
        val i: Int = episode ?: 0
        val s: String = if (validEpisode(i)) {
            if (!episodeTitle.isNullOrEmpty()) {
                TranslationManager.getTranslation("detail_episode_short") + " " + i + " " + separator + " " + episodeTitle
            } else {
                TranslationManager.getTranslation("detail_episode") + " " + i
            }
        } else if (episodeTitle.isNullOrEmpty()) {
            title ?: ""
        } else {
            episodeTitle
        }

        return s
    }

    fun validSeasonOrEpisode(season: Int?, episode: Int?): Boolean {
        return validSeason(season) || validEpisode(episode)
    }

    fun validSeasonAndEpisode(season: Int?, episode: Int?): Boolean {
        return validSeason(season) && validEpisode(episode)
    }

    fun validSeason(season: Int?): Boolean {
        // Zero and negative numbers are invalid, as well as null.
        return season?.let { season > 0 } ?: false
    }

    fun validEpisode(episode: Int?): Boolean {
        return episode?.let { episode > 0 } ?: false
    }
}
