/*
 * Shows the doze preference screen and keeps the dependent switches' enabled state in step with
 * the aggressive_doze master switch. Each switch change goes to onPreferenceChange. It first
 * stores the value in NaptimePrefs on the IO dispatcher. Back on the main dispatcher it then
 * updates dependent switches, starts or stops DozeService, schedules or cancels work, and writes
 * device_idle_constants when the secure-settings permission is held. onResume rebuilds the same
 * enabled states from stored values and drops root-only switches. Listeners are attached in
 * onViewCreated, after onCreatePreferences has inflated the tree that every lazy lookup needs.
 */
package com.cynetor.doze.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.core.content.getSystemService
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.work.multiprocess.RemoteWorkManager
import app.doze.DozeConstantsObserver
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.preferences.DozeSettingsFragmentBase
import app.doze.utils.DozeUtils
import app.util.isQ
import app.util.logWarning
import app.util.scheduleJobs
import app.util.showToast
import com.cynetor.doze.R
import com.cynetor.doze.activities.DozeStatsActivity
import com.cynetor.doze.activities.ExperimentsActivity
import com.cynetor.doze.services.DozeService
import com.cynetor.doze.viewmodels.DozeSettingsViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Displays all the Doze settings
 */
@AndroidEntryPoint
class DozeSettings : DozeSettingsFragmentBase(), Preference.OnPreferenceChangeListener,
   Preference.OnPreferenceClickListener {

   /**
    * Each lazy lookup asserts non-null, so a key missing from R.xml.pref_doze_settings throws on
    * first access, not at inflation.
    */
   private val optionsCategory: PreferenceCategory by lazy { findPreference("options")!! }

   private val batteryOptimizationPref: Preference by lazy { findPreference("battery_optimization")!! }
   private val broadcastsPref: Preference by lazy { findPreference("broadcasts")!! }
   private val experimentsPref: Preference by lazy { findPreference("experiments")!! }
   private val dozeStatsPref: Preference by lazy { findPreference("doze_stats")!! }

   /**
    * These switches are enabled or disabled as a group by aggressive_doze, both in
    * onPreferenceChange and in onResume.
    */
   private val aggressiveDozePref: SwitchPreferenceCompat by lazy { findPreference("aggressive_doze")!! }
   private val audioDozePref: SwitchPreferenceCompat by lazy { findPreference("audio_doze")!! }
   private val disableBluetoothPref: SwitchPreferenceCompat by lazy { findPreference("disable_bluetooth")!! }
   private val disableDataPref: SwitchPreferenceCompat by lazy { findPreference("disable_data")!! }
   private val chargingDozePref: SwitchPreferenceCompat by lazy { findPreference("charging_doze")!! }
   private val disableLocationPref: SwitchPreferenceCompat by lazy { findPreference("disable_location")!! }
   private val disableMotionDetectionPref: SwitchPreferenceCompat by lazy { findPreference("disable_motion_detection")!! }
   private val disableWifiPref: SwitchPreferenceCompat by lazy { findPreference("disable_wifi")!! }
   private val forceApplyDozePref: SwitchPreferenceCompat by lazy { findPreference("force_apply_doze")!! }
   private val networkDuringMaintenancePref: SwitchPreferenceCompat by lazy { findPreference("network_during_maintenance")!! }


   /**
    * Used only to decide whether the battery optimization entry stays on screen.
    */
   private val viewModel: DozeSettingsViewModel by viewModels()
   /**
    * Field-injected by Hilt, so these are read only from lifecycle callbacks and never during
    * construction.
    */
   @Inject lateinit var prefs: NaptimePrefs
   @Inject lateinit var rootStatus: RootStatus
   @Inject lateinit var dozeUtils: DozeUtils

   /**
    * The same text is both the clip label and its content. If the clipboard service is unavailable
    * the method returns with no toast.
    */
   private fun copyToClipboard(text: String) {
      val clipboard = requireContext().getSystemService<ClipboardManager>() ?: return
      clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
      showToast(requireContext(), R.string.intent_copied_clipboard)
   }

   /**
    * Every lazy preference field depends on this inflation having run first.
    */
   override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
      setPreferencesFromResource(R.xml.pref_doze_settings, rootKey)
   }

   /**
    * Returns true for any non-null value, so the preference library accepts the change at once
    * while the coroutine's write and side effects finish later. A null value is rejected and
    * nothing is launched.
    */
   override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
      if (newValue == null) return false
      val key = preference.key
      // Fetched once so the same instance serves both scheduleJobs and cancelAllWorkByTag below.
      val workManager = RemoteWorkManager.getInstance(requireContext())

      // withContext suspends until the write finishes, so the side effects that follow run on
      // lifecycleScope's main dispatcher only after the value is stored.
      lifecycleScope.launch {
         withContext(Dispatchers.IO) {
            // A type outside these five is only logged, and NaptimePrefs keeps its old value for
            // the key.
            when(newValue) {
               is String -> prefs.naptimePrefs.putString(key, newValue)
               is Boolean -> prefs.naptimePrefs.putBoolean(key, newValue)
               is Int -> prefs.naptimePrefs.putInt(key, newValue)
               is Long -> prefs.naptimePrefs.putLong(key, newValue)
               is Float -> prefs.naptimePrefs.putFloat(key, newValue)
               else -> logWarning("Type not supported")
            }
         }

         // Keys with no branch here, such as force_apply_doze, charging_doze or
         // network_during_maintenance, only get the stored write.
         when (key) {
            "aggressive_doze" -> {
               // Relies on aggressive_doze always delivering a Boolean; the smart cast lets
               // newValue act as a Boolean for the rest of this branch.
               forceApplyDozePref.isEnabled = newValue as Boolean
               // Charging doze stays off while motion detection is disabled, even when aggressive
               // doze is on.
               chargingDozePref.isEnabled = newValue && !disableMotionDetectionPref.isChecked

               disableDataPref.isEnabled = newValue
               // Needs at least one stored network flag. For example, newValue true, disable_data
               // false and disable_wifi true gives enabled.
               networkDuringMaintenancePref.isEnabled = newValue && (prefs.isDisableData() || prefs.isDisableWifi())
               disableLocationPref.isEnabled = newValue
               audioDozePref.isEnabled = newValue
               disableBluetoothPref.isEnabled = newValue
               disableMotionDetectionPref.isEnabled = newValue

               // When isQ is true the Wi-Fi switch also needs root. Otherwise it follows newValue
               // alone.
               disableWifiPref.isEnabled = when {
                  !isQ -> newValue
                  else -> {
                     newValue && rootStatus.isGranted()
                  }
               }

               if (newValue == true) {
                  val context = requireActivity()
                  val intent = Intent(context, DozeService::class.java)
                  // From API 26 (O) a background start must use startForegroundService; older
                  // versions use startService.
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                     context.startForegroundService(intent)
                  } else context.startService(intent)
                  scheduleJobs(workManager)

                  val isRootGranted = rootStatus.isGranted()
                  val isWriteSettingsGranted = dozeUtils.isWriteSecureSettingsPermissionGranted()
                  // Without the permission, the service and jobs are still started but no
                  // constants are written. return@launch ends only this coroutine.
                  if (!isWriteSettingsGranted) return@launch
                  // The constants below carry the user's doze apply timeout as it is stored now.
                  DozeConstantsObserver.inactiveTo = prefs.getDozeApplyTimeout()

                  // Disabled motion detection writes the doze defaults. Without root it writes the default
                  // constants. With root, null is written so the system falls back to its own
                  // values.
                  val motionDetectionDisabled = prefs.isDisableMotionDetection()
                  if (motionDetectionDisabled) {
                     Settings.Global.putString(requireContext().contentResolver, "device_idle_constants", DozeConstantsObserver.dozeDefaults)
                  } else {
                     if (!isRootGranted) {
                        Settings.Global.putString(requireContext().contentResolver, "device_idle_constants", DozeConstantsObserver.defaultConstants)
                     } else {
                        Settings.Global.putString(requireContext().contentResolver, "device_idle_constants", null)
                     }
                  }
               } else if (newValue == false) {
                  // Turning aggressive doze off stops the service and clears the constants if
                  // permitted. The work tagged DeviceIdleController is cancelled either way.
                  val context = requireActivity()
                  val intent = Intent(context, DozeService::class.java)
                  context.stopService(intent)

                  val isWriteSettingsGranted = dozeUtils.isWriteSecureSettingsPermissionGranted()
                  if (isWriteSettingsGranted) {
                     Settings.Global.putString(requireContext().contentResolver, "device_idle_constants", null)
                  }
                  workManager.cancelAllWorkByTag("DeviceIdleController")
               }
            }

            "disable_data" -> {
               // disable_data and disable_wifi mirror each other. Turning one on enables
               // network_during_maintenance, and turning one off disables it only if the other
               // stored flag is also off. For example, turning data off while Wi-Fi is on leaves
               // it enabled.
               if (newValue == true) {
                  if (!networkDuringMaintenancePref.isEnabled) networkDuringMaintenancePref.isEnabled = true
               } else if (newValue == false) {
                  if (networkDuringMaintenancePref.isEnabled) {
                     val disableWifiSetting = prefs.isDisableWifi()
                     if (!disableWifiSetting) networkDuringMaintenancePref.isEnabled = false
                  }
               }
            }

            "disable_wifi" -> {
               if (newValue == true) {
                  if (!networkDuringMaintenancePref.isEnabled) networkDuringMaintenancePref.isEnabled = true
               } else if (newValue == false) {
                  if (networkDuringMaintenancePref.isEnabled) {
                     val disableDataSetting = prefs.isDisableData()
                     if (!disableDataSetting) networkDuringMaintenancePref.isEnabled = false
                  }
               }
            }

            "disable_motion_detection" -> {
               // Without the permission the branch ends here, so the charging doze switch keeps
               // its enabled state. This branch runs whether or not aggressive doze is on.
               val isWriteSettingsGranted = dozeUtils.isWriteSecureSettingsPermissionGranted()
               if (!isWriteSettingsGranted) return@launch
               DozeConstantsObserver.inactiveTo = prefs.getDozeApplyTimeout()

               val isRootGranted = rootStatus.isGranted()
               val disableMotionDetection = newValue as Boolean
               // true gives dozeDefaults, false without root gives defaultConstants, and false
               // with root gives null. This matches the choice in the aggressive_doze branch.
               val constants = if (disableMotionDetection) {
                  DozeConstantsObserver.dozeDefaults
               } else if (!isRootGranted) {
                  DozeConstantsObserver.defaultConstants
               } else {
                  null
               }
               Settings.Global.putString(requireContext().contentResolver, "device_idle_constants", constants)
               chargingDozePref.isEnabled = !disableMotionDetection
            }
         }
      }
      return true
   }

   /**
    * Runs on every resume, so stored changes made elsewhere show up here. Unlike
    * onPreferenceChange, the network and charging rules here read the switches' checked state
    * rather than prefs.
    */
   override fun onResume() {
      super.onResume()
      lifecycleScope.launch {
         val isDozeEnabled = prefs.isAggressiveDoze()
         val isRootGranted = rootStatus.isGranted()
         forceApplyDozePref.isEnabled = isDozeEnabled
         disableMotionDetectionPref.isEnabled = isDozeEnabled
         chargingDozePref.isEnabled = isDozeEnabled && !disableMotionDetectionPref.isChecked
         disableDataPref.isEnabled = isDozeEnabled
         // For example, aggressive doze on, data unchecked and Wi-Fi checked gives enabled. With
         // aggressive doze off it is always disabled.
         networkDuringMaintenancePref.isEnabled = isDozeEnabled && (disableDataPref.isChecked || disableWifiPref.isChecked)
         disableLocationPref.isEnabled = isDozeEnabled
         audioDozePref.isEnabled = isDozeEnabled
         disableBluetoothPref.isEnabled = isDozeEnabled

         disableWifiPref.isEnabled = when {
            else -> isDozeEnabled
         }

         // Repeats on each resume; removing a preference that is already gone just returns false.
         // The lazy fields still refer to the removed objects.
         if (!isRootGranted) {
            /**
             * Without root, remove the preferences that need it
             */
            optionsCategory.removePreference(disableDataPref)
            optionsCategory.removePreference(forceApplyDozePref)
            optionsCategory.removePreference(chargingDozePref)

            // When isQ is true the Wi-Fi switch is removed here instead of being gated on root, as
            // onPreferenceChange does.
            if (isQ) {
               optionsCategory.removePreference(disableWifiPref)
            }
         }
      }
   }

   /**
    * Always returns true, marking the click as handled. Keys other than the three below do
    * nothing.
    */
   override fun onPreferenceClick(preference: Preference): Boolean {
      when (preference.key) {
         "experiments" -> startActivity(Intent(requireActivity(), ExperimentsActivity::class.java))
         "broadcasts" -> {
            // The two intent strings serve as both the button labels and the text copied by each
            // button.
            val items = arrayOf(getString(R.string.activate_doze_intent), getString(R.string.deactivate_doze_intent))
            MaterialAlertDialogBuilder(requireActivity())
               .setTitle(R.string.intents)
               .setMessage(R.string.automation_summary)
               .setPositiveButton(
                  items[0]
               ) { _, _ -> copyToClipboard(items[0]) }
               .setNegativeButton(items[1]) { _, _ -> copyToClipboard(items[1]) }
               .show()
         }

         "doze_stats" -> startActivity(Intent(requireActivity(), DozeStatsActivity::class.java))
      }
      return true
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      // Nested scrolling is turned off on the list inside this fragment's view.
      ViewCompat.requireViewById<RecyclerView>(view, R.id.recycler_view).isNestedScrollingEnabled = false

      // Attached after the tree exists; preferences left out here never reach onPreferenceChange.
      aggressiveDozePref.onPreferenceChangeListener = this
      forceApplyDozePref.onPreferenceChangeListener = this
      chargingDozePref.onPreferenceChangeListener = this
      disableWifiPref.onPreferenceChangeListener = this
      disableDataPref.onPreferenceChangeListener = this
      networkDuringMaintenancePref.onPreferenceChangeListener = this
      disableLocationPref.onPreferenceChangeListener = this
      audioDozePref.onPreferenceChangeListener = this
      disableBluetoothPref.onPreferenceChangeListener = this
      disableMotionDetectionPref.onPreferenceChangeListener = this

      broadcastsPref.onPreferenceClickListener = this
      dozeStatsPref.onPreferenceClickListener = this
      experimentsPref.onPreferenceClickListener = this

      /**
       * Hides the battery optimization entry when no settings screen handles it
       */
      viewModel.isBatteryOptimizationSettingsAvailable().observe(viewLifecycleOwner, ::renderBatteryOptimization)
   }

   /**
    * Only removes and never re-adds, so once the entry is gone it stays gone for this fragment
    * instance even if availability later turns true.
    */
   private fun renderBatteryOptimization(isAvailable: Boolean) {
      if (!isAvailable) optionsCategory.removePreference(batteryOptimizationPref)
   }

   companion object {
      const val REQUEST_NONE = 0
   }
}
