/*
 * Message handler that holds its target only through a weak reference and passes each message,
 * with that target, to the subclass.
 */
package com.brarono.tv.androidlib.util.tif

import android.os.Handler
import android.os.Looper
import android.os.Message

import java.lang.ref.WeakReference

abstract class WeakHandler<T> : Handler {
    private val mRef: WeakReference<T>

    protected abstract fun handleMessage(
        msg: Message, referent: T
    )

    constructor(looper: Looper, ref: T) : super(looper) {
        mRef = WeakReference(ref)
    }

    constructor(ref: T) {
        mRef = WeakReference(ref)
    }

    override fun handleMessage(msg: Message) {

        val referent = mRef.get()
        // Messages that arrive after the target has been collected are dropped.
        if (referent != null) {
            this.handleMessage(msg, referent)

        }
    }
}
