/*
 * Shared base for the cell configurators. It turns ribbon details, local icons and channels into
 * the image and title parts of a cell view model, and each subclass supplies the asset-driven
 * configure step. Every card-image builder here takes its width and height from CellSizeUtil using
 * the same style and size pair, so real images and adult placeholders get matching dimensions.
 * Adult content is swapped for a placeholder drawable unless the caller requires adult content or
 * the app is in adult mode.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import androidx.annotation.DrawableRes
import com.brarono.andrometv.view.cell.R
import com.brarono.andrometv.view.cell.adapters.CardImageRecipeAdapter
import com.brarono.andrometv.view.cell.utils.CellSizeUtil
import com.brarono.andrometv.view.cell.utils.CellUtil
import com.brarono.andrometv.view.cell.viewmodels.CellImageViewModel
import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.TranslationManager
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.epg.TVChannel
import com.brarono.tv.androidlib.data.history.Favorite
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.brarono.tv.androidlib.util.AdultManager

abstract class BaseConfigurator {

    // region Properties

    private val recipeAdapter = CardImageRecipeAdapter()

    /**
     * Resolved on first use and then cached. If the application context is null at that moment,
     * the separator stays an empty string for the life of this configurator.
     */
    protected val metaDataSeparator by lazy {
        ApplicationContextProvider.context?.resources?.getString(com.brarono.tv.androidlib.R.string.meta_info_separator) ?: ""
    }

    // endregion

    // region Configure

    protected fun createCardImage(cardType : RibbonAsset.CardType, orientation : RibbonCardStyle, size : RibbonCardSize,
                                  resource : RibbonDetail, adultRequired : Boolean) : CellImageViewModel {
        val adult = resource.adult

        // The placeholder is used only when adult is exactly true, so a null flag shows the real
        // image. Any one of adultRequired or adult mode being true also shows the real image.
        return if (adult == true && !adultRequired && !AdultManager.inAdultMode) {
            createAdultCardImage(orientation, size)
        } else {
            val image = resource.image
            val recipe = recipeAdapter.adapt(cardType, orientation, size)

            val imageWidth = CellSizeUtil.calculateImageWidth(orientation, size)
            val imageHeight = CellSizeUtil.calculateImageHeight(orientation, size)

            // A URL card carries a recipe and no drawable, while the placeholder and icon builders
            // set a drawable and no recipe.
            CellImageViewModel(recipe = recipe, url = image, width = imageWidth, height = imageHeight)
        }
    }

    protected fun createAdultCardImage(orientation : RibbonCardStyle, size : RibbonCardSize) : CellImageViewModel {
        val image = getAdultPlaceholderImage(orientation)
        val imageWidth = CellSizeUtil.calculateImageWidth(orientation, size)
        val imageHeight = CellSizeUtil.calculateImageHeight(orientation, size)

        return CellImageViewModel(drawable = image, width = imageWidth, height = imageHeight)
    }

    protected fun createCardImage(icon : Int, orientation : RibbonCardStyle, size : RibbonCardSize): CellImageViewModel {
        val imageWidth = CellSizeUtil.calculateImageWidth(orientation, size)
        val imageHeight = CellSizeUtil.calculateImageHeight(orientation, size)

        return CellImageViewModel(drawable = icon, width = imageWidth, height = imageHeight)
    }

    /**
     * Returns null when old EPG cards are in use, channel logos are disabled, the channel is null,
     * or its logo is null or empty. Otherwise it builds a URL image with the channel EPG recipe
     * and no explicit size.
     */
    protected fun createChannelImage(channel: TVChannel?): CellImageViewModel? =
        if (CellUtil.useOldEpgCards || !CellUtil.cellChannelLogoEnabled) null else channel?.defaultLogo?.takeUnless { it.isEmpty() }?.let { logoUrl ->
            val imageRecipe = ImageRecipe.CHANNEL_EPG_CARD

            CellImageViewModel(url = logoUrl, recipe = imageRecipe)
        }

    /**
     * Gives an empty string when the channel is null or returns no title, so callers can set it
     * without null checks.
     */
    protected fun createChannelTitle(channel: TVChannel?): String =
        channel?.getChannelNumberTitle(separator = metaDataSeparator) ?: ""

    protected fun createAdultTitle() : String =
        TranslationManager.getTranslation("guide_adult_title")

    abstract fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<Favorite>) : CellViewModel

    // endregion

    companion object {

        @DrawableRes
        private fun getAdultPlaceholderImage(orientation : RibbonCardStyle): Int {
            // Only the poster orientations have their own placeholder; the card styles take the
            // landscape one.
            return when (orientation) {
                RibbonCardStyle.LANDSCAPE -> R.drawable.nebula_adult
                RibbonCardStyle.PORTRAIT -> R.drawable.placeholder_adult_portrait
                else -> R.drawable.nebula_adult
            }
        }
    }
}
