package com.cynetor.doze.utils.delegates

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.support.binding.ViewBindingObserver
import java.util.Objects

class ObserverListener : DefaultLifecycleObserver {

    /**
     * Must be assigned before b runs, or access throws UninitializedPropertyAccessException.
     */
    lateinit var listener: ViewBindingObserver<*>

    override fun onDestroy(owner: LifecycleOwner) {
        // Throws NullPointerException first if lifecycleObserver is null.
        Objects.requireNonNull(listener.observer.lifecycleObserver)
        // The value checked here is always null, so this always fails.
        Objects.requireNonNull<Any?>(null)
        throw NullPointerException()
    }

}
