package com.cynetor.doze.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.viewmodel.jobs.RootCheckJob
import kotlinx.coroutines.Dispatchers

/**
 * Holds no state; it checks for root again when the adb grants arrive.
 */
class RootGrantedViewModel : ViewModel() {
    fun rootCheck(): LiveData<Boolean> = liveData(Dispatchers.IO, block = RootCheckJob())
}
