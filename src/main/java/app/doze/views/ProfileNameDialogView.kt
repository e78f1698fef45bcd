package app.doze.views

import android.content.Context
import android.text.TextWatcher
import android.widget.EditText
import android.widget.FrameLayout
import com.cynetor.doze.R

/**
 * The rename dialog's content: the caller adds the EditText with id R.id.edit_text.
 */
class ProfileNameDialogView(context: Context) : FrameLayout(context) {

    private val editText: EditText get() = findViewById(R.id.edit_text)

    fun getEditTextValue(): String = editText.text.toString()

    fun setTextWatcher(watcher: TextWatcher) = editText.addTextChangedListener(watcher)
}
