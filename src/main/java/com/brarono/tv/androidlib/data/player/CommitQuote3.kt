/*
 * Mutable Moshi model carrying an asset id and a pincode response, both null until assigned.
 */
package com.brarono.tv.androidlib.data.player

import com.brarono.tv.androidlib.data.pincode.PincodeResponse
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class CommitQuote3 {
    /** Asset id */
    var assetId: String? = null

    /** Pincode response */
    var pinRequest: PincodeResponse? = null
}
