/*
 * Groups a catalog list with default catalog, profile and entitlement ids; every property is
 * nullable and defaults to null.
 */
package com.brarono.tv.androidlib.data.boot

import com.brarono.tv.androidlib.data.profile.Catalog
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AnonymousConfig(
    var catalogs: MutableList<Catalog>? = null,
    var defaultCatalogId: String? = null,
    var defaultProfileId: String? = null,
    var defaultEntitlementId: String? = null
)
