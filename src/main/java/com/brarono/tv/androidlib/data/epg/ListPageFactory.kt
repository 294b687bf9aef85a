/*
 * Builds a ListPage from an EpgListsResponse. The replay flag picks past or future focus for the
 * page and every row. Each channel becomes one landscape schedule ribbon row, in the response's
 * order. The response's channel rights and recordings become the page's shared data. A null
 * response gives null, and missing lists become empty.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.business.epg.EpgListsResponse
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.CustomPage
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.recording.RecordingList

class ListPageFactory {
    fun create(response: EpgListsResponse?, replay: Boolean) : ListPage? {
        response ?: return null
        return convert(response, replay)
    }
    private fun convert(response: EpgListsResponse, replay: Boolean) : ListPage {
        val page = ListPage()
        page.properties = listOf(
                if (replay ) PageProperty.FOCUS_PAST else PageProperty.FOCUS_FUTURE
        )
        page.focus = if (replay) CmsFocus.PAST else CmsFocus.FUTURE
        // This reads page.focus and page.properties, so both must be assigned above first. With
        // two channels and replay true, it gives two rows, each with PAST focus and the FOCUS_PAST
        // page property.
        page.rows = response.channels?.map { channel -> convert(channel, replay, page.focus, page.properties) } ?: emptyList()
        page.data = convert(response)
        page.channels = response.channels ?: emptyList()
        return page
    }

    private fun convert(channel: TVChannel, replay: Boolean, focus: CmsFocus, pageProperties: List<PageProperty>) : CmsRowScheduleRibbon {
        return CmsRowScheduleRibbon().apply {
            this.title = channel.name
            this.focus = focus
            this.properties = GlobalSettingsManager.propertiesListRibbon
            this.pageProperties = pageProperties
            // The empty-ribbon message uses a different translation key when running on an STB
            // than on OTT.
            this.message = TranslationManager.getTranslation(if (LibrarySettings.isStb) "ribbon_no_content_stb" else "ribbon_no_content_ott")
            this.style = RibbonCardStyle.LANDSCAPE
            this.channel = channel
            this.replay = replay
        }
    }

    private fun convert(response: EpgListsResponse) : CustomPage.Data {
        return with(CustomPage.Data()) {
            // Null lists from the response are replaced with empty ones, and a missing recordings
            // value with a new RecordingList, so none of these data fields are null.
            this.channelRights = response.allChannelRights ?: emptyList()
            this.deviceChannelRights = response.myChannelRights ?: emptyList()
            this.recordings = response.recordings ?: RecordingList()
            // with returns its last expression, so the configured Data object is what convert
            // gives back.
            this
        }
    }

}
