/*
 * Connects a cell's data to its click and focus callbacks and runs a start/resume/pause/end
 * binding state machine. didClickCell passes whatever action is set at that moment to onClick.
 * Focus events likewise pass the current asset and schedule to the listener. Each transition
 * updates the flags before calling the matching subclass hook.
 */
package com.brarono.andrometv.view.cell.viewmodels

import com.brarono.andrometv.view.cell.CellFocusListener
import com.brarono.tv.androidlib.data.asset.AssetAction
import com.brarono.tv.androidlib.data.custompage.cms.CmsScheduleDetail
import com.brarono.tv.androidlib.data.custompage.ribbon.RibbonDetail
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Base view model for a cell. Forwards clicks and focus changes and tracks the binding lifecycle;
 * subclasses react to attach and detach through [bindingAttached] and [bindingDetached].
 */
open abstract class CellViewModel(
        private val onClick: (AssetAction?) -> Unit = {},
        private val onFocusListener: CellFocusListener?
) {
    companion object {
        private val TAG = "CellViewModel"
    }

    var asset: RibbonDetail? = null
    var schedule: CmsScheduleDetail? = null
    var action: AssetAction? = null
    // Gates resume and pause. Before startBinding, or after endBinding, they return without
    // touching isBound or the hooks.
    private val isStarted = AtomicBoolean(false)
    // Visible to subclasses as the current attach state: true between an attach and the next
    // detach.
    protected val isBound = AtomicBoolean(false)

    fun didClickCell() {
        onClick(action)
    }

    fun onFocus() {
        onFocusListener?.onFocus(asset, schedule)
    }

    fun onFocusLost() {
        onFocusListener?.onFocusLost()
    }

    // All four transitions share the instance lock, so a flag update and its hook never interleave
    // with another transition.
    @Synchronized
    open fun startBinding() {
        isStarted.set(true)
        isBound.set(true)
        bindingAttached()
    }

    @Synchronized
    open fun resumeBinding() {
        if (!isStarted.get()) {
            return
        }
        // isBound is not checked, so resuming twice calls bindingAttached twice.
        isBound.set(true)
        bindingAttached()
    }

    @Synchronized
    open fun pauseBinding() {
        if (!isStarted.get()) {
            return
        }
        isBound.set(false)
        bindingDetached()
    }

    @Synchronized
    open fun endBinding() {
        isStarted.set(false)
        isBound.set(false)
        bindingDetached()
    }

    protected open fun bindingAttached() {}

    protected open fun bindingDetached() {}
}
