package com.brarono.andrometv.view.common.util.autocleared

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A fragment property that lives only as long as the fragment's view: when the view is destroyed
 * the value is handed to [onClear] and dropped, so the fragment does not keep the old view alive.
 * Before it is set and after it is cleared it reads as null.
 */
class AutoClearedValue<T>(
    val fragment: Fragment,
    private val onClear: (T) -> Unit = {}
) : ReadWriteProperty<Fragment, T> {

    private var value: T? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            private val viewLifecycleOwnerObserver = Observer<LifecycleOwner?> { viewLifecycleOwner ->
                viewLifecycleOwner?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
                    override fun onDestroy(owner: LifecycleOwner) {
                        clear()
                    }
                })
            }

            override fun onCreate(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.observeForever(viewLifecycleOwnerObserver)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                fragment.viewLifecycleOwnerLiveData.removeObserver(viewLifecycleOwnerObserver)
                clear()
            }
        })
    }

    private fun clear() {
        value?.let(onClear)
        value = null
    }

    /**
     * The unchecked cast lets a cleared value read as null even for a non-null type, so callers
     * can still test it for null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Fragment, property: KProperty<*>): T = value as T

    override fun setValue(thisRef: Fragment, property: KProperty<*>, value: T) {
        this.value = value
    }
}

/**
 * Creates an [AutoClearedValue] bound to this fragment's view.
 */
fun <T> Fragment.autoCleared(): AutoClearedValue<T> = AutoClearedValue(this)
