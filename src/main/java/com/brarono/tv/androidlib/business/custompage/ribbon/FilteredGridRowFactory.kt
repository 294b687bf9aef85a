/*
 * Builds a CMS grid row backed by a filtered VOD ribbon. The fluent setters only store filter
 * values. build() hands them unchanged to FilteredRibbonUrlFactory, then puts the resulting URL, a
 * translated message and the shared filtered-ribbon properties on a new CmsRowGrid.
 */
package com.brarono.tv.androidlib.business.custompage.ribbon

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowGrid

class FilteredGridRowFactory {
    private var tags: List<String>? = null
    private var productionYear: Int? = null
    private var rating: Int? = null
    private var adultRequired: Boolean = false

    fun tags(tags: List<String>?) = apply { this.tags = tags }
    fun productionYear(year: Int?) = apply { this.productionYear = year }
    fun rating(rating: Int?) = apply { this.rating = rating }
    fun adultRequired(required: Boolean) = apply { this.adultRequired = required }

    fun build(): CmsRowGrid {
        val ribbonUrl = FilteredRibbonUrlFactory()
                .tags(tags)
                .productionYear(productionYear)
                .rating(rating)
                .adultRequired(adultRequired)
                .build()

        return CmsRowGrid().also {
            it.url = ribbonUrl
            // The translation key depends only on LibrarySettings.isStb, so STB and OTT builds get
            // the same URL but can show different text.
            val messageKey = if (LibrarySettings.isStb) "ribbon_no_content_stb" else "ribbon_no_content_ott"
            it.message = TranslationManager.getTranslation(messageKey)
            it.properties = GlobalSettingsManager.propertiesVodFilteredRibbon
        }
    }
}
