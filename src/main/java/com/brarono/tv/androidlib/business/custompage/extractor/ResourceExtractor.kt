/*
 * Chooses which RibbonDetail a ribbon asset shows for an optional schedule. The asset itself wins
 * when it is the program that the schedule airs. Otherwise, if USE_BEST_SCHEDULE is set and a
 * schedule is given, the first resource that is that program is used, with the asset as the
 * fallback. A match needs a PROGRAM-typed detail whose id equals the schedule's programId.
 */
package com.brarono.tv.androidlib.business.custompage.extractor

import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonAsset
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonProperty
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonSchedule

internal class ResourceExtractor(private val properties: List<RibbonProperty>) {

    fun extract(asset: RibbonAsset, schedule: RibbonSchedule?): RibbonDetail {
        return findProgramForSchedule(asset, schedule)
    }

    private fun findProgramForSchedule(asset: RibbonAsset, schedule: RibbonSchedule?): RibbonDetail {
        if(isMatch(schedule, asset.asset))
            return asset.asset

        if(properties.contains(RibbonProperty.USE_BEST_SCHEDULE) && schedule != null)
            return asset.resources.firstOrNull { isMatch(schedule, it) } ?: asset.asset

        return asset.asset
    }

    private fun isMatch(schedule: RibbonSchedule?, resource: RibbonDetail): Boolean {
        // A null schedule or a null programId never matches, so without a schedule the asset
        // itself is returned.
        val programId = schedule?.programId ?: return false
        return resource.type == AssetType.PROGRAM && programId == resource.id
    }

}
