/*
 * Selects which list the player settings dialog shows: the menu or one track kind.
 */
package com.brarono.andrometv.player.surface.base.settings

enum class PlayerSettingsType {
    ALL, SUBTITLE, AUDIO, QUALITY
}
