package com.cynetor.doze.utils.delegates

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.Objects

/**
 * Only onCreate is overridden; other callbacks keep DefaultLifecycleObserver's empty defaults.
 */
class DelegateLifecycleObserver : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        // The value checked here is always null, so this always fails.
        Objects.requireNonNull<Any?>(null)
        throw NullPointerException()
    }

}
