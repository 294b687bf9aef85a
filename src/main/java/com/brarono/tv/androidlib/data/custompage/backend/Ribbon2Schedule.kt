/*
 * Holds one schedule entry. Moshi decoding fails when id or published is missing or null, while
 * the other fields default to null.
 */
package com.brarono.tv.androidlib.data.custompage.backend

import com.brarono.tv.androidlib.data.custompage.common.ScheduleTime
import com.brarono.tv.androidlib.data.epg.AccessibilityOption
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Ribbon2Schedule(
    val id: String,
    val programId: String? = null,
    val published: ScheduleTime,
    val blackouts: List<String>? = null,
    val accessibilityOptions: List<AccessibilityOption>? = null
)
