/*
 * Describes the image a cell shows and binds it to an ImageView through the "android:image"
 * data-binding attribute. The adapter picks one source by priority. A non-null url is loaded
 * through ImageManager with the recipe, memory-cache and placeholder flags. Otherwise a drawable
 * resource id is set directly. With neither, or with a null model, the view is cleared.
 */
package com.brarono.andrometv.view.cell.viewmodels

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

class CellImageViewModel(val drawable: Int? = null,
                         val recipe: ImageRecipe? = null,
                         val url: String? = null,
                         val width: Int? = 0,
                         val height: Int? = 0,
                         val disableMemoryCache: Boolean = false,
                         val usePlaceholder: Boolean = true) {

    companion object {
        @BindingAdapter("android:image")
        @JvmStatic
        fun loadImage(imageView: ImageView, image: CellImageViewModel?) {
            // Clearing on null keeps a rebound view from still showing the image it had before.
            if (image == null) {
                imageView.setImageDrawable(null)
            } else if (image.url != null) {
                ImageManager
                        .createRequest()
                        .load(image.url)
                        .recipe(image.recipe)
                        .disableMemoryCache(image.disableMemoryCache)
                        .usePlaceholder(image.usePlaceholder)
                        .into(imageView)
            } else if (image.drawable != null) {
                imageView.setImageResource(image.drawable)
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }
}
