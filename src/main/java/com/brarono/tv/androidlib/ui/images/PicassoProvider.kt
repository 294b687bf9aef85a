/*
 * Hands out one Picasso per Type, creating it on first request and reusing it afterwards. On STB
 * builds the CHANNEL type gets its own Picasso whose OkHttp downloader caches to a separate
 * directory under the app cache, sized by CacheSizeCalculator. In every other case the global
 * Picasso.get() singleton is used and stored under the type.
 */
package com.brarono.tv.androidlib.ui.images

import android.content.Context
import android.widget.ImageView

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.core.util.CacheSizeCalculator
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso

import java.io.File
import java.util.LinkedHashMap

class PicassoProvider {

    private val picassoInstances: MutableMap<Type, Picasso>
    private var enableLogging = false
    private var enableIndicators = false

    init {
        picassoInstances = LinkedHashMap()
    }

    /**
     * The created instance is stored, so the STB branch and builder run at most once per type per
     * provider.
     */
    fun provide(type: Type): Picasso {
        var instance = picassoInstances[type]
        if (instance == null) {
            instance = instantiate(type)
            picassoInstances[type] = instance
        }

        return instance
    }

    /**
     * Only reaches instances already provided; the same singleton may be stored under both types
     * and is then asked twice.
     */
    fun cancelRequest(imageView: ImageView) {
        picassoInstances.values.forEach { p -> p.cancelRequest(imageView) }
    }

    private fun instantiate(type: Type): Picasso {
        // only non-default types on STB get their own instance with a separate disk cache
        if (type == Type.DEFAULT || !LibrarySettings.isStb) {
            return Picasso.get()
        }

        val context = ApplicationContextProvider.context ?: return Picasso.get()
        val builder = createBuilder(type, context)
        return build(builder)
    }

    private fun createBuilder(type: Type, context: Context): Picasso.Builder {
        val builder = Picasso.Builder(context)
        val file = getFile(type, context)
        val cacheSizeCalculator = CacheSizeCalculator()
        builder.downloader(OkHttp3Downloader(file, cacheSizeCalculator.getDiskCacheSize(file)))
        return builder
    }

    /**
     * Applies the logging and indicator flags, both false here, to each newly built instance.
     */
    private fun build(builder: Picasso.Builder): Picasso {
        val instance = builder.build()
        instance.setIndicatorsEnabled(enableIndicators)
        instance.setLoggingEnabled(enableLogging)
        return instance
    }

    /**
     * Example: CHANNEL resolves to cacheDir/channel-cache, created along with its parents when
     * absent.
     */
    private fun getFile(type: Type, context: Context): File {
        val file = File(context.cacheDir, type.fileName)
        if (!file.exists()) {
            file.mkdirs()
        }

        return file
    }

    enum class Type(val fileName: String) {
        CHANNEL("channel-cache"),
        DEFAULT("picasso-cache")
    }

}
