/*
 * Configures a generic cell for a channel in a ribbon. It sets an action that carries the asset's
 * method and a bold channel-number title. It also adds a card image at the size passed to the
 * constructor and a favourite marker. Any other view model type is returned unchanged.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.epg.TVChannelManager
import com.brarono.tv.androidlib.data.history.Favorite

class ChannelConfigurator(private val size: RibbonCardSize) : BaseConfigurator() {

    // region Configure

    override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<Favorite>) : CellViewModel {
        if (viewModel !is GenericCellViewModel) {
            return viewModel
        }

        // The lookup can return null. The title then becomes empty, but the card image still comes
        // from the asset's own details.
        val channel = TVChannelManager.getCurrentChannel(asset.asset.id)

        with(viewModel) {
            configureAction(viewModel, asset)

            firstRow.set(createChannelTitle(channel))
            firstRow.isBold = true

            set(createCardImage(asset.cardType, asset.style, size, asset.asset, false))

            configureFavorite(viewModel, asset, favorites)
        }

        return viewModel
    }

    private fun configureAction(viewModel: GenericCellViewModel, asset : RibbonAsset) {
        viewModel.action = AssetAction(AssetType.CHANNEL, asset.asset.id, asset.method)
    }

    private fun configureFavorite(viewModel: GenericCellViewModel, asset : RibbonAsset, favorites : List<Favorite>) {
        // The marker is shown only for CHANNEL_TOGGLE cards whose type and id appear in favorites.
        // Any other card type hides it, even for a favourite channel.
        viewModel.favoriteIconVisible = asset.cardType == RibbonAsset.CardType.CHANNEL_TOGGLE && Favorite.isFavorite(asset.asset.type, asset.asset.id, favorites)
    }

    // endregion
}
