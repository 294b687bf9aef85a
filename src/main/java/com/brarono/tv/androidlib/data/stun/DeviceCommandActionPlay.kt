/*
 * Holds six nullable properties for a play action (bookmark, catalogId, id, initiator, profileId
 * and type), each null until assigned.
 */
package com.brarono.tv.androidlib.data.stun

import com.brarono.tv.androidlib.data.asset.AssetType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeviceCommandActionPlay : DeviceCommandAction() {

    var bookmark: Int? = null

    var catalogId: String? = null

    var id: String? = null

    var initiator: String? = null

    var profileId: String? = null

    var type: AssetType? = null
}
