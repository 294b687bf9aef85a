/*
 * Event carrying a TVChannel, which is null when constructed without one.
 */
package com.brarono.tv.androidlib.event.epg

import com.brarono.tv.androidlib.data.epg.TVChannel

class ChannelSwitchEvent(val tvChannel: TVChannel? = null)
