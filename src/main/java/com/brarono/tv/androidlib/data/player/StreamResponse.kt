/*
 * Mutable stream response; Moshi pairs the annotation with StreamResponseJsonAdapter, which leaves
 * absent lifetime and keepalive at 0.
 */
package com.brarono.tv.androidlib.data.player

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class StreamResponse : Serializable {
    var asset: StreamAsset? = null
    var sid: String? = null
    var lifetime: Int? = 0
    var keepalive: Int? = 0
}
