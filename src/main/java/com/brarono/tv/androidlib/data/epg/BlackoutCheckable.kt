package com.brarono.tv.androidlib.data.epg

/**
 * Every check returns false when blackoutsList is null. No list means no blackout.
 */
interface BlackoutCheckable {
    val blackoutsList: BlackoutsList?
    
    fun isLinearBlackout(): Boolean {
        return blackoutsList?.isLinearBlackout() ?: false
    }
    
    fun isDvbcBlackout(): Boolean {
        return blackoutsList?.isDvbcBlackout() ?: false
    }
    
    fun isReplayBlackout(): Boolean {
        return blackoutsList?.isReplayBlackout() ?: false
    }
    
    fun isNpvrBlackout(): Boolean {
        return blackoutsList?.isNpvrBlackout() ?: false
    }
    
    /**
     * The Stb variants check the platforms of the non-NPVR STBs, not the current platform.
     */
    fun isStbDvbcBlackout(): Boolean {
        return blackoutsList?.isDvbcBlackoutStb() ?: false
    }

    fun isStbLinearBlackout(): Boolean {
        return blackoutsList?.isLinearStbBlackout() ?: false
    }

    fun isStbNpvrBlackout(): Boolean {
        return blackoutsList?.isNpvrBlackoutStb() ?: false
    }

    fun isStbReplayBlackout(): Boolean {
        return blackoutsList?.isReplayStbBlackout() ?: false
    }

}
