/*
 * Builds a cell for a radio channel directly from a TVChannel instead of a ribbon asset. It sets a
 * play action, the channel-number title and the channel logo as a landscape logo card at normal
 * size. The ribbon-asset configure returns the view model unchanged.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.ActionMethod

class RadioChannelConfigurator() : BaseConfigurator() {

    // region Properties

    private val size = RibbonCardSize.NORMAL

    // endregion

    // region Configure

    fun configure(viewModel: GenericCellViewModel, channel: TVChannel): CellViewModel {
        viewModel.action = AssetAction(AssetType.CHANNEL, channel.id, ActionMethod.PLAY)

        // Unlike the ribbon channel cell, this title is not made bold.
        viewModel.firstRow.set(createChannelTitle(channel))

        // A RibbonDetail is built from the channel so the shared ribbon card-image path, with its
        // recipe lookup and adult check, can be reused. The channel's default logo becomes the
        // image URL, and adultRequired is false.
        viewModel.set(createCardImage(RibbonAsset.CardType.CHANNEL_LOGO, RibbonCardStyle.LANDSCAPE, size, RibbonDetail(AssetType.CHANNEL, channel.id).apply {
            image = channel.defaultLogo
        }, false))

        return viewModel
    }

    override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<Favorite>) : CellViewModel {
        return viewModel
    }

    // endregion
}
