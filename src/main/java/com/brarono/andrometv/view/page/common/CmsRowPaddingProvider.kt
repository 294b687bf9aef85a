/*
 * Chooses the start padding in pixels for CMS rows from dimension resources. When LibrarySettings
 * reports Android, a single fixed dimension is used. Otherwise one of four dimensions is picked,
 * depending on whether the context implements HasPermanentMenu and on minusMargin.
 */
package com.brarono.andrometv.view.page.common

import android.content.Context
import com.brarono.andrometv.view.common.menu.HasPermanentMenu
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.core.settings.LibrarySettings

object CmsRowPaddingProvider {

    fun getPaddingStart(context: Context, minusMargin: Boolean = true): Int {
        return if (LibrarySettings.isAndroid()){
            val paddingResId = R.dimen.cms_row_padding_start_android
            context.resources.getDimensionPixelSize(paddingResId)
        }else {
            // The context object itself must implement HasPermanentMenu. A wrapping context that
            // doesn't gets the no-menu padding.
            val paddingResId = if (context is HasPermanentMenu) {
                if (minusMargin) R.dimen.cms_row_padding_start_plus_menu_minus_margin else R.dimen.cms_row_padding_start_plus_menu
            } else {
                if (minusMargin) R.dimen.cms_row_padding_start_minus_margin else R.dimen.cms_row_padding_start
            }
            context.resources.getDimensionPixelSize(paddingResId)
        }
    }
}
