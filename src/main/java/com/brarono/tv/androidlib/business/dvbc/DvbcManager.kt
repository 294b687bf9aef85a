/*
 * Decides whether DVB-C is enabled for this device and environment. When it is, each backend
 * TVChannel is linked to the DVB-C channel in the system TV provider that has the same dvb id.
 * Provider channels are gathered into a map keyed by DvbcHelper.getDvbId. Each response channel is
 * then looked up by its dvbId. In debug builds, channels still unlinked afterwards are given
 * channels from the sample TIF input. isDvbcAllowed reads the mutable environment field, so its
 * value at call time decides the result.
 */
package com.brarono.tv.androidlib.business.dvbc

import android.annotation.SuppressLint
import android.database.Cursor
import android.media.tv.TvContract
import androidx.tvprovider.media.tv.Channel
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.BuildType
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.librarysettings.Environment
import com.brarono.tv.util.log.Log

@SuppressLint("StaticFieldLeak")
object DvbcManager {
    private const val TAG = "DvbcManager"
    const val showTunerSettings: Boolean = false

    var environment: Environment? = null

    /**
     * Set once when the object initializes. It turns off input filtering in
     * DvbcHelper.filterTifInput and turns on the fake mapping below.
     */
    val isTestingDvbcTifEnabled = BuildType.isDebug()

    fun isDvbcAllowed() =
                LibrarySettings.isStb && GlobalSettingsManager.isDvbcModeAllowed(environment)

    /**
     * When DVB-C is not allowed, a null response becomes an empty list. When it is allowed, a null
     * response goes to the TIF path, which yields an empty list. Any exception returns the
     * response as it is, possibly with links already applied to some of its channels.
     */
    fun parseDvbcChannels(response: List<TVChannel>?): List<TVChannel>? {
        return if (!isDvbcAllowed()) {
            response ?: emptyList()
        } else {
            try {
                if (response == null) {
                    return parseDvbcChannelsAsTif()
                }
                Log.d(TAG, "Checking TIF DVBC channels")
                getValidChannels(response, getDvbcChannels())
            } catch (e: Exception) {
                e.printStackTrace()
                response
            }
        }
    }

    private fun parseDvbcChannelsAsTif(): List<TVChannel>? {
            return listOf()
    }

    /**
     * Reads every DVB-C channel from all inputs into a map keyed by dvb id. Rows with the same id
     * overwrite earlier ones, so the last row wins. The cursor is closed on both the empty path
     * and the full path.
     */
    private fun getDvbcChannels(): Map<String, Channel> {
        val cursor = getDvbcCursor() ?: return emptyMap()
        if (!cursor.moveToFirst()) {
            cursor.close()
            return emptyMap()
        }
        val channels = mutableMapOf<String, Channel>()
        Log.d(TAG, "DVB channels " + channels.size)
        do {
            val channel = Channel.fromCursor(cursor)
            val channelId = DvbcHelper.getDvbId(channel)
            channels[channelId] = channel
            Log.d(TAG, "DVB channel ${channel.displayName} $channelId")
        } while (cursor.moveToNext())
        cursor.close()
        return channels
    }

    /**
     * Passing null to buildChannelsUriForInput gives the channels URI for all inputs, and the
     * selection keeps only rows of type DVB-C. Returns null when there is no application context.
     */
    private fun getDvbcCursor(): Cursor? {
        val context = ApplicationContextProvider.context ?: return null
        val selection = "type = ?"
        val selectionArgs = arrayOf(TvContract.Channels.TYPE_DVB_C)
        val uri = TvContract.buildChannelsUriForInput(null)

        return context.contentResolver?.query(uri, null, selection, selectionArgs, null)
    }

    /**
     * Keeps every response channel in its original order. Only channels whose dvbId is in the map
     * get linked, and unmatched ones stay in the list unlinked.
     */
    private fun getValidChannels(
        response: List<TVChannel>,
        dvbcChannels: Map<String, Channel>
    ): List<TVChannel> {
        val validChannels = mutableListOf<TVChannel>()
        for (channel: TVChannel in response) {
            validChannels.add(channel)
            if (dvbcChannels.containsKey(channel.dvbId)) {
                Log.d(TAG, "Mapping ${channel.name} -> ${channel.dvbId}")
                // DVBC Channel available
                dvbcChannels[channel.dvbId]?.let { channel.linkDvbcTifChannel(it) }
            }
        }
        if (isTestingDvbcTifEnabled) {
            Log.d(TAG, "Mapping TIF sample input to DVBC")
            // Spoof support android tif input
            this.mapFakeTifDvbcChannels(validChannels)
        }
        return validChannels
    }

    /**
     * Gives each unlinked channel a sample channel chosen by its channel number modulo the sample
     * count. For example, number 7 with 3 sample channels picks index 1. Several channels can
     * share one sample channel. A negative number gives a negative index, which getOrNull turns
     * into no link.
     */
    private fun mapFakeTifDvbcChannels(validChannels: MutableList<TVChannel>) {
        val context = ApplicationContextProvider.context ?: return
        val channels = DvbcHelper.getChannels(context, DvbcHelper.TIF_BRARONO_TESTING_INPUT_ID)
        if(channels.isNullOrEmpty()) {
            Log.d(TAG, "No fake tif channels received")
            return
        }
        Log.d(TAG, "Received fake tif channels ${channels.size}")
        validChannels.forEach {
            if (!it.isDvbcTifChannelLinked()) {
                channels.getOrNull(it.getChannelNumber() % channels.size)?.let { tifChannel ->
                    it.linkDvbcTifChannel(tifChannel)
                }
            }
        }
    }
}
