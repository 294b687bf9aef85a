/*
 * Mutable holder for the old and new PIN codes plus a PincodeType.
 */
package com.brarono.tv.androidlib.data.pincode

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class SessionChangePinRequest {

    var oldPincode: String? = null;
    var newPincode: String? = null;
    var type: PincodeType? = null;
}
