@file:JvmName("RibbonPropertyKt")

package com.brarono.tv.androidlib.data.custompage.ribbon

/**
 * Extension form of the companion check; the JvmName keeps Java callers on RibbonPropertyKt.
 */
fun List<RibbonProperty>.shouldHideMiniDetail(): Boolean =
    RibbonProperty.shouldHideMiniDetail(this)
