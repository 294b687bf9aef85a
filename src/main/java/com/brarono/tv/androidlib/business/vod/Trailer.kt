/*
 * A Serializable value that pairs a Stream with its VodStreamPrice, with equality and copy
 * supplied by the data class.
 */
package com.brarono.tv.androidlib.business.vod

import com.brarono.tv.androidlib.data.vod.Stream
import com.brarono.tv.androidlib.data.vod.VodStreamPrice
import java.io.Serializable

data class Trailer(val stream: Stream, val price: VodStreamPrice):Serializable
