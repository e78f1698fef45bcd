/*
 * Saves a new profile name when the Save button of the rename dialog is pressed. It then updates
 * the two preference titles that show that name. The three flags come from
 * ProfileNameLongClickListener.
 */
package app.doze.preferences

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import app.doze.views.ProfileNameDialogView
import com.cynetor.doze.R
import com.cynetor.doze.fragments.Experiments
import kotlinx.coroutines.launch

internal class ProfileNameDialogClickListener(private val experiments: Experiments, private val dialogView: ProfileNameDialogView, private val isProfile1: Boolean, private val isProfile2: Boolean, private val isProfile3: Boolean) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val newName = dialogView.getEditTextValue()

        // The flags are checked in order 1, 2, 3, so if several are true the first one wins. The
        // else branch covers profile 3.
        val profileNameKey = when {
            isProfile1 -> "profile_1_name"
            isProfile2 -> "profile_2_name"
            else -> "profile_3_name"
        }

        // The titles change only after the new name has been written. Both steps run in the
        // fragment's lifecycle scope.
        experiments.lifecycleScope.launch {
            experiments.naptimePrefs.setStringPref(profileNameKey, newName)
            when {
                isProfile1 -> {
                    // The load preference's title holds the bare name.
                    // ProfileNameLongClickListener compares against that title to find which
                    // profile a later long-press refers to.
                    experiments.loadProfile1Pref.title = newName
                    // The profile preference shows the label and the name together, for example
                    // "<profile 1 label>: Night".
                    experiments.profile1Pref.title = experiments.getString(R.string.profile_1) + ": " + newName
                }

                isProfile2 -> {
                    experiments.loadProfile2Pref.title = newName
                    experiments.profile2Pref.title = experiments.getString(R.string.profile_2) + ": " + newName
                }

                isProfile3 -> {
                    experiments.loadProfile3Pref.title = newName
                    experiments.profile3Pref.title = experiments.getString(R.string.profile_3) + ": " + newName
                }
            }
        }
    }

}
