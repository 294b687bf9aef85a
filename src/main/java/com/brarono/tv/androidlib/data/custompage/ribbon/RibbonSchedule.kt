/*
 * Immutable schedule entry of a ribbon channel; both lists are non-null, because the factory
 * substitutes empty lists for missing ones.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

import com.brarono.tv.androidlib.data.custompage.common.ScheduleTime
import com.brarono.tv.androidlib.data.epg.AccessibilityOption

class RibbonSchedule(
    val id: String,
    val programId: String?,
    val published: ScheduleTime,
    val blackouts: List<String>,
    val accessibilityOptions: List<AccessibilityOption>
)
