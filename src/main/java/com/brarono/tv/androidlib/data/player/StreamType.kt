/*
 * Kinds of stream; value and toString both give the stored string, which equals each constant's
 * name.
 */
package com.brarono.tv.androidlib.data.player

enum class StreamType(val value: String) {
    LINEAR("LINEAR"),
    REPLAY("REPLAY"),
    VOD("VOD"),
    SVOD("SVOD"),
    FVOD("FVOD"),
    TVOD("TVOD"),
    NPVR("NPVR"),
    DVBC("DVBC"),
    RECORDING("RECORDING");

    override fun toString(): String {
        return value
    }
}
