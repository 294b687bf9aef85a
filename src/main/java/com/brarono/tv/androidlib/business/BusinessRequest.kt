/*
 * Base for requests that collect a success listener and an error listener through chained setters
 * and then run with get(), where subclasses report results to these listeners.
 */
package com.brarono.tv.androidlib.business

import com.brarono.tv.androidlib.core.net.ErrorListener
import com.brarono.tv.androidlib.core.net.ResponseListener

abstract class BusinessRequest<T> {

	var mListener: ResponseListener<T>? = null
		private set

	/**
	 * Starts as the empty listener and is non-null, so subclasses can call it without a null
	 * check.
	 */
	var mErrorListener: ErrorListener =
		ErrorListener.provideEmpty()
		private set

	open fun failureListener(errorListener: ErrorListener): BusinessRequest<T> {
		mErrorListener = errorListener
		return this
	}

	open fun responseListener(listener: ResponseListener<T>?): BusinessRequest<T> {
		mListener = listener
		return this // Builder chain
	}

	abstract fun get()

}
