/*
 * Sets up a StreamRequest for a cast device: the main stream group, no start asset, the given
 * device id and the CHROMECAST platform.
 */
package com.brarono.tv.androidlib.core.chromecast

import com.brarono.tv.androidlib.core.player.StreamRequest
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.player.StreamGroupType

class ChromecastStreamRequest(deviceId: String) : StreamRequest() {
    init {
        omitStartAsset(true)
        group(StreamGroupType.MAIN)
        deviceId(deviceId)
        deviceType(Platform.CHROMECAST)
    }
}
