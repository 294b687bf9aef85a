package com.brarono.tv.androidlib.data.epg

/**
 * Mixin that turns an optional blackoutsList into eight flags: four for the current platform
 * (linear, DVBC, replay, NPVR) and four for set-top boxes. Each getter delegates to the matching
 * BlackoutsList check and yields false when the list is null, so an implementer only supplies the
 * list.
 */
interface BlackoutCheckable {
    val blackoutsList: BlackoutsList?
    
    val isLinearBlackout: Boolean get() {
        return blackoutsList?.isLinearBlackout() ?: false
    }
    
    val isDvbcBlackout: Boolean get() {
        return blackoutsList?.isDvbcBlackout() ?: false
    }
    
    val isReplayBlackout: Boolean get() {
        return blackoutsList?.isReplayBlackout() ?: false
    }
    
    val isNpvrBlackout: Boolean get() {
        return blackoutsList?.isNpvrBlackout() ?: false
    }
    
    val isStbDvbcBlackout: Boolean get() {
        return blackoutsList?.isDvbcBlackoutStb() ?: false
    }

    val isStbLinearBlackout: Boolean get() {
        return blackoutsList?.isLinearStbBlackout() ?: false
    }

    val isStbNpvrBlackout: Boolean get() {
        return blackoutsList?.isNpvrBlackoutStb() ?: false
    }

    val isStbReplayBlackout: Boolean get() {
        return blackoutsList?.isReplayStbBlackout() ?: false
    }

}
