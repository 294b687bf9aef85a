/*
 * Result of a watch check: an optional blackout message and whether playback is allowed.
 */
package com.brarono.tv.androidlib.core.util

data class WatchRights(var blackoutMessage: String? = null, var watchable: Boolean = false)
