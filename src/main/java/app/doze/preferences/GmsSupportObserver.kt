/*
 * Watches whether GMS doze is supported and updates the Experiments screen's dozeGmsPref to match.
 * A true value starts watching whether the module is installed. A false value disables the
 * preference and explains why in its summary. A null value changes nothing.
 */
package app.doze.preferences

import androidx.lifecycle.Observer
import com.cynetor.doze.R
import com.cynetor.doze.fragments.Experiments

internal class GmsSupportObserver(val experiments: Experiments) : Observer<Boolean?> {
    override fun onChanged(it: Boolean?) {
        if (it == true) {
            with(experiments) {
                // Nesting the observer means the checked state is only tracked once support has
                // been confirmed. The observation is bound to the fragment's view lifecycle.
                viewModel.isNaptimeModuleInstalled.observe(viewLifecycleOwner, ModuleInstalledObserver(this@GmsSupportObserver))
            }
        } else if (it == false) {
            experiments.dozeGmsPref.isEnabled = false
            val preference = experiments.dozeGmsPref
            preference.summary = preference.context.getString(R.string.doze_gms_not_supported_2)
        }
    }

}
