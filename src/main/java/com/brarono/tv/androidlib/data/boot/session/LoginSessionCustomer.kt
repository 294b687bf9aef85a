package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.boot.CustomerFeature
import com.squareup.moshi.JsonClass

/**
 * The customer of a login session with the features that restrict what the customer may do.
 */
@JsonClass(generateAdapter = true)
class LoginSessionCustomer {
    var displayName: String? = null
    var features: List<CustomerFeature>? = null
    var id: String? = null
    var loginName: String? = null
}
