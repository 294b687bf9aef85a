package com.brarono.andrometv.view.common.util.autocleared

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Watches a RecyclerView while it is attached to a window and lets go of what it holds while it
 * is detached.
 */
sealed class RecyclerViewObserver(protected val recyclerView: RecyclerView) : View.OnAttachStateChangeListener {

    init {
        recyclerView.addOnAttachStateChangeListener(this)
    }

    /**
     * Stops watching; nothing taken off the RecyclerView is put back.
     */
    fun release() {
        recyclerView.removeOnAttachStateChangeListener(this)
    }

    /**
     * Takes the adapter off the RecyclerView while it is detached, so the adapter does not keep
     * the detached view alive, and puts it back when the view is attached again. Once the
     * RecyclerView shows another adapter, the observer releases itself.
     */
    class Adapter(
        adapter: RecyclerView.Adapter<*>,
        recyclerView: RecyclerView
    ) : RecyclerViewObserver(recyclerView) {

        private var adapter: RecyclerView.Adapter<*>? = adapter
        private var detachedAdapter = false

        override fun onViewAttachedToWindow(v: View) {
            if (detachedAdapter && recyclerView.adapter == null) {
                recyclerView.adapter = adapter
            }
            detachedAdapter = false
        }

        override fun onViewDetachedFromWindow(v: View) {
            if (recyclerView.adapter === adapter) {
                recyclerView.adapter = null
                detachedAdapter = true
            } else {
                adapter = null
                detachedAdapter = false
                release()
            }
        }
    }
}
