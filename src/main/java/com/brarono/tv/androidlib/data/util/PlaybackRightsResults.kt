/*
 * Result of a replay rights check. By default there are no rights and both error texts are empty.
 */
package com.brarono.tv.androidlib.data.util

class PlaybackRightsResults {
    var hasReplayPlaybackRights: Boolean = false
    var errorTitle : String = ""
    var errorMessage : String = ""
}
