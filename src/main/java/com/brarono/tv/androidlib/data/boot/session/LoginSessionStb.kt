/*
 * One element of LoginSession.stbs. Its four properties start null and are filled only from the
 * keys the JSON carries.
 */
package com.brarono.tv.androidlib.data.boot.session

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class LoginSessionStb {
    var entitlementId: String? = null
    var id: String? = null
    var serial: String? = null
    var type: Platform? = null
}
