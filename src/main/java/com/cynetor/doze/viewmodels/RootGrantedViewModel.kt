package com.cynetor.doze.viewmodels

import androidx.lifecycle.ViewModel

/**
 * Holds no state; it exists only as a ViewModel type.
 */
class RootGrantedViewModel : ViewModel()
