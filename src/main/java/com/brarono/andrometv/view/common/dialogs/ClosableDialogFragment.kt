/*
 * Base dialog whose subclasses define a type and how to close. If
 * DialogFragmentType.shouldCloseFragment accepts that type, a key listener calls closeDialog on
 * key-down of any exit key that InputManager accepts.
 */
package com.brarono.andrometv.view.common.dialogs

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.brarono.andrometv.view.common.util.InputManager

abstract class ClosableDialogFragment : DialogFragment() {

    abstract val dialogType: DialogFragmentType

    abstract fun closeDialog()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (DialogFragmentType.shouldCloseFragment(dialogType)) {
            dialog?.setOnKeyListener { _, keyCode, keyEvent ->
                when {
                    // Key-up events and non-exit keys return false, so default handling still gets
                    // them.
                    keyEvent.action != KeyEvent.ACTION_DOWN || InputManager.acceptedExitKeyCode(keyCode).not() -> {
                        false
                    }
                    else -> {
                        closeDialog()
                        true
                    }
                }
            }
        }
    }
}
