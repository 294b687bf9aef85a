/*
 * Holds a channel id and its schedule list, empty by default.
 */
package com.brarono.tv.androidlib.data.custompage.ribbon

class RibbonChannel (val id: String, var schedules: List<RibbonSchedule> = emptyList())
