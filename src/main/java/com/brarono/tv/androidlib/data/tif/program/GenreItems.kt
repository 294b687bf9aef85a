package com.brarono.tv.androidlib.data.tif.program

import android.media.tv.TvContract

/**
 * Numbers the canonical TIF genres: id 0 stands for no genre, the others index CANONICAL_GENRES.
 */
object GenreItems {

    private val CANONICAL_GENRES = arrayOf(
        null,
        TvContract.Programs.Genres.FAMILY_KIDS,
        TvContract.Programs.Genres.SPORTS,
        TvContract.Programs.Genres.SHOPPING,
        TvContract.Programs.Genres.MOVIES,
        TvContract.Programs.Genres.COMEDY,
        TvContract.Programs.Genres.TRAVEL,
        TvContract.Programs.Genres.DRAMA,
        TvContract.Programs.Genres.EDUCATION,
        TvContract.Programs.Genres.ANIMAL_WILDLIFE,
        TvContract.Programs.Genres.NEWS,
        TvContract.Programs.Genres.GAMING,
        TvContract.Programs.Genres.ARTS,
        TvContract.Programs.Genres.ENTERTAINMENT,
        TvContract.Programs.Genres.LIFE_STYLE,
        TvContract.Programs.Genres.MUSIC,
        TvContract.Programs.Genres.PREMIER,
        TvContract.Programs.Genres.TECH_SCIENCE
    )

    /**
     * The id of a canonical genre, or 0 when the genre is not canonical.
     */
    @JvmStatic
    fun getId(genre: String): Int {
        val index = CANONICAL_GENRES.indexOf(genre)
        return if (index > 0) index else 0
    }

    /**
     * The canonical genre with the given id, or null for 0 and unknown ids.
     */
    @JvmStatic
    fun getCanonicalGenre(id: Int): String? = CANONICAL_GENRES.getOrNull(id)
}
