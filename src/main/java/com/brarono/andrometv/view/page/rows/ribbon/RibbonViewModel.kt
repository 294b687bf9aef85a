/*
 * Holds the data a ribbon row observes: all favorites, whether the row's channel is a favorite,
 * the title, the empty message, and an abstract paged item list that subclasses build. The base
 * init runs before a subclass's init, so dataSourceFactory is already set to the ribbon when a
 * subclass builds its list from it.
 */
package com.brarono.andrometv.view.page.rows.ribbon

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagedList

import com.brarono.tv.androidlib.business.custompage.ribbon.RibbonDataSourceFactory
import com.brarono.tv.androidlib.business.history.FavoriteManager
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowRibbon
import com.brarono.tv.androidlib.data.custompage.cms.CmsRowScheduleRibbon
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.Adult
import com.brarono.tv.androidlib.util.AdultManager

abstract class RibbonViewModel(val ribbon: CmsRowRibbon) {
    protected val dataSourceFactory = RibbonDataSourceFactory()
    val favorites: LiveData<List<Favorite>>
    val isFavorite: LiveData<Boolean>
    val title: String?
        get() = ribbon.title

    val emptyMessage: String?
        get() = ribbon.message

    abstract val items: LiveData<PagedList<RibbonAsset>>

    init {
        // Adult mode widens the favorites query to Adult.ANY; otherwise only Adult.FALSE entries
        // are requested.
        val adult = if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE
        favorites = FavoriteManager.getAllFavorites(adult)
        dataSourceFactory.useRibbon(ribbon)
        val channel = if (ribbon is CmsRowScheduleRibbon) ribbon.channel else null
        val weekView = if (ribbon is CmsRowScheduleRibbon) ribbon.weekView else null
        // Only a schedule ribbon that has a channel and is not in week view tracks that channel's
        // favorite state, with a weekView of null counting as not week view. Every other ribbon
        // gets a constant false, which hides the icon.
        isFavorite = if (channel != null && weekView != true) {
            FavoriteManager.isFavorite(AssetType.CHANNEL, channel.id, if (AdultManager.inAdultMode) Adult.ANY else Adult.FALSE)
        } else {
            MutableLiveData(false)
        }
    }
}
