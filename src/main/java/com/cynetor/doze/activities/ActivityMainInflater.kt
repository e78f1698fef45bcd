/*
 * Function object that inflates ActivityMainBinding; MainActivity passes it to viewBinding to
 * build its binding.
 */
package com.cynetor.doze.activities

import android.view.LayoutInflater
import com.cynetor.doze.databinding.ActivityMainBinding

object ActivityMainInflater : (LayoutInflater) -> ActivityMainBinding {
	override fun invoke(layoutInflater: LayoutInflater) =
		ActivityMainBinding.inflate(layoutInflater)
}
