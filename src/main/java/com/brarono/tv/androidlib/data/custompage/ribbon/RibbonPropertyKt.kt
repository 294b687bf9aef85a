@file:JvmName("RibbonPropertyKt")

package com.brarono.tv.androidlib.data.custompage.ribbon

/**
 * Extension form of the companion check; the JvmName keeps Java callers on RibbonPropertyKt.
 */
fun List<RibbonProperty>.shouldHideMiniDetail(): Boolean =
    RibbonProperty.shouldHideMiniDetail(this)

/**
 * Call form taking the list as argument; own JVM name, as it has the extension's JVM signature.
 */
@JvmName("shouldHideMiniDetailOf")
fun shouldHideMiniDetail(properties: List<RibbonProperty>): Boolean = properties.shouldHideMiniDetail()
