package com.brarono.tv.androidlib.util.tif.CAS

import com.squareup.moshi.JsonClass

/**
 * The wire form of a CAS (conditional access) message from the SDMC set-top box middleware:
 * `{"code": 510, "msg": "…", "type": 6}`. Read by [SdmcCaMessageJsonJsonAdapter] and mapped to
 * [SdmcCaMessage] by [SdmcCaMessageJsonAdapter].
 */
@JsonClass(generateAdapter = true)
class SdmcCaMessageJson {
    var code: Int? = null
    var msg: String? = null
    var type: Int = 0
}
