/*
 * Decides whether a channel is blacked out for one kind of playback by matching raw strings shaped
 * as platform, dot, type, ignoring case. Checks come in three scopes: the platform from
 * LibrarySettings, an explicit platform, and the distinct platforms of the STBs that STBManager
 * reports as non-NPVR. Both platform sources are read again on every call, so results follow
 * changes to those settings.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.core.settings.LibrarySettings
import com.brarono.tv.androidlib.data.librarysettings.Platform
import com.brarono.tv.androidlib.data.stb.STB
import com.brarono.tv.androidlib.data.stb.STBManager

class BlackoutsList(val blackouts: List<String>) {
    private val currentPlatform: Platform
        get() = LibrarySettings.platform

    /**
     * This is recomputed on every access. STBs without a platform are dropped and duplicates
     * collapsed, and it is null when STBManager has no list.
     */
    private val stbPlatforms: List<Platform>?
        get() = STBManager.nonNPVRSTBs?.mapNotNull { stb: STB -> stb.platform }?.distinct()

    private enum class BlackoutType(val value: String) {
        LINEAR("LINEAR"),
        REPLAY("REPLAY"),
        DVBC("DVBC"),
        NPVR("NPVR");

        // toString returns the wire value, so the string template in isBlackoutForPlatform
        // produces the exact token.
        override fun toString(): String {
            return value
        }
    }

    fun isLinearBlackout(): Boolean {
        return isBlackoutForCurrentPlatform(BlackoutType.LINEAR)
    }

    fun isLinearStbBlackout(): Boolean {
        return isBlackoutForStb(BlackoutType.LINEAR)
    }

    fun isLinearBlackout(platform: Platform): Boolean {
        return isBlackoutForPlatform(BlackoutType.LINEAR, platform)
    }

    fun isReplayBlackout(): Boolean {
        return isBlackoutForCurrentPlatform(BlackoutType.REPLAY)
    }

    fun isReplayStbBlackout(): Boolean {
        return isBlackoutForStb(BlackoutType.REPLAY)
    }

    fun isReplayBlackout(platform: Platform): Boolean {
        return isBlackoutForPlatform(BlackoutType.REPLAY, platform)
    }

    fun isNpvrBlackout(): Boolean {
        return isBlackoutForCurrentPlatform(BlackoutType.NPVR)
    }

    fun isNpvrBlackoutStb(): Boolean {
        return isBlackoutForStb(BlackoutType.NPVR)
    }

    fun isDvbcBlackout(): Boolean {
        return isBlackoutForCurrentPlatform(BlackoutType.DVBC)
    }

    fun isDvbcBlackoutStb(): Boolean {
        return isBlackoutForStb(BlackoutType.DVBC)
    }

    private fun isBlackoutForCurrentPlatform(blackoutType: BlackoutType): Boolean {
        return isBlackoutForPlatform(blackoutType, currentPlatform)
    }

    /**
     * Returns true as soon as any STB platform matches. It returns false when the platform list is
     * null or empty.
     */
    private fun isBlackoutForStb(blackoutType: BlackoutType): Boolean {
        stbPlatforms?.let {
            for (platform in it) {
                if (isBlackoutForPlatform(blackoutType, platform)) return true
            }
        }
        return false
    }

    private fun isBlackoutForPlatform(
        blackoutType: BlackoutType,
        platform: Platform
    ): Boolean {
        for (blackout in blackouts) {
            // The key is built from the platform's toString and the type's value. For example, a
            // platform printing as X with REPLAY matches "x.replay" or "X.REPLAY". An empty
            // blackouts list always gives false.
            if (blackout.equals("$platform.$blackoutType", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

}
