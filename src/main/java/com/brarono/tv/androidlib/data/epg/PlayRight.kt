/*
 * Kinds of playback right, each rendering as its string value.
 */
package com.brarono.tv.androidlib.data.epg

enum class PlayRight(val value: String) {
    LINEAR("LINEAR"), REPLAY("REPLAY"), DVBC("DVBC"), NPVR("NPVR"), SVOD("SVOD"), TVOD("TVOD"), FVOD("FVOD"), UNKNOWN("UNKNOWN");

    override fun toString()= value
}
