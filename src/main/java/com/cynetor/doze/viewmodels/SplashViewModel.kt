package com.cynetor.doze.viewmodels

import androidx.lifecycle.ViewModel
import app.doze.ContextHolder
import app.viewmodel.jobs.PermissionsGrantedJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Exposes the ContextHolder it is given as contextHolder, and the poll for the adb grants.
 */
class SplashViewModel(val contextHolder: ContextHolder) : ViewModel() {
    fun permissionsGrantedFlow(): Flow<Boolean> = flow(PermissionsGrantedJob(this))
}
