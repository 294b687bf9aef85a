/*
 * Holds optional id, type, catalog and profile ids, and a Long bookmark.
 */
package com.brarono.tv.androidlib.data.stun

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SwipeActionPlay(
    val id: String?,
    val type: String?,
    val bookmark: Long?,
    val catalogId: String?,
    val profileId: String?
)
