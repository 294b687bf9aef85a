/*
 * Turns one row of the TvProvider programs table into a Program and checks whether that program
 * can be used. A query should ask for PROJECTION, whose columns fromCursor then reads from the
 * cursor's current row. Columns the cursor lacks or holds as SQL NULL leave the field at its
 * default. isValid, and isProgramValid for a possibly null program, then reject programs without a
 * channel or without a positive time span.
 */
package com.brarono.tv.androidlib.data.tif.program

import android.database.Cursor
import android.media.tv.TvContentRating
import android.media.tv.TvContract
import android.os.Build

/**
 * A program of the TV input framework, as read from the TvProvider programs table. id and
 * channelId are the row ids as text.
 */
class Program(
    val id: String? = null,
    val channelId: String? = null,
    val title: String? = null,
    val episodeTitle: String? = null,
    val seasonNumber: String? = null,
    val episodeNumber: String? = null,
    val description: String? = null,
    val longDescription: String? = null,
    val posterArtUri: String? = null,
    val seriesId: String? = null,
    val startTimeUtcMillis: Long = 0,
    val endTimeUtcMillis: Long = 0,
    val canonicalGenres: List<String>? = null,
    val contentRatings: Array<TvContentRating>? = null
) {

    /**
     * A program is valid when it belongs to a channel and has a start before its end.
     */
    val isValid: Boolean
        get() = channelId != null && startTimeUtcMillis in 1 until endTimeUtcMillis

    /**
     * Only the id, channel, title and the two times are printed; the other fields are left out.
     */
    override fun toString(): String =
        "Program{id=$id, channelId=$channelId, title=$title, start=$startTimeUtcMillis, end=$endTimeUtcMillis}"

    companion object {
        /**
         * Column of the series id; the programs table has it from Android 11 on.
         */
        private const val COLUMN_SERIES_ID = "series_id"

        /**
         * The columns fromCursor reads.
         */
        @JvmField
        val PROJECTION: Array<String> = arrayOf(
            TvContract.Programs._ID,
            TvContract.Programs.COLUMN_CHANNEL_ID,
            TvContract.Programs.COLUMN_TITLE,
            TvContract.Programs.COLUMN_EPISODE_TITLE,
            TvContract.Programs.COLUMN_SEASON_DISPLAY_NUMBER,
            TvContract.Programs.COLUMN_EPISODE_DISPLAY_NUMBER,
            TvContract.Programs.COLUMN_SHORT_DESCRIPTION,
            TvContract.Programs.COLUMN_LONG_DESCRIPTION,
            TvContract.Programs.COLUMN_POSTER_ART_URI,
            TvContract.Programs.COLUMN_START_TIME_UTC_MILLIS,
            TvContract.Programs.COLUMN_END_TIME_UTC_MILLIS,
            TvContract.Programs.COLUMN_CANONICAL_GENRE,
            TvContract.Programs.COLUMN_CONTENT_RATING
        ) + if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) arrayOf(COLUMN_SERIES_ID) else emptyArray()

        /**
         * A null program counts as invalid. Example: start 1000 and end 2000 with a channel is
         * valid; start 0, or start equal to end, is not.
         */
        @JvmStatic
        fun isProgramValid(program: Program?): Boolean = program?.isValid == true

        /**
         * Reads the program at the cursor's current row. Columns missing from the cursor keep
         * their defaults.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): Program {
            // getColumnIndex gives -1 for a column the cursor lacks, and a SQL NULL is treated the
            // same way. In both cases the result is null, so the field keeps its default. Before
            // Android 11 PROJECTION has no series_id, so seriesId stays null.
            fun index(column: String) = cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }
            fun string(column: String) = index(column)?.let { cursor.getString(it) }
            fun long(column: String) = index(column)?.let { cursor.getLong(it) }
            // The ids are read as numbers and turned into text. Missing times become 0, which
            // makes isValid false.
            return Program(
                id = long(TvContract.Programs._ID)?.toString(),
                channelId = long(TvContract.Programs.COLUMN_CHANNEL_ID)?.toString(),
                title = string(TvContract.Programs.COLUMN_TITLE),
                episodeTitle = string(TvContract.Programs.COLUMN_EPISODE_TITLE),
                seasonNumber = string(TvContract.Programs.COLUMN_SEASON_DISPLAY_NUMBER),
                episodeNumber = string(TvContract.Programs.COLUMN_EPISODE_DISPLAY_NUMBER),
                description = string(TvContract.Programs.COLUMN_SHORT_DESCRIPTION),
                longDescription = string(TvContract.Programs.COLUMN_LONG_DESCRIPTION),
                posterArtUri = string(TvContract.Programs.COLUMN_POSTER_ART_URI),
                seriesId = string(COLUMN_SERIES_ID),
                startTimeUtcMillis = long(TvContract.Programs.COLUMN_START_TIME_UTC_MILLIS) ?: 0,
                endTimeUtcMillis = long(TvContract.Programs.COLUMN_END_TIME_UTC_MILLIS) ?: 0,
                canonicalGenres = string(TvContract.Programs.COLUMN_CANONICAL_GENRE)?.let {
                    // decode splits the stored genre string back into the separate genre names.
                    TvContract.Programs.Genres.decode(it).toList()
                },
                contentRatings = string(TvContract.Programs.COLUMN_CONTENT_RATING)?.let { ratings ->
                    ratings.split(',').filter { it.isNotBlank() }.mapNotNull {
                        // The column holds flattened ratings separated by commas. Blank pieces are
                        // dropped and the others are trimmed. For "A,,B" only A and B are parsed.
                        try {
                            TvContentRating.unflattenFromString(it.trim())
                        } catch (e: IllegalArgumentException) {
                            // A rating that cannot be parsed is skipped, so one bad entry does not
                            // lose the rest.
                            null
                        }
                    }.toTypedArray()
                }
            )
        }
    }
}
