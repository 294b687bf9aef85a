/*
 * Holds a manufacturer and model pair; `create()` takes them from the first two list entries and
 * returns null when fewer exist.
 */
package com.brarono.tv.androidlib.core.util

data class BranoVexLegacyDevice(
    val manufacturer: String,
    val model: String
) {
    companion object {
        fun create(components: List<String>): BranoVexLegacyDevice? {
            if (components.size < 2) return null
            return BranoVexLegacyDevice(
                manufacturer = components[0],
                model = components[1]
            )
        }
    }
}
