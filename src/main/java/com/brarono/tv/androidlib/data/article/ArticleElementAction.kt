package com.brarono.tv.androidlib.data.article

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.asset.AssetType
import com.brarono.tv.androidlib.data.asset.extra.ActionExtra
import com.brarono.tv.androidlib.data.asset.extra.ActionExtraProvider
import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.brarono.tv.androidlib.data.page.ActionMethod
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * [label] text for a button
 * [actionType] to know where to navigate
 * [actionId] to know where to navigate on [actionType]
 * [actionMethod] to know how to execute the action on [actionType]
 * [extraData] to know the information on [actionType], can already be an [ActionExtra]
 */
@JsonClass(generateAdapter = true)
data class ArticleElementAction(
    var label: String,
    var actionType: AssetType,
    var actionId: String,
    var actionMethod: ActionMethod,
    @Json(name = "extra") internal val extraData: Any? = null
) : Serializable {

    /**
     * Extra information of the action
     * If [extraData] is already an [ActionExtra] it is used as is, otherwise it is enriched
     */
    val extra by lazy {
        // Computed once on first access. Later changes to actionType or extraData do not update
        // the cached value.
        if (extraData is ActionExtra) {
            extraData
        } else {
            ActionExtraProvider.provide(this.actionType, extraData)
        }
    }

    /**
     * Confirm if an action is allowed to be executed for the customer
     * Product and subscription actions are only allowed on an STB for customers without NO_UPSELL
     * @return if the action is allowed or not
     */
    fun isAllowed(): Boolean {
        // PRODUCT and SUBSCRIPTION actions pass only on an STB for customers without NO_UPSELL.
        // Every other type always passes. This is read from global settings on each call, so the
        // result can change between calls.
        val allowWithoutFilters =
            (!UserPreferences.customerFeatures.contains(CustomerFeature.NO_UPSELL) &&
                    LibrarySettings.isStb) ||
                    // Always allow
                    (actionType !== AssetType.PRODUCT &&
                            actionType !== AssetType.SUBSCRIPTION)

        return allowWithoutFilters
    }

    fun toAction(): AssetAction {
        // This passes the raw extraData, not the enriched extra value.
        return AssetAction(actionType, actionId, actionMethod, extraData)
    }
}
