/*
 * Reflects whether the module is installed in the checked state of the GMS doze preference. It
 * reaches that preference through the owning GmsSupportObserver's Experiments fragment.
 */
package app.doze.preferences

import androidx.lifecycle.Observer
import com.cynetor.doze.fragments.Experiments

internal class ModuleInstalledObserver(private val owner: GmsSupportObserver) : Observer<Boolean?> {
    override fun onChanged(it: Boolean?) {
        owner.experiments.dozeGmsPref.setChecked(it!!)
    }

}
