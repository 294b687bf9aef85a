package com.brarono.tv.androidlib.data.article

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * One page of an article, with its buttons in actions.
 */
@JsonClass(generateAdapter = true)
class ArticleElement : Serializable {
    var actions: MutableList<ArticleElementAction>? = null
    var image: String? = null
    var synopsis: String? = null
    var title: String? = null
}
