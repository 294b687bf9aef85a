package com.brarono.tv.androidlib.data.asset.extra

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.epg.ScheduleTVShow
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.Recording
import com.brarono.tv.androidlib.services.util.MoshiProvider

/**
 * Provides an extra from an object.
 */
object ActionExtraProvider {
    /**
     * Provides an extra.
     *
     * @param type [AssetType]
     * @param extra is the Object which can be a json , null.
     * @return [ActionExtra] or null
     */
    fun provide(type: AssetType?, extra: Any?): ActionExtra? {
        // A null type counts as UNKNOWN, and only PAGE takes an extra.
        return if (needsExtra(type ?: AssetType.UNKNOWN)) {
            if (extra != null && type == AssetType.PAGE) {
                // fromJsonValue takes an already decoded value such as a Map, not JSON text;
                // conversion errors are not caught here.
                MoshiProvider.provideAdapter(ActionExtraPage::class.java).fromJsonValue(extra)
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Provides an extra.
     *
     * @param recording [Recording]s or null
     * @param show EPG [ScheduleTVShow]s or null
     * @param pageType [PageType]s
     * @return [ActionExtra] or null
     */
    fun provide(recording: Recording?, show: ScheduleTVShow?, pageType: PageType?): ActionExtra? {
        // Null unless the recording has a series and pageType is given; channel may be null. The
        // show title is used before the recording title.
        return recording?.series?.let {
            recording.channel.let { channel ->
                pageType?.let { pageType ->
                    ActionExtraRecording(series = it, channel = channel,
                            title = show?.title ?: recording.title, pageType = pageType,
                            recording = recording)
                }
            }
        }
    }

    private fun needsExtra(type: AssetType): Boolean = when (type) {
        AssetType.PAGE -> true
        else -> false
    }
}
