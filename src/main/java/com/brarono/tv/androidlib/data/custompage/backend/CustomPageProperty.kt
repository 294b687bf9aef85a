/*
 * Lists the page properties that can appear in the JSON, each enum constant's value matching its
 * name, and toString returns that value, so string conversion yields the wire text.
 */
package com.brarono.tv.androidlib.data.custompage.backend

enum class CustomPageProperty(
	val value: String
) {
	ALLOW_ADULT("ALLOW_ADULT"),
	VOD_FILTER_CATEGORY("VOD_FILTER_CATEGORY"),
	VOD_FILTER_PRODUCTIONYEAR("VOD_FILTER_PRODUCTIONYEAR"),
	VOD_FILTER_RATING("VOD_FILTER_RATING"),
	AUTH_REQUIRED("AUTH_REQUIRED"),
	NPVR_REQUIRED("NPVR_REQUIRED"),
	LOCAL_RECORDER_REQUIRED("LOCAL_RECORDER_REQUIRED"),
	ADULT_REQUIRED("ADULT_REQUIRED"),
	FOCUS_PAST("FOCUS_PAST"),
	FOCUS_FUTURE("FOCUS_FUTURE"),
	UNKNOWN("UNKNOWN");

	override fun toString(): String = value
}
