package com.brarono.tv.androidlib.data.asset

import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * A person in the cast or crew, with the role they have.
 */
@JsonClass(generateAdapter = true)
class Credit : Serializable {
    var character: String? = null
    var name: String? = null
    var role: CreditType? = null
}
