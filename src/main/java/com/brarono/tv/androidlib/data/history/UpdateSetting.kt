package com.brarono.tv.androidlib.data.history

import com.squareup.moshi.JsonClass

/**
 * Body that sets the value of a setting.
 */
@JsonClass(generateAdapter = true)
class UpdateSetting {
    var value: String? = null
}
