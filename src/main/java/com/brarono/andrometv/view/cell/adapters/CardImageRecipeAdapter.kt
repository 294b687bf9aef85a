/*
 * Picks the image recipe for a ribbon card from its card type, style and size. Generic cards go
 * through a style choice and then a size table, while both channel card types get the channel
 * recipe whatever their style and size. For example, GENERIC with PORTRAIT and LARGE gives
 * CARD_PORTRAIT_LARGE.
 */
package com.brarono.andrometv.view.cell.adapters

import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class CardImageRecipeAdapter {
    /**
     * This when has no else branch, so a new card type must be handled here or the code stops
     * compiling.
     */
    fun adapt(type: RibbonAsset.CardType, style: RibbonCardStyle, size: RibbonCardSize) = when (type) {
        RibbonAsset.CardType.GENERIC -> genericCard(style, size)
        RibbonAsset.CardType.CHANNEL_LOGO, RibbonAsset.CardType.CHANNEL_TOGGLE -> ImageRecipe.CHANNEL
    }

    private fun genericCard(style: RibbonCardStyle, size: RibbonCardSize) = when (style) {
        RibbonCardStyle.LANDSCAPE -> getLandscape(size)
        RibbonCardStyle.PORTRAIT -> getPortrait(size)
        else -> getLandscape(size)
    }

    private fun getLandscape(size: RibbonCardSize) = when (size) {
        RibbonCardSize.SMALL -> ImageRecipe.CARD_LANDSCAPE_SMALL
        RibbonCardSize.MEDIUM -> ImageRecipe.CARD_LANDSCAPE_MEDIUM
        RibbonCardSize.NORMAL -> ImageRecipe.CARD_LANDSCAPE_NORMAL
        RibbonCardSize.LARGE -> ImageRecipe.CARD_LANDSCAPE_LARGE
        RibbonCardSize.EXTRA_LARGE -> ImageRecipe.CARD_LANDSCAPE_EXTRA_LARGE
    }

    private fun getPortrait(size: RibbonCardSize) = when (size) {
        RibbonCardSize.SMALL -> ImageRecipe.CARD_PORTRAIT_SMALL
        RibbonCardSize.MEDIUM -> ImageRecipe.CARD_PORTRAIT_MEDIUM
        RibbonCardSize.NORMAL -> ImageRecipe.CARD_PORTRAIT_NORMAL
        RibbonCardSize.LARGE -> ImageRecipe.CARD_PORTRAIT_LARGE
        RibbonCardSize.EXTRA_LARGE -> ImageRecipe.CARD_PORTRAIT_EXTRA_LARGE
    }
}
