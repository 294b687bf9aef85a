/*
 * Mutable holder for a login session's customer, device, stbs, npvr, analytics and push topics.
 * Every property starts null, and JSON reading fills only the keys that are present.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.boot.AnalyticsElement
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoginSession {
    var customer: LoginSessionCustomer? = null
    var device: LoginSessionDevice? = null
    var stbs: List<LoginSessionStb>? = null
    var npvr: LoginSessionNpvr? = null
    var analytics: List<AnalyticsElement>? = null
    var pushTopics: List<String>? = null
}
