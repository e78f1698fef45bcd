/*
 * Adapts a plain lambda into a LiveData Observer, passing every emitted value straight to it.
 */
package app.doze.preferences

import androidx.lifecycle.Observer

internal class ProfileLiveDataObserver<T>(private val callback: (T) -> Unit) : Observer<T> {
    override fun onChanged(it: T) {
        callback(it)
    }

}
