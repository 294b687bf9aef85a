package com.brarono.tv.androidlib.data.tif.recording

/**
 * A plain class, not a data class, so equals and hashCode compare references and the IntArray is
 * never compared by content. Every field is non-null.
 */
class SeriesInfo(
    /** The ID of this series.  */
    val id: String,
    /** The title of this series.  */
    val title: String,
    /** The description of this series.  */
    val description: String,
    /**
     * The longer description of this series.
     *
     *
     * This is useful when the TV input service wants to keep and show longer description than
     * [description].
     *
     */
    val longDescription: String,
    /**
     * The canonical genre IDs describing this series.
     *
     * @see TvContract.Programs.Genres
     */
    val canonicalGenreIds: IntArray,
    /**
     * The URI for the series poster art.
     *
     * @see TvContractCompat.PreviewProgramColumns.COLUMN_POSTER_ART_URI
     */
    val posterUri: String,
    /**
     * The URI for the series thumbnail.
     *
     * @see TvContractCompat.PreviewProgramColumns.COLUMN_THUMBNAIL_URI
     */
    val photoUri: String
    )
