/*
 * Builds a view binding on demand by passing the activity's current layout inflater to the
 * supplied inflate function each time it is invoked.
 */
package app.support.binding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding

class ViewBindingInflater(
    private val activity: AppCompatActivity,
    private val bindingInflater: (LayoutInflater) -> ViewBinding,
) : () -> ViewBinding {
    override fun invoke(): ViewBinding {
        return bindingInflater(activity.layoutInflater)
    }
}
