package com.brarono.andrometv.player.surface.branovex

import com.brarono.andrometv.player.surface.base.PlayerException
import com.branovex.android.player.exceptions.BranovexPlayerException

/**
 * A player SDK error as a [PlayerException]: severity and type are the SDK's codes, and the SDK
 * exception is the cause, so its stack trace is the one reported.
 */
class BranoVexPlayerException(val exception: BranovexPlayerException) :
    PlayerException(exception.severity, exception.type, exception.message, exception) {

    override fun toString(): String = exception.toString()
}
