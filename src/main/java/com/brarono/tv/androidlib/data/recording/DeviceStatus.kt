package com.brarono.tv.androidlib.data.recording

/**
 * The status a recording device reports with its recordings: the maximum and used recording
 * space, as STBStatus declares them.
 */
typealias DeviceStatus = STBStatus
