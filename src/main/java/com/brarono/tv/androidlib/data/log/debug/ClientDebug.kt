/*
 * Serializable holder for a list of debug event lines plus optional device, model, serial and ip
 * strings.
 */
package com.brarono.tv.androidlib.data.log.debug

import java.io.Serializable

data class ClientDebug(
        var lines: List<ClientDebugEventType>,
        var device: String?,
        var model: String?,
        var serial: String?,
        var ip: String?
) : Serializable
