/*
 * Serializable grouping of an STB, its VodPriceResponse and a Platform, all nullable and initially
 * null.
 */
package com.brarono.tv.androidlib.data.price

import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.vod.VodPriceResponse

import java.io.Serializable

class DeviceVodPrice : Serializable {
    var box: STB? = null
    var vodPrice: VodPriceResponse? = null
    var platform: Platform? = null
}
