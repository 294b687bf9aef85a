/*
 * Pairs a cast device id with its stream response.
 */
package com.brarono.tv.androidlib.business.chromecast

import com.brarono.tv.androidlib.data.player.StreamResponse

class ChromecastResponse {
    var chromecastId: String? = null
    var streamResponse: StreamResponse? = null
}
