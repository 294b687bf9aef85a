/*
 * Parental rating categories, each pairing a string value with a resource name; the
 * COARSE_LANGUAGE value has no underscore, unlike its constant name.
 */
package com.brarono.tv.androidlib.data.vod

enum class ParentalRating(val value: String, val resourceName: String) {
    COARSE_LANGUAGE("COARSELANGUAGE", "ic_parental_rating_coarse_language"),
    DISCRIMINATION("DISCRIMINATION", "ic_parental_rating_discrimination"),
    DRUGS("DRUGS", "ic_parental_rating_drugs"),
    FEAR("FEAR", "ic_parental_rating_fear"),
    SEX("SEX", "ic_parental_rating_sex"),
    VIOLENCE("VIOLENCE", "ic_parental_rating_violence"),
}
