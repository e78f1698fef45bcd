/*
 * Sets each tunable row's text field to accept numbers with a decimal point, as a stateless
 * singleton.
 */
package com.cynetor.doze.fragments

import android.text.InputType
import android.widget.EditText
import androidx.preference.EditTextPreference

object NumericInputSetter : EditTextPreference.OnBindEditTextListener {
    override fun onBindEditText(editText: EditText) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }
}
