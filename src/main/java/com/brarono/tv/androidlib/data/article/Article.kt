package com.brarono.tv.androidlib.data.article

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * An article page: a title and poster with a list of elements. Moshi pairs this class with
 * ArticleJsonAdapter by name.
 */
@JsonClass(generateAdapter = true)
class Article : Serializable {
    var adult: Boolean = false
    var elements: List<ArticleElement>? = null
    var id: String? = null
    var poster: String? = null
    var title: String? = null
}
