package com.brarono.andrometv.view.common.util

import android.view.KeyEvent

object InputManager {

    /**
     * Keys that close a screen at once, wherever its focus is. Back is not one of them: it steps
     * back one level and is left to the screen's own handling.
     */
    private val exitKeyCodes = setOf(KeyEvent.KEYCODE_ESCAPE)

    fun acceptedExitKeyCode(keyCode: Int): Boolean = keyCode in exitKeyCodes
}
