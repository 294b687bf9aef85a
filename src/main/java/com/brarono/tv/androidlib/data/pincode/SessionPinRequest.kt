/*
 * Nullable PIN code and PincodeType pair with mutable properties.
 */
package com.brarono.tv.androidlib.data.pincode

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SessionPinRequest {

    var pinCode: String? = null;
    var type: PincodeType? = null;
}
