/*
 * Serializable pairing of an STB with its BundlePriceResponse; both fields start null and may stay
 * null.
 */
package com.brarono.tv.androidlib.data.price

import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.vod.BundlePriceResponse

import java.io.Serializable

class DeviceBundlePrice : Serializable {
    var box: STB? = null
    var bundlePrice: BundlePriceResponse? = null
}
