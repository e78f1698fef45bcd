/*
 * Holds root status, doze utilities and naptime preferences for the jobs that apply or reset
 * tunables, each job receiving this view model.
 */
package com.cynetor.doze.viewmodels

import androidx.lifecycle.ViewModel
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.utils.DozeUtils
import app.viewmodel.jobs.ApplyNaptimeSettingsJob
import app.viewmodel.jobs.ResetNaptimeSettingsJob

/**
 * The jobs build the device_idle_constants strings from these three.
 */
class DozeTunablesViewModel(
    val rootStatus: RootStatus,
    val dozeUtils: DozeUtils,
    val naptimePrefs: NaptimePrefs,
) : ViewModel() {

    /**
     * Builds a new job per call with the given key and value, then invokes it.
     */
    suspend fun applyTunable(key: String, value: Any) = ApplyNaptimeSettingsJob(this, key, value)()

    suspend fun resetTunables() = ResetNaptimeSettingsJob(this)()
}
