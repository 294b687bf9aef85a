/*
 * Lists the player implementations, each paired with a string identifier.
 */
package com.brarono.andrometv.player.surface.view

enum class PlayerVersion(val value: String) {
    THEOPLAYER("theoPlayer"),
    BRANOVEX("branovex")
}
