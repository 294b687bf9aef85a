package com.brarono.tv.androidlib.business.dvbc

import android.content.Context
import android.database.Cursor
import android.media.tv.TvContract
import android.net.Uri
import androidx.tvprovider.media.tv.Channel
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.util.log.Log

object DvbcHelper {
    const val TIF_INPUT_ID = "com.android.dtv/com.sdmc.dtv.tvinput.service.DTVInputService/HW19"
    const val TIF_INPUT_ID_PREFIX = "com.android.dtv/com.sdmc.dtv.tvinput.service.DTVInputService/"
    const val TIF_BRARONO_TESTING_INPUT_ID =
        "com.example.android.sampletvinput/.rich.RichTvInputService"

    private const val TAG = "DvbcHelper"
    fun getDvbId(channel: Channel): String {
        return "dvb://" + toHexString(channel.originalNetworkId) + "." + toHexString(channel.transportStreamId) + "." + toHexString(
            channel.serviceId
        )
    }

    fun isSdmcDvbcInput(inputId: String?): Boolean {
        return if (inputId.isNullOrEmpty()) false else inputId.startsWith(TIF_INPUT_ID_PREFIX)
    }

    /**
     * Returns true when the input should be left out. This happens only when filtering is enabled
     * and an id is given. In the debug testing mode nothing is filtered. Otherwise an id matches
     * when it has the prefix constant, or when any ignore-list entry is a case-insensitive prefix
     * of it.
     */
    fun filterTifInput(enableFilterSdmc: Boolean, inputId: String?): Boolean {
        return if (enableFilterSdmc && inputId != null) {
            if (DvbcManager.isTestingDvbcTifEnabled) false
            else if (isSdmcDvbcInput(inputId)) true
            else return GlobalSettingsManager.tifIgnoreInputsList.any { inputId.startsWith(it, true) }
        } else {
            false
        }
    }

    /**
     * Returns null when the cursor is null or has no rows. Otherwise it returns the channels read.
     * After an exception this may be only the rows read before the failure.
     */
    fun getChannels(ctx: Context, inputId: String): List<Channel>? {
        val uri: Uri = TvContract.buildChannelsUriForInput(inputId)
        Log.d(TAG, "uri $uri")

        var c: Cursor? = null
        val validChannels = ArrayList<Channel>()
        // This is the same list object as validChannels, so rows added inside the try are visible
        // through it.
        val channels: List<Channel> = validChannels
        try {
            c = ctx.contentResolver.query(uri, Channel.PROJECTION, null, null, null)
            if (c == null || c.count == 0) {
                return null
            }
            while (c.moveToNext()) {
                validChannels.add(Channel.fromCursor(c))
            }
        } catch (e: Exception) {
            // Channels read before the failure are still returned
            Log.w(TAG, "Exception occurred: " + e.message)
        } finally {
            // Closing in finally covers the early null return, the normal path and the exception
            // path.
            c?.close()
        }
        Log.d(TAG, "Channels " + channels.size)
        for (channel in channels) {
             Log.d(TAG,"Channel ${channel.displayName}")
            Log.d(TAG,"\tChannel $channel")
        }
        return channels
    }

    private fun toHexString(number: Int): String {
        return number.toInt().toString(16)
    }
}
