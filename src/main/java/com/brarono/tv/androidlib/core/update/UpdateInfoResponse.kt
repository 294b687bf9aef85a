package com.brarono.tv.androidlib.core.update

/**
 * The answer of `GET api/v2/upgrade`: whether a newer app version exists and whether installing it
 * is required. Read by reflection (no generated adapter); every field is optional.
 */
class UpdateInfoResponse {
    /** The newest version available for this application type. */
    var version: String? = null

    /** Where the update can be had (store or download URL). */
    var url: String? = null

    /** True when the running version may no longer be used. */
    var mandatory: Boolean = false

    /** True when a newer version than the running one exists. */
    var updateAvailable: Boolean = false

    /** A text to show with the update. */
    var message: String? = null

    override fun toString(): String =
        "UpdateInfoResponse(version=$version, url=$url, mandatory=$mandatory, updateAvailable=$updateAvailable)"
}
