package com.cynetor.doze.viewmodels

import androidx.lifecycle.ViewModel
import app.doze.ContextHolder

/**
 * Exposes the ContextHolder it is given as dozeStatus, adding nothing.
 */
class SplashViewModel(val dozeStatus: ContextHolder) : ViewModel()
