/*
 * Observes LifecycleOwner values and carries a settable OnCreateCoroutine reference that starts as
 * null.
 */
package app.support.binding

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.cynetor.doze.utils.delegates.OnCreateCoroutine

class ViewBindingObserver<T> : Observer<LifecycleOwner> {
    var observer: OnCreateCoroutine? = null
    override fun onChanged(lifecycleOwner: LifecycleOwner?) {

    }
}
