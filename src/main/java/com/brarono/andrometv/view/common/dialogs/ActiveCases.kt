package com.brarono.andrometv.view.common.dialogs

/**
 * The dialog types that close on an exit key (see ClosableDialogFragment). In this build every
 * dialog does.
 */
fun DialogFragmentType.Companion.activeCasesOfDialogFragmentType(): List<DialogFragmentType> =
    DialogFragmentType.values().toList()

/**
 * The fragment activity types that close on an exit key. In this build every one does.
 */
fun activeCasesOfFragmentActivityType(): List<FragmentActivityType> =
    FragmentActivityType.values().toList()
