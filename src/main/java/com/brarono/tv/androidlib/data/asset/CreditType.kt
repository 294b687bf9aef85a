/*
 * Lists the roles a credited person can have, each holding a wire string equal to its name;
 * toString returns that string, and CreditJsonAdapter uses this type for the "role" field.
 */
package com.brarono.tv.androidlib.data.asset

enum class CreditType(val value: String) {
    ACTOR("ACTOR"),
    DIRECTOR("DIRECTOR"),
    ANCHOR("ANCHOR"),
    ART_DIRECTOR("ART_DIRECTOR"),
    PERFORMER("PERFORMER"),
    REPORTER("REPORTER"),
    PRODUCER("PRODUCER"),
    SCENARIST("SCENARIST"),
    VOICE_OVER_ARTIST("VOICE_OVER_ARTIST"),
    COMMENTATOR("COMMENTATOR"),
    CO_COMMENTATOR("CO_COMMENTATOR"),
    LINE_REPORTERS("LINE_REPORTERS"),
    WRITER("WRITER"),
    UNKNOWN("UNKNOWN");

    override fun toString(): String = value
}
