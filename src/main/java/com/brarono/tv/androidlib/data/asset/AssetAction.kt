/*
 * Holds one action that can be taken on an asset, decoded from JSON by the generated
 * AssetActionJsonAdapter. The raw "extra" payload is kept untyped and only turned into an
 * ActionExtra when first read, and isAllowed filters out upsell actions.
 */
package com.brarono.tv.androidlib.data.asset

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class AssetAction(
        val type: AssetType,
        val id: String,
        val method: ActionMethod,
        @Json(name = "extra")
        internal val extraData: Any? = null
) : Serializable {

    /**
     * Computed once, on first access: a value that is already an ActionExtra is used as is, and
     * anything else, including null, is passed with the asset type to ActionExtraProvider.
     */
    val extra: ActionExtra? by lazy {
        when {
            extraData is ActionExtra -> extraData
            else -> ActionExtraProvider.provide(type, extraData)
        }
    }

    fun isAllowed(): Boolean {
        // Both conditions must hold, so a PRODUCT or SUBSCRIPTION action is refused when NO_UPSELL
        // is set or when isStb is false; every other type is always allowed.
        val allowUpsell = !UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL) && LibrarySettings.isStb
        val isUpsell = type == AssetType.PRODUCT || type == AssetType.SUBSCRIPTION
        // Upsell actions are only allowed when upselling is permitted on this device
        return !(!allowUpsell && isUpsell)
    }
}
