/*
 * Serializable record of one debug line with its timestamp text and level; thread and module
 * default to null.
 */
package com.brarono.tv.androidlib.data.log.debug

import java.io.Serializable

data class ClientDebugEventType(
        var timestamp: String,
        var line: String,
        var level: DebugLogLevel,
        var thread: String? = null,
        var module: String? = null
) : Serializable
