package com.brarono.tv.androidlib.event.player

import com.brarono.tv.androidlib.data.epg.TVChannel

/**
 * Posted when playback leaves a channel, so that channel becomes the previous one.
 */
class SetPreviousChannelEvent(val channel: TVChannel?)
