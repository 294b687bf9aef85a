/*
 * Turns ribbon assets into cell view models and fills them in with card-type-specific
 * configurators built once from the page context. convert asks the asset to resolve. Inside the
 * resolve callback it creates a GenericCellViewModel, runs the configurator mapped to the asset's
 * card type, and hands the result to completion. Page properties, focus, size, rights and
 * recordings are fixed at construction. Favorites and callbacks are supplied on each call.
 */
package com.brarono.andrometv.view.cell.viewmodels

import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.andrometv.view.cell.viewmodels.configurators.BaseConfigurator
import com.brarono.andrometv.view.cell.viewmodels.configurators.ChannelConfigurator
import com.brarono.andrometv.view.cell.viewmodels.configurators.GenericConfigurator
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.cms.CmsFocus
import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.epg.ChannelRight
import com.brarono.tv.androidlib.data.epg.ChannelRightHolder
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.data.page.PageType
import com.brarono.tv.androidlib.data.recording.RecordingList

class CellViewModelFactory(properties: List<RibbonProperty>,
                           pageProperties: List<PageProperty>,
                           pageType: PageType,
                           focus: CmsFocus,
                           size: RibbonCardSize,
                           deviceRights: List<ChannelRight>,
                           channelRights: List<ChannelRightHolder>,
                           recordings: RecordingList) {

    /**
     * Keyed by card type. Both channel card types share one ChannelConfigurator instance, so any
     * state it holds is shared between them.
     */
    private val configurators: Map<RibbonAsset.CardType, BaseConfigurator>

    init {
        // ChannelConfigurator takes only the card size. GenericConfigurator receives every page,
        // rights and recording input.
        val channel = ChannelConfigurator(
                size = size)
        val generic = GenericConfigurator(
                properties = properties,
                pageProperties = pageProperties,
                pageType = pageType,
                focus = focus,
                size = size,
                deviceRights = deviceRights,
                channelRights = channelRights,
                recordings = recordings)
        configurators = hashMapOf(
                Pair(RibbonAsset.CardType.GENERIC, generic),
                Pair(RibbonAsset.CardType.CHANNEL_TOGGLE, channel),
                Pair(RibbonAsset.CardType.CHANNEL_LOGO, channel)
        )
    }

    fun convert(asset: RibbonAsset,
                favorites: List<Favorite>?,
                onClick: (AssetAction) -> Unit,
                completion: (CellViewModel) -> Unit,
                onFocusChange: CellFocusListener?) {
        // completion is invoked from inside the resolve callback rather than after it, so the
        // caller receives a view model only if resolve calls back.
        asset.resolve {
            val item = createViewModel(
                    asset = asset,
                    favorites = favorites,
                    onClick = onClick,
                    onFocusListener = onFocusChange)
            completion(item)
        }

    }

    private fun createViewModel(asset: RibbonAsset,
                                favorites: List<Favorite>?,
                                onClick: (AssetAction) -> Unit,
                                onFocusListener: CellFocusListener?): CellViewModel {
        // Every card type yields a GenericCellViewModel here. The card types differ only in which
        // configurator runs next.
        val viewModel = when (asset.cardType) {
            RibbonAsset.CardType.GENERIC -> createGeneric(
                    onClick = onClick,
                    onFocusListener = onFocusListener)
            RibbonAsset.CardType.CHANNEL_LOGO ->
                createGeneric(onClick, onFocusListener)
            RibbonAsset.CardType.CHANNEL_TOGGLE ->
                createGeneric(onClick, onFocusListener)
        }
        // A card type with no map entry would leave the view model unconfigured. A null favorites
        // list is replaced with an empty one, so configurators always receive a list.
        configurators[asset.cardType]?.configure(
                viewModel = viewModel,
                asset = asset,
                favorites = favorites ?: emptyList())
        return viewModel
    }

    private fun createGeneric(onClick: (AssetAction) -> Unit,
                              onFocusListener: CellFocusListener?): CellViewModel {
        return GenericCellViewModel(
                onClick = { onClick(it) },
                onFocusListener = onFocusListener)
    }
}
