package com.brarono.andrometv.view.common.dialogs

enum class DialogFragmentType {

    /**
     * On screen bundle button
     */
    BUNDLE_BUTTON,
    RENT,
    ALERT,
    INCORRECT_TIME_ALERT,
    TEXT_INPUT,
    FILTER,
    SWITCH_CATALOG,
    REMINDER_NOTIFICATION,
    LIST,
    DVR_PROGRAM_CONFLICT,
    DVR_NO_FREE_SPACE_ERROR,
    DVR_SERIES_SCHEDULED,
    DVR_STOP_RECORDING,
    DVR_STOP_SERIES_RECORDING,
    DVR_ALREADY_RECORDED,
    DVR_ALREADY_SCHEDULED,

    DELETE,
    LOGIN,
    LOGOUT,
    UPDATE,
    OK_CANCEL,
    STILL_WATCHING,

    /**
     * Shown on upsell package channels
     */
    CHANNEL_UPSELL,

    /**
     * Shown to change language for audio tracks and subtitles.
     * Also to set subtitle style
     */
    PLAYER_SETTINGS,
    OPTIONS,

    /**
     * Shown for selection list dialogs
     */
    SELECTION_LIST,

    /**
     * Shown for starting a dvbc scan
     */
    DVBC_SCAN,

    /**
     * Shown for selection list dialogs without any input interfaces
     */
    SIMPLE_LIST
    /**
     * The semicolon ends the constants so the companion object can follow.
     */
    ;

    companion object {

        /**
         * Built on the first shouldCloseFragment call, then reused for the rest of the process.
         */
        private val activeCases: List<DialogFragmentType> by lazy { DialogFragmentType.activeCasesOfDialogFragmentType() }

        /**
         * False for any type not in the list, so ClosableDialogFragment adds no exit-key listener
         * for it.
         */
        fun shouldCloseFragment(type: DialogFragmentType): Boolean = activeCases.contains(type)
    }
}
