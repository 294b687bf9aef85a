package com.brarono.andrometv.view.common.menu

/**
 * Marks a screen whose menu stays on screen next to the page content.
 */
interface HasPermanentMenu
