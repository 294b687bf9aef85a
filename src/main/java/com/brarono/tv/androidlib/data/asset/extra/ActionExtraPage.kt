package com.brarono.tv.androidlib.data.asset.extra

import com.brarono.tv.androidlib.data.custompage.common.PageProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * An extra for an asset of type ``page``.
 *
 * @property pageType types of [PageType]s
 * @property properties [PageProperty]s
 */
@JsonClass(generateAdapter = true)
class ActionExtraPage(
        val pageType: PageType,
        val properties: List<PageProperty> = emptyList())
    : ActionExtra(), Serializable
