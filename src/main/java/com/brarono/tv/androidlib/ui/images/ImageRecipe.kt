/*
 * Names the image forms and the form string each adds to an image URL. A value ending in a dash
 * makes ImageManager append a density digit, while any other value is used as is.
 */
package com.brarono.tv.androidlib.ui.images

import com.brarono.tv.androidlib.data.asset.BannerSize

enum class ImageRecipe(val value: String) {
    EPGCARD("epg-card-"),
    VODCARD("vod-card-"),
    VODDETAIL("vod-card-"),
    DETAIL_POSTER("card-landscape-large-4"),
    EPGDETAIL("epg-card-"),
    CHANNEL("channel-1"),
    CHANNEL_EPG_CARD("channel-epg-card-1"),
    BANNER("banner-1"),
    BANNER7X1("banner-7x1-"),
    BANNER7X2("banner-7x2-"),
    BANNER7X3("banner-7x3-"),
    EPGBOXCOVER("epg-card-4"),
    VODBOXCOVER("vod-card-4"),
    RIBBONICON("ribbon-icon-1"),
    DETAILBACKGROUND("detail-backdrop-1"),
    ARTICLE_CARD("article-card-"),
    ARTICLE_WALLPAPER("article-wallpaper-"),
    BREAKVERTISEMENT("breakvertising-1"),
    AVATAR("avatar-3"),
    SHOP("shop"),
    CUSTOM_BACKGROUND("custom-background-"),
    CARD_LANDSCAPE_SMALL("card-landscape-small-"),
    CARD_LANDSCAPE_MEDIUM("card-landscape-medium-"),
    CARD_LANDSCAPE_NORMAL("card-landscape-normal-"),
    CARD_LANDSCAPE_LARGE("card-landscape-large-"),
    CARD_LANDSCAPE_EXTRA_LARGE("card-landscape-extra-large-"),
    CARD_PORTRAIT_SMALL("card-portrait-small-"),
    CARD_PORTRAIT_MEDIUM("card-portrait-medium-"),
    CARD_PORTRAIT_NORMAL("card-portrait-normal-"),
    CARD_PORTRAIT_LARGE("card-portrait-large-"),
    CARD_PORTRAIT_EXTRA_LARGE("card-portrait-extra-large-");


    /**
     * Returns value, so interpolating a recipe yields its form string rather than its constant
     * name.
     */
    override fun toString(): String {
        return value
    }

    fun hasDensity(): Boolean {
        return !needsDensity()
    }

    /**
     * True for values like "vod-card-"; false for "channel-1" and "shop".
     */
    fun needsDensity(): Boolean {
        return value.endsWith("-")
    }

    companion object {
        /**
         * The when has no else, so every BannerSize must have a branch here, and a new size needs
         * one added.
         */
        fun fromBannerSize(bannerSize: BannerSize): ImageRecipe {
            return when (bannerSize) {
                BannerSize.ASPECT_RATIO_7_1 -> BANNER7X1
                BannerSize.ASPECT_RATIO_7_2 -> BANNER7X2
                BannerSize.ASPECT_RATIO_7_3 -> BANNER7X3
            }
        }
    }
}
