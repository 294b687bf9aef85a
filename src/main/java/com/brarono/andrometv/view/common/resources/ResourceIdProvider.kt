/*
 * Looks up drawable and dimension resource IDs by name at runtime, with the package defaulting to
 * the context's own package.
 */
package com.brarono.andrometv.view.common.resources

import android.content.Context

object ResourceIdProvider {

    fun getDrawableId(context: Context?, resourceName: String?, packageName: String? = context?.packageName): Int? = getId(context, resourceName, "drawable", packageName)
    fun getDimenId(context: Context?, resourceName: String?, packageName: String? = context?.packageName): Int? = getId(context, resourceName, "dimen", packageName)

    private fun getId(context: Context?, resourceName: String?, resourceType: String, packageName: String?): Int? {
        if (context == null) return null
        if (resourceName == null) return null
        if (packageName == null) return null
        val resourceId = context.resources.getIdentifier(resourceName, resourceType, packageName)
        // getIdentifier returns 0 when no resource matches, and this is mapped to null so callers
        // get the same failure value as for null arguments.
        return if (resourceId != 0) resourceId else null
    }
}
