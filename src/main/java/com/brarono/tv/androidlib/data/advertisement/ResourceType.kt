/*
 * Resource kinds; toString returns value, which for every constant matches its name exactly.
 */
package com.brarono.tv.androidlib.data.advertisement

import java.io.Serializable

enum class ResourceType(val value: String) : Serializable {
    IMAGE_URL("IMAGE_URL"),
    MANIFEST_URL("MANIFEST_URL"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
