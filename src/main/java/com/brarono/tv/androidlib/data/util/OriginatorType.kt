/*
 * Tells where a recording comes from, as an int code. TifRecording sets TIF.
 */
package com.brarono.tv.androidlib.data.util

 enum class OriginatorType(val value: Int) {
    TIF(0),
    BRARONO_TV(1)
}
