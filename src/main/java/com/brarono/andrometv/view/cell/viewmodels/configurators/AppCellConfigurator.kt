/*
 * Fills a generic cell from a title and a local drawable icon instead of from a ribbon asset. The
 * title goes into the first row and the icon becomes the card image. The ribbon-asset configure
 * returns the view model unchanged.
 */
package com.brarono.andrometv.view.cell.viewmodels.configurators

import com.brarono.andrometv.view.cell.viewmodels.CellViewModel
import com.brarono.andrometv.view.cell.viewmodels.GenericCellViewModel
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardSize
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonCardStyle
import com.brarono.tv.androidlib.data.history.Favorite

class AppCellConfigurator() : BaseConfigurator() {

    // region Data

    data class Configuration(val title : String, val icon : Int, val style : RibbonCardStyle = RibbonCardStyle.LANDSCAPE)

    // endregion

    // region Properties

    private val size = RibbonCardSize.NORMAL

    // endregion

    // region Configure

    fun configure(viewModel : GenericCellViewModel, configuration : Configuration) : CellViewModel {
        viewModel.firstRow.set(configuration.title)

        // The icon is set as a drawable, not a URL. Its width and height come from the configured
        // style and the fixed NORMAL size.
        viewModel.set(createCardImage(configuration.icon, configuration.style, size))

        return viewModel
    }

    override fun configure(viewModel: CellViewModel, asset: RibbonAsset, favorites: List<Favorite>) : CellViewModel {
        return viewModel
    }

    // endregion
}
