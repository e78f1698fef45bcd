package com.cynetor.doze.viewmodels

import androidx.lifecycle.ViewModel
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils

/**
 * Only rootStatus is public; dozeUtils and naptimePrefs stay private here.
 */
class DozeTunablesViewModel(
    val rootStatus: RootStatus,
    private val dozeUtils: DozeUtils,
    private val naptimePrefs: NaptimePrefs,
) : ViewModel()
