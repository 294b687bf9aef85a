/*
 * Mutable holder for a PIN code and its PincodeType, both nullable.
 */
package com.brarono.tv.androidlib.data.pincode

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PincodeResponse {

    var pinCode: String? = null;
    var type: PincodeType? = null;
}
