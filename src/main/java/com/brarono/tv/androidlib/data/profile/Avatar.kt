/*
 * JSON avatar model in which id gives list-diff identity and only the image decides whether two
 * items with the same id differ.
 */
package com.brarono.tv.androidlib.data.profile

import com.brarono.tv.androidlib.util.interfaces.DiffUtilComparable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Avatar(
    val id: String,
    val image: String
) : DiffUtilComparable<Avatar> {

    override fun diffUtilItemId(): String {
        return id
    }

    override fun areContentsTheSame(other: Avatar): Boolean {
        return image == other.image
    }
}
