package com.cynetor.doze.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel

/**
 * Takes the Application, not an Activity context, which a ViewModel outlives.
 */
class DozeSettingsViewModel(
    private val application: Application
) : ViewModel()
