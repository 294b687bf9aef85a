/*
 * Builds and runs one image load. A caller gets a fresh instance from createRequest, sets options
 * through chained calls that each change a field and return the same instance, then calls into.
 * into settles the URL (switching to the fallback when empty) and appends the recipe's form
 * parameter with a screen-dependent density digit. It stores the URL, target and bitmap config as
 * view tags, then hands a configured RequestCreator to a Picasso instance chosen by recipe.
 * Relative image paths are completed with the prefix from LibrarySettings, and every request
 * shares the single companion PicassoProvider.
 */
package com.brarono.tv.androidlib.ui.images

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.widget.ImageView

import com.brarono.tv.androidlib.R
import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.util.log.Log
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target

import jp.wasabeef.picasso.transformations.BlurTransformation

import kotlin.math.min

/**
 * Instances come only from createRequest; one instance holds the state of one request and nothing
 * resets it after into.
 */
class ImageManager private constructor() {

    /**
     * Density digit used when no screen metrics are available, and as the starting value on the
     * phone path.
     */
    private val defaultDensity: Int = 2

    private var blur: Boolean = false
    private var context: Context? = null
    private var disableMemoryCache: Boolean = false
    /**
     * 0 means no error drawable; into treats any nonzero value as a resource id.
     */
    private var errorDrawable: Int = 0
    private var fallback: String? = null
    /**
     * Zero or below means derive it from the screen; only androidDensity reads it, so the Android
     * TV / STB path ignores it.
     */
    private var density: Int = 0
    private var noFade: Boolean = false
    private var recipe: ImageRecipe? = null
    private var callingClassTag: String? = null
    /** The URL the image is loaded from, once built. */
    var url: String? = null
        private set
    private var usePlaceholder: Boolean = true
    private var callback: Callback? = null

    companion object {
        private const val TAG = "ImageManager"
        private val provider = PicassoProvider()
        private val imagePrefix: String?
            get() = LibrarySettings.imageUrl

        /**
         * Returns null for null or empty input and passes through anything with a scheme
         * separator. Otherwise it prepends the configured prefix: with prefix P, "a.jpg" becomes P
         * + "a.jpg", and with no prefix the result is null.
         */
        fun createImageUrl(image: String?): String? {
            if (image.isNullOrEmpty()) {
                return null
            }

            if (image.contains("://")) {
                return image
            }

            val prefix: String? = imagePrefix
            return if (prefix.isNullOrEmpty()) null else (prefix + image)
        }

        fun createRequest(): ImageManager {
            return ImageManager()
        }

        /**
         * Cancels on every Picasso instance the provider has created so far, since the view may
         * have been loaded by either.
         */
        fun cancelRequest(imageView: ImageView) {
            provider.cancelRequest(imageView)
        }
    }

    /**
     * The argument passes through createImageUrl, so a relative path with no configured prefix
     * leaves url null and into then tries the fallback.
     */
    fun load(url: String?): ImageManager {
        this.url = createImageUrl(url)
        return this
    }

    fun callingClassTag(tag: String?): ImageManager {
        this.callingClassTag = tag
        return this
    }

    fun noFade(): ImageManager {
        this.noFade = true
        return this
    }

    fun blur(): ImageManager {
        this.blur = true
        return this
    }

    fun density(density: Int): ImageManager {
        this.density = density
        return this
    }

    fun fallback(fallback: String?): ImageManager {
        this.fallback = createImageUrl(fallback)
        return this
    }

    fun errorDrawabe(drawable: Int): ImageManager {
        this.errorDrawable = drawable
        return this
    }

    fun recipe(recipe: ImageRecipe?): ImageManager {
        this.recipe = recipe
        return this
    }

    fun disableMemoryCache(value: Boolean): ImageManager {
        this.disableMemoryCache = value
        return this
    }

    fun usePlaceholder(value: Boolean): ImageManager {
        this.usePlaceholder = value
        return this
    }

    fun callback(cb: Callback): ImageManager {
        this.callback = cb
        return this
    }

    /**
     * into already calls this, and each call appends another form parameter, so calling it
     * directly before into repeats the suffix.
     */
    fun addRecipeToUrl(): ImageManager {
        val image = url
        if (image.isNullOrEmpty()) {
            return this
        }

        val activeRecipe = recipe ?: return this
        val recipeValue: String = activeRecipe.value
        if (recipeValue.isEmpty()) {
            return this
        }

        // Recipes whose value does not end in a dash carry their own digit, so CHANNEL gives
        // "?form=channel-1".
        if (activeRecipe.hasDensity()) {
            url += "?form=${recipeValue}"
            return this
        }

        // Example: CARD_LANDSCAPE_SMALL on a 1280-wide TV gets density 2 and the suffix
        // "?form=card-landscape-small-2".
        val currentDensity = if (LibrarySettings.isAndroidTvOttOrStb()) getAndroidTvDensity() else androidDensity
        // wallpapers outside Android TV / STB use one density step lower
        val density = if (activeRecipe == ImageRecipe.ARTICLE_WALLPAPER && currentDensity != 1 && !LibrarySettings.isAndroidTvOttOrStb()) {
            // A phone at density 3 therefore asks for article-wallpaper-2, while density 1 stays 1
            // so the digit never drops to 0.
            currentDensity - 1
        } else {
            currentDensity
        }

        url = "${this.url}?form=$recipeValue$density"
        return this
    }

    /**
     * Buckets the screen width only: up to 720 gives 1, 721 to 1919 gives 2, and 1920 or more
     * gives 3. Without a context or metrics it returns defaultDensity.
     */
    private fun getAndroidTvDensity(): Int {
        val resources: Resources = ApplicationContextProvider.context?.resources
                ?: return defaultDensity

        val displayMetrics = resources.displayMetrics ?: return defaultDensity
        val screenWidth: Int = displayMetrics.widthPixels

        // SD
        if (screenWidth in 0..720) {
            return 1
        }

        // HD, otherwise FHD
        return if (screenWidth in 721 until 1920) {
            2
        } else 3
    }

    // the density depends only on resolution, not on the pixel density, so we take the shortest side as base
    private val androidDensity: Int
        get() {
            // A positive value from density() is returned unchanged. Otherwise the shortest screen
            // side picks 1 to 4, so 1080x1920 gives 3, and missing metrics keep defaultDensity.
            var density = density
            if (density <= 0) {
                density = defaultDensity

                val width: Int? = ApplicationContextProvider.context?.resources?.displayMetrics?.widthPixels
                val height: Int? = ApplicationContextProvider.context?.resources?.displayMetrics?.heightPixels
                if (width != null && height != null) {
                    val shortestSide = min(width.toDouble(), height.toDouble()).toInt()

                    if (shortestSide in 0..360) {
                        density = 1
                    } else if (shortestSide in 361..720) {
                        density = 2
                    } else if (shortestSide in 721..1440) {
                        density = 3
                    } else {
                        density = 4
                    }
                }
            }
            return density
        }

    /**
     * Only the ten CARD_ recipes map to RGB_565; every other recipe, and null, gets ARGB_8888.
     */
    private fun bitmapConfigForRecipe(recipe: ImageRecipe?): Bitmap.Config {
        return when (recipe) {
            ImageRecipe.CARD_LANDSCAPE_SMALL,
            ImageRecipe.CARD_LANDSCAPE_MEDIUM,
            ImageRecipe.CARD_LANDSCAPE_NORMAL,
            ImageRecipe.CARD_LANDSCAPE_LARGE,
            ImageRecipe.CARD_LANDSCAPE_EXTRA_LARGE,
            ImageRecipe.CARD_PORTRAIT_SMALL,
            ImageRecipe.CARD_PORTRAIT_MEDIUM,
            ImageRecipe.CARD_PORTRAIT_NORMAL,
            ImageRecipe.CARD_PORTRAIT_LARGE,
            ImageRecipe.CARD_PORTRAIT_EXTRA_LARGE -> Bitmap.Config.RGB_565
            else -> Bitmap.Config.ARGB_8888
        }
    }

    /**
     * Generates a Java overload without target, which then loads straight into the view with
     * callback.
     */
    @JvmOverloads
    fun into(imageView: ImageView?, target: Target? = null) {
        if (imageView == null) {
            return
        }

        // The fallback has already gone through createImageUrl, so it may itself be null.
        if (url.isNullOrEmpty()) {
            url = fallback
        }

        if (url.isNullOrEmpty() && errorDrawable == 0) {
            // no url and no error drawable resource, so clear the view
            cancelRequest(imageView)
            imageView.setImageDrawable(null)
        }

        // Set before the request is built because the blur transformation takes this context.
        context = imageView.context

        // Runs after the fallback swap, so a fallback URL also gets the recipe suffix.
        addRecipeToUrl()

        Log.d(TAG, "${callingClassTag ?: ""} loading image: ${url}")
        // Stored on the view so they can be read from it later; this happens even when the URL is
        // empty.
        imageView.setTag(R.id.imageURL, url)
        imageView.setTag(R.id.imageTarget, target)

        try {
            // card recipes use RGB_565, which needs less memory than ARGB_8888
            val bitmapConfig = bitmapConfigForRecipe(recipe)
            imageView.setTag(R.id.imageFormat, bitmapConfig)

            // With no URL but an error drawable, the request is replaced by one loading that
            // resource, and the later options, including error, apply to it as well.
            val requestCreator: RequestCreator = getPicasso(recipe).load(url)
                    .let { if (url.isNullOrEmpty() && errorDrawable != 0) getPicasso(recipe).load(errorDrawable) else it }
                    .let { if (blur) it.transform(BlurTransformation(context, 25, 1)) else it }
                    .config(bitmapConfig)
                    .let { if (errorDrawable != 0) it.error(errorDrawable) else it }
                    .let { if (noFade) it.noFade() else it }
                    .let {
                        if (disableMemoryCache) {
                            it.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        } else {
                            it
                        }
                    }
                    .also {
                        if (!usePlaceholder) {
                            it.noPlaceholder()
                        }
                    }
            // A target receives the bitmap instead of the view, and callback is not passed in that
            // case.
            if (target != null) {
                requestCreator.into(target)
            } else {
                requestCreator.into(imageView, callback)
            }
        } catch (e: Exception) {
            // Failures while building or starting the request are printed and not rethrown.
            e.printStackTrace()
        }
    }

    /**
     * Only the CHANNEL recipe selects the channel type; PicassoProvider may still return the
     * shared default instance for it.
     */
    private fun getPicasso(recipe: ImageRecipe?): Picasso {
        val type = if (recipe == ImageRecipe.CHANNEL) {
            PicassoProvider.Type.CHANNEL
        } else {
            PicassoProvider.Type.DEFAULT
        }

        return provider.provide(type)
    }
}
