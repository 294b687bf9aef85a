/*
 * Holds one analytics category, its subcategories and an anonymous flag; Room stores it and the
 * generated Moshi adapter reads and writes it as JSON.
 */
package com.brarono.tv.androidlib.data.boot

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.squareup.moshi.JsonClass

@Entity
@JsonClass(generateAdapter = true)
class AnalyticsElement {

        @PrimaryKey(autoGenerate = true)
        var id: Int = 0
        var category: String? = null
        var subcategories: MutableList<String>? = null
        var anonymousType: Boolean = false

    fun isSameCategoryAndSubCategory(cat: String?, subCat: String?): Boolean {
        if (cat == null) {
            return false
        }
        if (subCat == null) {
            return false
        }
        // A null subcategory list gives false; with cat "a" and subCat "x", this is true only when
        // category is "a" and the list contains "x".
        return category == cat && subcategories?.contains(subCat) ?: false
    }

}
