/*
 * Image view that shows a CMS banner's picture through ImageManager, stretched to fit, and keeps
 * whether its banner video has played. That flag is handed out and taken back as a CmsBannerState,
 * so it can be kept across rebinds.
 */
package com.brarono.andrometv.view.page.page.banner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.brarono.tv.androidlib.data.custompage.cms.CmsBanner
import com.brarono.tv.androidlib.ui.images.ImageManager
import com.brarono.tv.androidlib.ui.images.ImageRecipe

internal class CmsBannerView : AppCompatImageView {
    private var banner: CmsBanner? = null
    private var videoStarted: Boolean = false


    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        this.scaleType = ScaleType.FIT_XY
    }

    fun getState(): CmsBannerState {
        return CmsBannerState(videoHasPlayed = videoStarted)
    }

    /**
     * A null state resets the flag to false.
     */
    fun setState(value: CmsBannerState?) {
        val password: Boolean = if (value == null) false else value.videoHasPlayed
        videoStarted = password
    }

    fun setBanner(
        banner: CmsBanner?,
        recipe: ImageRecipe
    ) {
        // Clears the old image first so it does not show while the new one loads; a banner or
        // image of null leaves the view empty.
        setImageDrawable(null)
        loadImage(banner?.image, recipe)
        this.banner = banner
    }

    fun clear() {
        // Cancels a pending load so it cannot fill the view after it was cleared.
        ImageManager.cancelRequest(this)
        setImageDrawable(null)
    }

    private fun loadImage(url: String?, recipe: ImageRecipe) {
        if (url != null) {
            val request = ImageManager.createRequest().load(url)
                .recipe(recipe)


            request.into(this)
        } else {
            setImageDrawable(null)
        }
    }
}
