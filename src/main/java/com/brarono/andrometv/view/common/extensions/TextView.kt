/*
 * Sets a TextView's text, treating null as empty, and hides the view with GONE when the resulting
 * text is empty.
 */
package com.brarono.andrometv.view.common.extensions

import android.view.View
import android.widget.TextView

fun TextView?.setTextOrHide(text: String?) {
    this ?: return
    this.text = text ?: ""
    visibility = when {
        this.text.isNotEmpty() -> View.VISIBLE
        else -> View.GONE
    }
}

fun TextView?.setTextOrHide(text: StringBuilder?) {
    setTextOrHide(text?.toString())
}
