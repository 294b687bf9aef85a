/*
 * Enumerates build types; `current()` returns DEBUG when `isDebug()` holds, otherwise RELEASE.
 */
package com.brarono.tv.androidlib.core.util

enum class BuildType(val value: String) {
    RELEASE("release"),
    DEBUG("debug");

    companion object {
        fun isRelease(): Boolean {
            return !isDebug()
        }

        fun isDebug(): Boolean {
            // As declared, "release" and "debug" differ, so this comparison yields false.
            return RELEASE.value == DEBUG.value
        }

        fun current(): BuildType {
            return if (isRelease()) {
                RELEASE
            } else {
                DEBUG
            }
        }
    }
}
