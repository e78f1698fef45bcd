/*
 * Opens a rename dialog when a profile preference is long-pressed. It works out which profile was
 * pressed by comparing the row's title text against the three load-profile titles. It then builds
 * an edit field filled with the current name and a Save button handled by
 * ProfileNameDialogClickListener. Once the dialog is shown, a text watcher keeps Save enabled only
 * while the field has text.
 */
package app.doze.preferences

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat
import app.doze.views.ProfileNameDialogView
import com.cynetor.doze.R
import com.cynetor.doze.fragments.Experiments
import com.google.android.material.dialog.MaterialAlertDialogBuilder

internal class ProfileNameLongClickListener(private val experiments: Experiments) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        // This reads the preference row's standard title view, which holds the profile's current
        // name.
        val title = ViewCompat.requireViewById<TextView>(v, android.R.id.title)
        val text = title.text.toString()

        val isProfile1 = text == experiments.loadProfile1Pref.title
        val isProfile2 = text == experiments.loadProfile2Pref.title
        val isProfile3 = text == experiments.loadProfile3Pref.title

        val dialogView = ProfileNameDialogView(experiments.requireActivity())
        dialogView.setPadding(20, 20, 20, 20)

        val editText = AppCompatEditText(dialogView.context, null)
        editText.id = R.id.edit_text
        editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        editText.setText(text)
        // Puts the cursor after the existing name.
        editText.setSelection(text.length)

        dialogView.addView(editText)

        val dialog = MaterialAlertDialogBuilder(experiments.requireActivity()).also { builder ->
            builder.setTitle(R.string.change_profile_name)
            builder.setView(dialogView)
            builder.setPositiveButton(R.string.save, ProfileNameDialogClickListener(
                experiments,
                dialogView,
                isProfile1,
                isProfile2,
                isProfile3
            ))
        }.show()

        // The watcher is attached after show() because the dialog's buttons only exist once it has
        // been shown.
        dialogView.setTextWatcher(ProfileNameTextWatcher(dialog))

        // Returning true consumes the long-press.
        return true
    }

    private class ProfileNameTextWatcher(private val dialog: AlertDialog) : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            val button: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            // Save is disabled while the field is empty, so a blank name cannot be saved.
            button.isEnabled = charSequence.isNotEmpty()
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }
}
