/*
 * Function object that inflates ActivitySplashBinding; SplashActivity passes it to viewBinding to
 * build its binding.
 */
package com.cynetor.doze.activities

import android.view.LayoutInflater
import com.cynetor.doze.databinding.ActivitySplashBinding

object SplashBindingInflater : (LayoutInflater) -> ActivitySplashBinding {
	override fun invoke(layoutInflater: LayoutInflater) =
		ActivitySplashBinding.inflate(layoutInflater)
}
