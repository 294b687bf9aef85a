/*
 * Lists activity and dialog kinds; shouldCloseActivity checks membership in a closable list
 * computed once, on first use.
 */
package com.brarono.andrometv.view.common.dialogs

enum class FragmentActivityType {

    BRARONO_FRAGMENT_ACTIVITY,

    PINCODE_CHANGE_DIALOG,

    STILL_WATCHING_DIALOG,

    WATCH_NOW_DIALOG;

    companion object {

        private val activeCases: List<FragmentActivityType> by lazy { activeCasesOfFragmentActivityType() }

        fun shouldCloseActivity(type: FragmentActivityType) = activeCases.contains(type)
    }
}
