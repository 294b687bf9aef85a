package com.brarono.tv.androidlib.core.util.comparator

import com.brarono.tv.androidlib.data.recording.Recording
import java.util.Comparator

object RecordingComparator {
    /**
     * Comparator class used to sort recordings from past to recent by planned start, then by
     * planned end.
     */
    class RecordingPastToRecent : Comparator<Recording> {
        override fun compare(o1: Recording, o2: Recording): Int {
            // Ties on planned start fall through to planned end, so recordings that start together
            // are ordered by when they finish.
            val i = DateComparator.comparePastToRecent(o1.plannedStart, o2.plannedStart)

            return if (i == 0) {
                DateComparator.comparePastToRecent(o1.plannedEnd, o2.plannedEnd)
            } else i
        }
    }

    /**
     * Comparator class to sort recordings from recent to past by planned end, then by planned start.
     */
    class RecordingRecentToPastPlannedEnd : Comparator<Recording> {
        override fun compare(o1: Recording, o2: Recording): Int {
            // Latest planned end comes first. Equal ends are broken by planned start, also latest
            // first.
            val i = DateComparator.compareRecentToPast(o1.plannedEnd, o2.plannedEnd)

            return if (i == 0) {
                DateComparator.compareRecentToPast(o1.plannedStart, o2.plannedStart)
            } else i
        }
    }
}
