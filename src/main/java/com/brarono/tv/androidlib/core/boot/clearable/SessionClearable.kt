package com.brarono.tv.androidlib.core.boot.clearable

/** Holds data of the current session and drops it when the session ends (logout). */
interface SessionClearable {
    fun clear()
}
