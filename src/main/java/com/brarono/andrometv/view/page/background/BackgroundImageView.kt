/*
 * Shows a background image by loading it into the ImageSwitcher's hidden next view, then switching
 * to that view only once the load succeeds. At the same time it fades an overlay in or out to suit
 * the recipe. The view registers as a BackgroundImageDisplay when attached to a window and
 * unregisters when detached. displayImage and displayNoImage both go through loadImage.
 * newImageListener hears about each image that is shown. When the background is cleared, it gets
 * an empty url.
 */
package com.brarono.andrometv.view.page.background

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.DecelerateInterpolator
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.RelativeLayout
import com.brarono.andrometv.view.page.R
import com.brarono.tv.androidlib.event.image.BackgroundImageDisplay
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe
import com.squareup.picasso.Callback

class BackgroundImageView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : RelativeLayout(context, attributeSet),
        BackgroundImageDisplay {

    private val imageSwitcher: ImageSwitcher
    private val overlay: ImageView
    var newImageListener: ((imageUrl: String?, imageRecipe: ImageRecipe?) -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_background_image, this, true)
        imageSwitcher = findViewById(R.id.image_switcher)
        // This makes the switcher animate the first view it shows as well as later ones.
        imageSwitcher.setAnimateFirstView(true)
        overlay = findViewById(R.id.overlay)
    }

    override fun registerBackgroundImageDisplay() {
        super.registerBackgroundImageDisplay()
    }

    override fun unregisterBackgroundImageDisplay() {
        super.unregisterBackgroundImageDisplay()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        registerBackgroundImageDisplay()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterBackgroundImageDisplay()
    }

    fun loadImage(url: String?, recipe: ImageRecipe? = null) {
        // If either the url or the recipe is missing, the background is cleared and nothing loads.
        if (url == null || recipe == null) {
            transitionToEmptyImage()
        } else if (imageSwitcher.nextView is ImageView) {
            val nextImageView = imageSwitcher.nextView as ImageView
            // The hidden view is reused for every load, so its earlier request is cancelled before
            // the new one starts.
            ImageManager.cancelRequest(nextImageView)
            ImageManager.createRequest()
                    .load(url)
                    .recipe(recipe)
                    .callback(object : Callback {
                        override fun onSuccess() {
                            // The switch happens only on success, so the image now on screen stays
                            // until the new one is ready.
                            transitionToNext(shouldShowOverlay(recipe))
                            newImageListener?.invoke(url, recipe)
                        }

                        override fun onError(e: Exception?) {
                            // A failed load clears the background instead of keeping the old
                            // image.
                            transitionToEmptyImage()
                        }
                    })
                    .noFade()
                    .into(nextImageView)
        }
    }

    private fun transitionToEmptyImage() {
        if (imageSwitcher.nextView is ImageView) {
            (imageSwitcher.nextView as ImageView).setImageDrawable(null)
            fadeOverlay(0f)
            imageSwitcher.showNext()
            // A cleared background is reported with an empty url and the DETAILBACKGROUND recipe.
            newImageListener?.invoke("", ImageRecipe.DETAILBACKGROUND)
        }
    }

    private fun transitionToNext(showOverlay: Boolean) {
        fadeOverlay(if (showOverlay) 1.0f else 0.0f)
        imageSwitcher.showNext()
    }

    /**
     * When we transition to show an image the default thing to do is place an overlay on top of the image.
     * If we don't want the image masked then specify a custom recipe that relates to it such as [ImageRecipe.CUSTOM_BACKGROUND]
     */
    private fun shouldShowOverlay(recipe: ImageRecipe) =
            when(recipe) {
                ImageRecipe.CUSTOM_BACKGROUND -> false
                else -> true
            }

    /**
     * Animates the overlay's alpha over 250 ms with a decelerating curve. 1 shows it fully and 0
     * hides it.
     */
    private fun fadeOverlay(toAlpha: Float) =
            overlay.animate()
                    .alpha(toAlpha)
                    .setInterpolator(DecelerateInterpolator())
                    .setDuration(250L)
                    .start()

    override fun displayImage(url: String, recipe: ImageRecipe) {
        loadImage(url, recipe)
    }

    override fun displayNoImage() {
        loadImage(null, null)
    }
}
