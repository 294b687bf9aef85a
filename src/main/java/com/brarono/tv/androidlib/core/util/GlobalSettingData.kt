/*
 * Pairs display labels with their setting values, matched by index.
 */
package com.brarono.tv.androidlib.core.util

data class GlobalSettingData(val options: List<String>, val values: List<String>)
