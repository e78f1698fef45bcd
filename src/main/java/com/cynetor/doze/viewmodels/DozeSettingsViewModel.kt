/*
 * Each call returns a new LiveData whose block, BatteryOptimizationCheckJob given this view model,
 * runs on the IO dispatcher once observed.
 */
package com.cynetor.doze.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.viewmodel.jobs.BatteryOptimizationCheckJob
import kotlinx.coroutines.Dispatchers

class DozeSettingsViewModel(
    val application: Application
) : ViewModel() {

    fun isBatteryOptimizationSettingsAvailable() = liveData(Dispatchers.IO, block = BatteryOptimizationCheckJob(this))
}
