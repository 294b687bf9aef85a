/*
 * Builds a schedule ribbon row from settings stored by chained calls, falling back to a template
 * row, global settings and translations. The setters only store values; build() reads them
 * together and creates a new CmsRowScheduleRibbon on each call, so one factory can be built again
 * after a setting changes.
 */
package com.brarono.tv.androidlib.business.epg

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.DateUtil
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.epg.TVChannel

class FilteredListRowFactory {

    private var channel : TVChannel? = null
    private var pageProperties : List<PageProperty>? = null
    private var replay : Boolean = false
    private var row : CmsRowScheduleRibbon? = null
    private var tags : List<String>? = null
    private var weekView : Boolean = false
    /**
     * -1 stands for no date set; it is still copied to the ribbon and, in week view, formatted as
     * the title.
     */
    private var date : Long = -1

    fun channel(channel : TVChannel?) : FilteredListRowFactory {
        this.channel = channel
        return this
    }

    fun date(date: Long) : FilteredListRowFactory {
        this.date = date
        return this
    }

    fun pageProperties(pageProperties : List<PageProperty>) : FilteredListRowFactory {
        this.pageProperties = pageProperties
        return this
    }

    fun replay(replay : Boolean) : FilteredListRowFactory {
        this.replay = replay
        return this
    }

    fun row(row : CmsRowScheduleRibbon?) : FilteredListRowFactory {
        this.row = row
        return this
    }

    fun tags(tags : List<String>?) : FilteredListRowFactory {
        this.tags = tags
        return this
    }

    fun weekView(weekView : Boolean) : FilteredListRowFactory {
        this.weekView = weekView
        return this
    }

    fun build() : CmsRowRibbon {
        val ribbon = CmsRowScheduleRibbon()

        // In week view the title is the printable form of date; otherwise it is the template row's
        // title, or null without a row.
        ribbon.title = if (this.weekView) DateUtil.getPrintableDate(this.date) else row?.title
        ribbon.focus = if (this.replay) CmsFocus.PAST else CmsFocus.FUTURE
        ribbon.properties = row?.properties ?: GlobalSettingsManager.propertiesListRibbon
        // Template row values win over the builder's own pageProperties, which win over an empty
        // list.
        ribbon.pageProperties = row?.pageProperties ?: this.pageProperties ?: emptyList()
        // Without a template message, the empty-ribbon text is chosen by device type: STB builds
        // use the stb key and others the ott key.
        ribbon.message = row?.message ?: TranslationManager.getTranslation(
                if (LibrarySettings.isStb) "ribbon_no_content_stb" else "ribbon_no_content_ott")
        ribbon.style = RibbonCardStyle.LANDSCAPE
        // Here the order is reversed: an explicit channel wins over the row's channel.
        ribbon.channel = channel ?: row?.channel
        ribbon.replay = this.replay
        ribbon.date = this.date
        ribbon.tags = this.tags
        ribbon.weekView = this.weekView

        return ribbon
    }
}
