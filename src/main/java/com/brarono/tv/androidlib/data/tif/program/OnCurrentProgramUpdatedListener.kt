/*
 * Callback reporting a channel's updated current program, which may be null.
 */
package com.brarono.tv.androidlib.data.tif.program

interface OnCurrentProgramUpdatedListener {
    fun onCurrentProgramUpdated(channelId: String, program: Program?)
}
