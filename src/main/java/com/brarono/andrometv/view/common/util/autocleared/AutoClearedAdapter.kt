package com.brarono.andrometv.view.common.util.autocleared

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView property cleared with the fragment's view. The adapter is taken off the
 * RecyclerView first, so an adapter that outlives the view no longer refers to it.
 */
fun Fragment.autoClearedAdapter(): AutoClearedValue<RecyclerView?> =
    AutoClearedValue(this) { recyclerView -> recyclerView?.adapter = null }
