/*
 * Contract for numpad key input, reporting the current input string through an optional listener.
 */
package com.brarono.andrometv.view.common.util

interface NumpadInputHandler {
    fun acceptsInput(): Boolean
    fun processInput(keyCode: Int, listener: NumpadInputListener? = null)
    fun cancelInput()

    interface NumpadInputListener {
        fun onNumpadInputChanged(input: String)
    }
}
