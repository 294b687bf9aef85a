/*
 * Holds one channel row of the TV input framework and builds it from a TvProvider cursor.
 * PROJECTION names the columns that fromCursor reads, so a query made with it fills every field.
 * fromCursor finds each column by name rather than by position, so a cursor with fewer columns or
 * another column order still works. Any column it cannot find keeps its default.
 */
package com.brarono.tv.androidlib.data.tif.channel

import android.database.Cursor
import android.media.tv.TvContract

/**
 * A channel of the TV input framework, as read from the TvProvider channels table. id is the row
 * id as text.
 */
class Channel(
    val id: String,
    val inputId: String? = null,
    val packageName: String? = null,
    val displayNumber: String? = null,
    val displayName: String? = null,
    val isBrowsable: Boolean = false,
    val isLocked: Boolean = false,
    val isAudioOnly: Boolean = false,
    val originalNetworkId: Int = 0,
    val transportStreamId: Int = 0,
    val serviceId: Int = 0,
    val appLinkText: String? = null,
    val appLinkColor: Int = 0,
    val appLinkIconUri: String? = null,
    val appLinkPosterArtUri: String? = null,
    val appLinkIntentUri: String? = null
) {

    /**
     * Only the id, input, number, name and the three flags are printed; the package, network ids
     * and app link fields are left out.
     */
    override fun toString(): String =
        "Channel{id=$id, inputId=$inputId, displayNumber=$displayNumber, displayName=$displayName, " +
                "browsable=$isBrowsable, locked=$isLocked, audioOnly=$isAudioOnly}"

    /**
     * JvmField and JvmStatic let Java callers reach PROJECTION and fromCursor as static members of
     * Channel.
     */
    companion object {
        /**
         * The columns fromCursor reads.
         */
        @JvmField
        val PROJECTION = arrayOf(
            TvContract.Channels._ID,
            TvContract.Channels.COLUMN_INPUT_ID,
            TvContract.Channels.COLUMN_PACKAGE_NAME,
            TvContract.Channels.COLUMN_DISPLAY_NUMBER,
            TvContract.Channels.COLUMN_DISPLAY_NAME,
            TvContract.Channels.COLUMN_BROWSABLE,
            TvContract.Channels.COLUMN_LOCKED,
            TvContract.Channels.COLUMN_SERVICE_TYPE,
            TvContract.Channels.COLUMN_ORIGINAL_NETWORK_ID,
            TvContract.Channels.COLUMN_TRANSPORT_STREAM_ID,
            TvContract.Channels.COLUMN_SERVICE_ID,
            TvContract.Channels.COLUMN_APP_LINK_TEXT,
            TvContract.Channels.COLUMN_APP_LINK_COLOR,
            TvContract.Channels.COLUMN_APP_LINK_ICON_URI,
            TvContract.Channels.COLUMN_APP_LINK_POSTER_ART_URI,
            TvContract.Channels.COLUMN_APP_LINK_INTENT_URI
        )

        /**
         * Reads the channel at the cursor's current row. Columns missing from the cursor keep
         * their defaults.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor): Channel {
            // Gives null both when the cursor lacks the column (getColumnIndex returns -1) and
            // when the value is SQL NULL, so every helper below falls back to its default in
            // either case.
            fun index(column: String) = cursor.getColumnIndex(column).takeIf { it >= 0 && !cursor.isNull(it) }
            fun string(column: String) = index(column)?.let { cursor.getString(it) }
            // An absent or NULL integer reads as 0, so browsable and locked are true only when the
            // stored value is exactly 1.
            fun int(column: String) = index(column)?.let { cursor.getInt(it) } ?: 0
            // A missing _id becomes -1L, so id is the text "-1". isAudioOnly is true only when the
            // service type equals SERVICE_TYPE_AUDIO; a NULL service type gives false.
            return Channel(
                id = (index(TvContract.Channels._ID)?.let { cursor.getLong(it) } ?: -1L).toString(),
                inputId = string(TvContract.Channels.COLUMN_INPUT_ID),
                packageName = string(TvContract.Channels.COLUMN_PACKAGE_NAME),
                displayNumber = string(TvContract.Channels.COLUMN_DISPLAY_NUMBER),
                displayName = string(TvContract.Channels.COLUMN_DISPLAY_NAME),
                isBrowsable = int(TvContract.Channels.COLUMN_BROWSABLE) == 1,
                isLocked = int(TvContract.Channels.COLUMN_LOCKED) == 1,
                isAudioOnly = string(TvContract.Channels.COLUMN_SERVICE_TYPE) == TvContract.Channels.SERVICE_TYPE_AUDIO,
                originalNetworkId = int(TvContract.Channels.COLUMN_ORIGINAL_NETWORK_ID),
                transportStreamId = int(TvContract.Channels.COLUMN_TRANSPORT_STREAM_ID),
                serviceId = int(TvContract.Channels.COLUMN_SERVICE_ID),
                appLinkText = string(TvContract.Channels.COLUMN_APP_LINK_TEXT),
                appLinkColor = int(TvContract.Channels.COLUMN_APP_LINK_COLOR),
                appLinkIconUri = string(TvContract.Channels.COLUMN_APP_LINK_ICON_URI),
                appLinkPosterArtUri = string(TvContract.Channels.COLUMN_APP_LINK_POSTER_ART_URI),
                appLinkIntentUri = string(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI)
            )
        }
    }
}
