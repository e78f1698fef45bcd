/*
 * Splash screen that checks root on the IO dispatcher through a liveData built from RootCheckJob.
 * It passes the Boolean result to initAndStart, which launches InitAndStartContinuation in
 * lifecycleScope. mainIntent opens MainActivity in a new task. rootDialog is a no-root dialog that
 * touching outside cannot dismiss, and cancelling it runs FinishOnCancelListener.
 */
package com.cynetor.doze.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.liveData
import app.activity.FinishOnCancelListener
import app.activity.InitAndStartContinuation
import app.activity.SplashActivityBase
import app.doze.ContextHolder
import app.doze.RootStatus
import app.util.viewBinding
import app.viewmodel.jobs.RootCheckJob
import com.cynetor.doze.R
import com.cynetor.doze.viewmodels.RootGrantedViewModel
import com.cynetor.doze.viewmodels.SplashViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@AndroidEntryPoint
class SplashActivity : SplashActivityBase() {

	@Inject
	lateinit var contextHolder: ContextHolder

	@Inject
	lateinit var root: RootStatus

	val mainIntent by lazy {
		Intent(this, MainActivity::class.java).apply {
			// Assigning flags replaces any flags already set rather than adding to them.
			flags = Intent.FLAG_ACTIVITY_NEW_TASK
		}
	}
	private val binding by viewBinding(SplashBindingInflater)
	val rootViewModel by viewModels<RootGrantedViewModel>()
	val splashViewModel by viewModels<SplashViewModel>()
	val rootDialog by lazy {
		MaterialAlertDialogBuilder(
			this,
		).apply {
			setTitle(R.string.no_root_title)
			setOnCancelListener(FinishOnCancelListener(this@SplashActivity))
		}.create().apply {
			setCanceledOnTouchOutside(false)
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)
		// Reading rootViewModel forces the lazy viewModels delegate to create it now, before the
		// root result arrives.
		Objects.requireNonNull(rootViewModel)
		// Check root in the background and continue once the result is known
		val rootGranted = liveData(Dispatchers.IO, block = RootCheckJob())
		// With this activity as owner, the result reaches initAndStart only while the activity is
		// started, and delivery stops once it is destroyed.
		rootGranted.observe(this, ::initAndStart)
	}

	fun initAndStart(isGranted: Boolean): Job =
		lifecycleScope.launch(block = InitAndStartContinuation(this, isGranted))

	companion object {
		const val EMPTY_FLAG = 0
	}
}
