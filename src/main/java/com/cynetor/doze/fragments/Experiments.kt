/*
 * Builds the experimental settings screen: naptime scheduling, the apply timeout, a root module
 * that changes how Google Play services is treated in power saving, and three saved profiles of
 * settings. Preference changes reach onPreferenceChange, which lets the preference store the value
 * in the default preferences and also copies it into naptimePrefs.mmkv(). Clicks reach
 * onPreferenceClick, which opens dialogs that save the current default preferences into a profile
 * file, load a profile back into both stores, or pick naptime start and end times. onViewCreated
 * registers this class as the listener and ties enabled states and summaries to the view model's
 * LiveData. onCreateRecyclerView attaches long-click listeners to the profile load rows as they
 * appear on screen.
 */
package com.cynetor.doze.fragments

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.format.DateFormat
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.preference.DropDownPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceManager
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat
import androidx.recyclerview.widget.RecyclerView
import app.doze.preferences.ExperimentsFragmentBase
import app.doze.preferences.GmsSupportObserver
import app.doze.preferences.PreferenceSummaryProvider
import app.doze.preferences.ProfileNameLongClickListener
import app.doze.DozePrefs
import app.doze.LocalBroadcaster
import app.doze.RootStatus
import app.doze.prefs.NaptimePrefs
import app.doze.prefs.Profile1Prefs
import app.doze.prefs.Profile2Prefs
import app.doze.prefs.Profile3Prefs
import com.cynetor.doze.R
import com.cynetor.doze.services.DozeService
import com.cynetor.doze.viewmodels.ExperimentsViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.timepicker.MaterialTimePicker
import com.google.android.material.timepicker.TimeFormat
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import javax.inject.Inject

@AndroidEntryPoint
class Experiments : ExperimentsFragmentBase(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    companion object {
        /**
         * SummaryObserver index: 0 writes the start-time summary and 1 writes the end-time
         * summary.
         */
        const val START_TIME_INDEX = 0
    }

    /**
     * Assigned in onCreateRecyclerView and read by the child-attach listener to find each row's
     * view holder.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the row whose title text matches loadProfile1Pref's title once that row attaches. It
     * stays null until then, is not cleared on detach, and is not private, so code outside this
     * class can reach it.
     */
    var profile1ItemView: View? = null
    var profile2ItemView: View? = null
    var profile3ItemView: View? = null

    /**
     * Takes the mirrored mmkv writes and supplies the stored naptime times and profile names.
     */
    @Inject
    lateinit var naptimePrefs: NaptimePrefs

    @Inject
    lateinit var profile1prefs: Profile1Prefs

    @Inject
    lateinit var profile2prefs: Profile2Prefs

    @Inject
    lateinit var profile3prefs: Profile3Prefs

    /**
     * Runs the su commands and the reboot in installGmsModule.
     */
    @Inject
    lateinit var rootStatus: RootStatus

    /**
     * Its prefs list maps stored keys to display-name resources for the profile preview dialog.
     */
    @Inject
    lateinit var dozePrefs: DozePrefs

    /**
     * After a profile is loaded it sends the "tapped_tile" broadcast.
     */
    @Inject
    lateinit var bus: LocalBroadcaster

    /**
     * Each lazy lookup throws if the key is missing from pref_experiments. None may be read before
     * onCreatePreferences has set the screen.
     */
    private val experimentsScreen: PreferenceScreen by lazy {
        findPreference("experiments")!!
    }

    private val profilesCategory: PreferenceCategory by lazy {
        findPreference("profiles")!!
    }

    /**
     * A change is accepted only when the text parses as an Int. onViewCreated sets a signed
     * numeric keyboard for it and ties its enabled state to motion detection.
     */
    internal val dozeApplyTimeoutPref: EditTextPreference by lazy {
        findPreference("doze_apply_timeout_3")!!
    }

    /**
     * The profile_N entries save the current settings into profile N. Their titles get the stored
     * profile name in onViewCreated.
     */
    internal val profile1Pref: Preference by lazy {
        findPreference("profile_1")!!
    }

    internal val profile2Pref: Preference by lazy {
        findPreference("profile_2")!!
    }

    internal val profile3Pref: Preference by lazy {
        findPreference("profile_3")!!
    }

    /**
     * The load_profile_N entries apply profile N. Their titles are the bare profile names, and the
     * attach listener matches rows against these titles.
     */
    internal val loadProfile1Pref: Preference by lazy {
        findPreference("load_profile_1")!!
    }

    internal val loadProfile2Pref: Preference by lazy {
        findPreference("load_profile_2")!!
    }

    internal val loadProfile3Pref: Preference by lazy {
        findPreference("load_profile_3")!!
    }

    private val naptimeStartPref: Preference by lazy {
        findPreference("naptime_start_time")!!
    }

    private val naptimeEndPref: Preference by lazy {
        findPreference("naptime_end_time")!!
    }

    /**
     * A value of "0" means no schedule: the start and end time entries are disabled and the
     * default summary is shown.
     */
    private val scheduleNaptimePref: DropDownPreference by lazy {
        findPreference("schedule_naptime")!!
    }

    /**
     * Changing this switch opens a confirmation dialog. It is enabled only when the view model
     * reports support for Magisk modules.
     */
    internal val dozeGmsPref: SwitchPreferenceCompat by lazy {
        findPreference("doze_gms")!!
    }

    private val screenOffSessionNotifPref: SwitchPreferenceCompat by lazy {
        findPreference("screen_off_session_notif")!!
    }

    private val autoBatterySaverPref: SwitchPreferenceCompat by lazy {
        findPreference("auto_battery_saver")!!
    }

    private val disableAutoSyncPref: SwitchPreferenceCompat by lazy {
        findPreference("disable_auto_sync")!!
    }

    private val disableAggressiveDozeOnLocationPref: SwitchPreferenceCompat by lazy {
        findPreference("disable_aggressive_doze_on_location")!!
    }

    /**
     * The default SharedPreferences that the preference widgets write to. Profiles are saved from
     * it and loaded into it.
     */
    private val stockPrefs by lazy {
        PreferenceManager.getDefaultSharedPreferences(requireContext())
    }

    /**
     * The file is named "profile_1", the same string as the save key. The save branch relies on
     * this when it opens the file by key.
     */
    private val profile1SharedPrefs by lazy {
        requireContext().getSharedPreferences("profile_1", Context.MODE_PRIVATE)
    }

    private val profile2SharedPrefs by lazy {
        requireContext().getSharedPreferences("profile_2", Context.MODE_PRIVATE)
    }

    private val profile3SharedPrefs by lazy {
        requireContext().getSharedPreferences("profile_3", Context.MODE_PRIVATE)
    }

    /**
     * Scoped to this fragment, so it survives configuration changes together with the fragment.
     */
    internal val viewModel: ExperimentsViewModel by viewModels()

    /**
     * Must run before any lazy preference field is read, because each one looks up a key in this
     * screen.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.pref_experiments, rootKey)
    }

    /**
     * As rows attach, a row whose title equals a load-profile title gets a long-click listener and
     * is recorded. Every other row has its listener removed, because view holders are recycled
     * between rows.
     */
    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        recyclerView.addOnChildAttachStateChangeListener(object :
            RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                val preferenceViewHolder =
                    this@Experiments.recyclerView.findContainingViewHolder(view) as PreferenceViewHolder
                // A row without a TextView title is left unchanged.
                val titleTextView: TextView = preferenceViewHolder.findViewById(
                    android.R.id.title
                ) as? TextView ?: return
                val titleText = titleTextView.text.toString()
                // Matching is by visible title text. If two profiles share a name, both rows take
                // the first matching branch, and profile1ItemView ends up holding whichever row
                // attached last.
                val isProfile1 = titleText == loadProfile1Pref.title
                val isProfile2 = titleText == loadProfile2Pref.title
                val isProfile3 = titleText == loadProfile3Pref.title
                if (isProfile1) {
                    profile1ItemView = preferenceViewHolder.itemView
                    preferenceViewHolder.itemView.setOnLongClickListener(
                        ProfileNameLongClickListener(
                            this@Experiments
                        )
                    )
                } else if (isProfile2) {
                    profile2ItemView = preferenceViewHolder.itemView
                    preferenceViewHolder.itemView.setOnLongClickListener(
                        ProfileNameLongClickListener(
                            this@Experiments
                        )
                    )
                } else if (isProfile3) {
                    profile3ItemView = preferenceViewHolder.itemView
                    preferenceViewHolder.itemView.setOnLongClickListener(
                        ProfileNameLongClickListener(
                            this@Experiments
                        )
                    )
                } else preferenceViewHolder.itemView.setOnLongClickListener(null)
            }

            // Nothing is released on detach, so each profileNItemView keeps the last attached
            // view.
            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })

        this.recyclerView = recyclerView
        return recyclerView
    }

    /**
     * Returns true for every accepted key, so the preference itself stores the new value in the
     * default preferences, while the coroutine below copies it into mmkv.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        val key = preference.key
        // A timeout that is not a whole number of seconds is rejected, and not mirrored.
        if (key == "doze_apply_timeout_3" && newValue.toString().toIntOrNull() == null) return false
        // Every other change is mirrored into mmkv on the IO dispatcher, whatever this method returns
        // below. Types other than the five listed cancel the write.
        lifecycleScope.launch {
            // The mmkv write runs later, off the main thread, in lifecycleScope. If the fragment
            // is destroyed before the write starts, it never runs.
            withContext(Dispatchers.IO) {
                when (newValue) {
                    is String -> {
                        naptimePrefs.mmkv().putString(key, newValue)
                    }
                    is Boolean -> {
                        naptimePrefs.mmkv()
                            .putBoolean(key, newValue)
                    }
                    is Int -> {
                        naptimePrefs.mmkv().putInt(key, newValue)
                    }
                    is Long -> {
                        naptimePrefs.mmkv().putLong(key, newValue)
                    }
                    is Float -> {
                        naptimePrefs.mmkv().putFloat(key, newValue)
                    }
                    else -> cancel("Type not supported")
                }
            }
        }
        // UI effects of a change, applied after the value has been accepted.
        when (key) {
            "schedule_naptime" -> {
                // Any value other than "0" enables both time entries. For example, "0" disables
                // them and "1" enables them.
                val show = newValue.toString() != "0"
                naptimeStartPref.isEnabled = show
                naptimeEndPref.isEnabled = show
            }
            "doze_gms" -> {
                // A switch always passes a Boolean. The change is already accepted, so the switch
                // shows the new state while the dialog is open.
                val enable = newValue as Boolean
                val alertDialog = MaterialAlertDialogBuilder(requireActivity())
                alertDialog.setTitle(if (enable) R.string.doze_gms_enable_title else R.string.doze_gms_disable_title)
                alertDialog.setMessage(if (enable) R.string.doze_gms_enable_msg else R.string.doze_gms_disable_msg)
                // Runs the install or the removal in a coroutine. Each path reboots only when its
                // root commands succeed.
                alertDialog.setPositiveButton(if (enable) R.string.enable else R.string.disable) { _, _ ->
                    lifecycleScope.launch {
                        installGmsModule(enable)
                    }
                }
                // Setting isChecked directly stores the value without calling this listener again,
                // so no second dialog opens.
                alertDialog.setNegativeButton(R.string.no) { _, _ ->
                    dozeGmsPref.isChecked = !dozeGmsPref.isChecked
                }
                // Tapping outside does not close the dialog, so the user must choose a button or
                // press back.
                alertDialog.show().setCanceledOnTouchOutside(false)
            }
        }
        return true
    }

    // Installs a module holding copies of google.xml without the GMS allowances, or removes it, then reboots
    private suspend fun installGmsModule(enable: Boolean) {
        // Enabling writes one edited copy of google.xml into the module for each candidate path
        // that exists.
        if (enable) {
            // Each candidate that exists gets its own copy inside the module, at the same relative
            // path.
            val googleXmlPaths = arrayOf(
                "/system/etc/sysconfig/google.xml", "/system/product/etc/sysconfig/google.xml",
                "/system/system/product/etc/sysconfig/google.xml"
            )
            // Removes any earlier module first, so copies from an earlier install do not remain
            // next to the new ones.
            rootStatus.su("rm -rf /data/adb/modules/doze_gms")
            var installed = false
            for (path in googleXmlPaths) {
                // Existence is checked through su, but the file is then read by the app process
                // itself with File.readText.
                if (rootStatus.su("test -e \"$path\"").isSuccess) {
                    // Removes the quoted and unquoted forms of four allowance tags for
                    // com.google.android.gms. Matching is exact text, so a tag with other spacing
                    // stays in place.
                    val xmlContents = File(path).readText()
                        .replace(
                            "<allow-in-power-save package=com.google.android.gms />",
                            ""
                        )
                        .replace(
                            "<allow-in-power-save package=\"com.google.android.gms\" />",
                            ""
                        )
                        .replace(
                            "<allow-in-data-usage-save package=com.google.android.gms />",
                            ""
                        )
                        .replace(
                            "<allow-in-data-usage-save package=\"com.google.android.gms\" />",
                            ""
                        )
                        .replace(
                            "<allow-unthrottled-location package=com.google.android.gms />",
                            ""
                        )
                        .replace(
                            "<allow-unthrottled-location package=\"com.google.android.gms\" />",
                            ""
                        )
                        .replace(
                            "<allow-ignore-location-settings package=com.google.android.gms />",
                            ""
                        )
                        .replace(
                            "<allow-ignore-location-settings package=\"com.google.android.gms\" />",
                            ""
                        )
                    // The module directory mirrors the file's parent directory. For example,
                    // /system/product/etc/sysconfig/google.xml creates
                    // /data/adb/modules/doze_gms/system/product/etc/sysconfig.
                    if (rootStatus.su("mkdir -p /data/adb/modules/doze_gms${path.replace("/google.xml", "")}").isSuccess) {
                        // module.prop is staged and copied again for each path, always with the
                        // same resource text.
                        val moduleProp = getString(R.string.module_prop)
                        // Files are staged in the app's files directory on the IO dispatcher, then
                        // copied by root into /data/adb.
                        val propFile = withContext(Dispatchers.IO) {
                            File(requireContext().filesDir, "module.prop").apply {
                                writeText(moduleProp)
                            }
                        }

                        val destFile = withContext(Dispatchers.IO) {
                            File(requireContext().filesDir, "google.xml").apply {
                                writeText(xmlContents)
                            }
                        }

                        // A single su call runs two cp commands separated by a newline. The
                        // destination keeps the full system path under the module directory.
                        val rootResult =
                            rootStatus.su("cp ${propFile.absolutePath} /data/adb/modules/doze_gms/module.prop;\ncp ${destFile.absolutePath} /data/adb/modules/doze_gms$path")
                        // Staged files are deleted only after a successful copy. One successful
                        // path is enough to set installed.
                        if (rootResult.isSuccess) {
                            propFile.delete()
                            destFile.delete()
                            installed = true
                        }
                    }
                }
            }
            // The device reboots once, after the loop.
            if (installed) rootStatus.reboot()
        } else {
            // Disabling removes the whole module directory and reboots only if rm succeeds.
            if (rootStatus.su("rm -rf /data/adb/modules/doze_gms").isSuccess) {
                rootStatus.reboot()
            }
        }
    }

    /**
     * Returns true at once and does the work in a coroutine on the main thread, so the dialogs
     * open after this call returns.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        lifecycleScope.launch {
            // A preference without a key does nothing.
            val key = preference.key ?: return@launch
            when (key) {
                "profile_1", "profile_2", "profile_3", "load_profile_1", "load_profile_2", "load_profile_3" -> {
                    // profile_N keys save the current settings into profile N, and load_profile_N
                    // keys apply them.
                    val isLoad = key.startsWith("load_")
                    // The preview source: saving shows the current default preferences, and
                    // loading shows the stored profile.
                    val allKeyValues = when (key) {
                        "load_profile_1" -> {
                            profile1SharedPrefs.all
                        }
                        "load_profile_2" -> {
                            profile2SharedPrefs.all
                        }
                        "load_profile_3" -> {
                            profile3SharedPrefs.all
                        }
                        else -> {
                            stockPrefs.all
                        }
                    }
                    val summary = SpannableStringBuilder()

                    allKeyValues.forEach {
                        // Keys unknown to dozePrefs.prefs are left out of the preview, but they
                        // are still saved or loaded below.
                        val prefName = dozePrefs.prefs.find { name ->
                            name.id.id == it.key
                        } ?: return@forEach
                        val title = getString(prefName.prettyNameIdRes)
                        val text =
                            SpannableString("${title} ${getString(R.string.set_to)} ${it.value}")
                        text.setSpan(
                            ForegroundColorSpan(Color.WHITE),
                            0,
                            title.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text.setSpan(
                            StyleSpan(Typeface.BOLD),
                            0,
                            title.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // The value range is counted from the end. If set_to read "set to", then
                        // "Foo set to true" has length 15 and value length 4, so the span covers
                        // 11 to 15.
                        text.setSpan(
                            ForegroundColorSpan(Color.WHITE),
                            text.length - it.value.toString().length,
                            text.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        text.setSpan(
                            UnderlineSpan(),
                            text.length - it.value.toString().length,
                            text.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // A blank line separates the entries.
                        summary.append(text).append("\n\n")
                    }

                    val alertDialog = MaterialAlertDialogBuilder(requireActivity())
                    alertDialog.setTitle(preference.title)
                    alertDialog.setMessage(summary)
                    alertDialog.setPositiveButton(if (isLoad) R.string.apply else R.string.save) { _, _ ->
                        lifecycleScope.launch {
                            // Only the save branch uses this. There key is profile_N, the same
                            // file the profileNSharedPrefs fields read.
                            val profilePrefs = requireContext().getSharedPreferences(key, Context.MODE_PRIVATE)
                            if (isLoad) {
                                // Each entry is written to the default preferences the screens
                                // show and to mmkv, as the tiles do. Only Boolean, Int, Long and
                                // String entries are written back; other types are skipped.
                                allKeyValues.forEach { entry ->
                                    when (val value = entry.value) {
                                        is Boolean -> {
                                            // aggressive_doze starts or stops DozeService
                                            // immediately, before the value is stored.
                                            when (entry.key) {
                                                "aggressive_doze" -> {
                                                    if (value) {
                                                        ContextCompat.startForegroundService(
                                                            requireActivity(),
                                                            Intent(
                                                                requireActivity(),
                                                                DozeService::class.java
                                                            )
                                                        )
                                                    } else {
                                                        requireActivity().stopService(
                                                            Intent(
                                                                requireActivity(),
                                                                DozeService::class.java
                                                            )
                                                        )
                                                    }
                                                }
                                            }
                                            // commit writes synchronously on the main thread, one
                                            // disk write per entry.
                                            stockPrefs.edit().putBoolean(entry.key, value).commit()
                                            naptimePrefs.mmkv().putBoolean(entry.key, value)
                                        }
                                        is Int -> {
                                            stockPrefs.edit().putInt(entry.key, value).commit()
                                            naptimePrefs.mmkv().putInt(entry.key, value)
                                        }
                                        is Long -> {
                                            stockPrefs.edit().putLong(entry.key, value).commit()
                                            naptimePrefs.mmkv().putLong(entry.key, value)
                                        }
                                        is String -> {
                                            stockPrefs.edit().putString(entry.key, value).commit()
                                            naptimePrefs.mmkv().putString(entry.key, value)
                                        }
                                    }
                                }
                            } else {
                                // Clearing first means keys no longer present in the current
                                // settings do not stay in the profile. Float values are not
                                // copied.
                                profilePrefs.edit().clear().commit()
                                stockPrefs.all.forEach { entry ->
                                    when (val value = entry.value) {
                                        is Boolean -> {
                                            profilePrefs.edit().putBoolean(entry.key, value).commit()
                                        }
                                        is Int -> {
                                            profilePrefs.edit().putInt(entry.key, value).commit()
                                        }
                                        is Long -> {
                                            profilePrefs.edit().putLong(entry.key, value).commit()
                                        }
                                        is String -> {
                                            profilePrefs.edit().putString(entry.key, value).commit()
                                        }
                                    }
                                }
                            }

                            if (isLoad) {
                                // Sent only after every entry has been written.
                                bus.sendMatchingBroadcast("tapped_tile")
                            } else {
                                when (key) {
                                    "profile_1" -> {
                                        // A saved profile is no longer empty, so its load entry
                                        // loses the "not set" summary and becomes usable.
                                        loadProfile1Pref.summary = null
                                        loadProfile1Pref.isEnabled = true
                                    }
                                    "profile_2" -> {
                                        loadProfile2Pref.summary = null
                                        loadProfile2Pref.isEnabled = true
                                    }
                                    "profile_3" -> {
                                        loadProfile3Pref.summary = null
                                        loadProfile3Pref.isEnabled = true
                                    }
                                }
                            }
                        }
                    }
                    alertDialog.create().show()
                    return@launch
                }
                "naptime_start_time", "naptime_end_time" -> {
                    // The picker follows the system's 12 or 24 hour setting.
                    val is24Hour = DateFormat.is24HourFormat(requireContext())
                    // The stored millis are read as UTC hour and minute, so the time round-trips
                    // without a local offset. For example, 79200000 shows as 22:00.
                    val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
                    calendar.timeInMillis =
                        if (key == "naptime_start_time") naptimePrefs.getNaptimeStartTime() else naptimePrefs.getNaptimeEndTime()
                    val timePickerDialog = MaterialTimePicker.Builder()
                        .setTimeFormat(if (is24Hour) TimeFormat.CLOCK_24H else TimeFormat.CLOCK_12H)
                        .setHour(calendar[Calendar.HOUR_OF_DAY])
                        .setMinute(calendar[Calendar.MINUTE])
                        .build()
                    timePickerDialog.show(
                        parentFragmentManager, "timePickerDialogFragment"
                    )
                    // Only the hour and minute are replaced on confirm. The date part and the
                    // seconds of the stored value are kept.
                    timePickerDialog.addOnPositiveButtonClickListener {
                        lifecycleScope.launch {
                            calendar[Calendar.HOUR_OF_DAY] = timePickerDialog.hour
                            calendar[Calendar.MINUTE] = timePickerDialog.minute
                            // The default preferences are written asynchronously with apply, while
                            // mmkv is written directly.
                            stockPrefs.edit().putLong(key, calendar.timeInMillis).apply()
                            naptimePrefs.mmkv()
                                .putLong(key, calendar.timeInMillis)
                            // The summary is updated here right after saving.
                            val formattedTime = viewModel.formatTime(calendar)
                            if (key == "naptime_start_time")
                                naptimeStartPref.summary = formattedTime
                            else
                                naptimeEndPref.summary = formattedTime
                        }
                    }
                }
            }
        }
        // Marks the click as handled.
        return true
    }

    override fun onResume() {
        super.onResume()
        // The premium state enables or disables the whole screen and the profiles category
        // together.
        viewModel.isPremium().observe(viewLifecycleOwner) {
            experimentsScreen.isEnabled = it
            profilesCategory.isEnabled = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Gives a signed numeric keyboard. The text is still checked by toIntOrNull in
        // onPreferenceChange.
        dozeApplyTimeoutPref.setOnBindEditTextListener(EditTextInputTypeSetter)

        // The summary depends only on whether the value is "0".
        scheduleNaptimePref.summaryProvider = object : Preference.SummaryProvider<Preference> {
            override fun provideSummary(preference: Preference): CharSequence {
                return if (scheduleNaptimePref.value == "0") getString(R.string.default_aggressive_doze_behavior) else getString(
                    R.string.aggressive_doze_applied_time
                )
            }
        }
        // Runs on the main thread and reads each profile file's full contents to test whether it
        // is empty.
        lifecycleScope.launch {
            // A profile with no keys gets the "not set" summary and a disabled load entry.
            val presenceProfile1 =
                profile1SharedPrefs.all.isNotEmpty()
            val presenceProfile2 =
                profile2SharedPrefs.all.isNotEmpty()
            val presenceProfile3 =
                profile3SharedPrefs.all.isNotEmpty()
            val profile1 = naptimePrefs.getProfile1Name()
            loadProfile1Pref.title = profile1
            profile1Pref.title =
                getString(R.string.profile_1) + ": ${profile1}"
            val profile2 = naptimePrefs.getProfile2Name()
            loadProfile2Pref.title = profile2
            profile2Pref.title =
                getString(R.string.profile_2) + ": ${profile2}"
            val profile3 = naptimePrefs.getProfile3Name()
            loadProfile3Pref.title = profile3
            profile3Pref.title =
                getString(R.string.profile_3) + ": ${profile3}"
            // A profile that exists gets an empty summary rather than null.
            loadProfile1Pref.summary = if (!presenceProfile1) getString(R.string.profile_not_set) else ""
            loadProfile2Pref.summary = if (!presenceProfile2) getString(R.string.profile_not_set) else ""
            loadProfile3Pref.summary = if (!presenceProfile3) getString(R.string.profile_not_set) else ""
            loadProfile1Pref.isEnabled = presenceProfile1
            loadProfile2Pref.isEnabled = presenceProfile2
            loadProfile3Pref.isEnabled = presenceProfile3
        }
        // When motion detection is disabled, the timeout entry is disabled and its summary
        // provider is told so.
        viewModel.isDisableMotionDetection.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(disabled: Boolean) {
                dozeApplyTimeoutPref.isEnabled = !disabled
                dozeApplyTimeoutPref.summaryProvider = PreferenceSummaryProvider<EditTextPreference>(this@Experiments, disabled)
            }
        })
        // The scheduled state sets the time entries' enabled state, the same way a
        // schedule_naptime change does.
        viewModel.isNaptimeScheduled.observe(viewLifecycleOwner) {
            naptimeStartPref.isEnabled = it
            naptimeEndPref.isEnabled = it
        }
        // The start and end time strings from the view model fill the two summaries through
        // SummaryObserver.
        viewModel.startTime.observe(viewLifecycleOwner, SummaryObserver(START_TIME_INDEX, this))
        viewModel.endTime.observe(
            viewLifecycleOwner,
            SummaryObserver(START_TIME_INDEX + 1, this)
        )
        // The GMS support observer is attached only when modules are supported. Otherwise the
        // switch shows the not-supported summary.
        viewModel.supportsMagiskModules.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(supportsModules: Boolean) {
                dozeGmsPref.isEnabled = supportsModules
                if (supportsModules) {
                    viewModel.systemSupportsDozeGms.observe(
                        viewLifecycleOwner, GmsSupportObserver(this@Experiments)
                    )
                } else {
                    dozeGmsPref.summary = dozeGmsPref.context.getString(R.string.doze_gms_not_supported)
                }
            }
        })
        // Only the preferences registered here are routed to onPreferenceChange and
        // onPreferenceClick.
        disableAggressiveDozeOnLocationPref.onPreferenceChangeListener = this
        autoBatterySaverPref.onPreferenceChangeListener = this
        disableAutoSyncPref.onPreferenceChangeListener = this
        screenOffSessionNotifPref.onPreferenceChangeListener = this
        dozeApplyTimeoutPref.onPreferenceChangeListener = this
        scheduleNaptimePref.onPreferenceChangeListener = this
        dozeGmsPref.onPreferenceChangeListener = this
        profile1Pref.onPreferenceClickListener = this
        profile2Pref.onPreferenceClickListener = this
        profile3Pref.onPreferenceClickListener = this
        loadProfile1Pref.onPreferenceClickListener = this
        loadProfile2Pref.onPreferenceClickListener = this
        loadProfile3Pref.onPreferenceClickListener = this
        naptimeStartPref.onPreferenceClickListener = this
        naptimeEndPref.onPreferenceClickListener = this
    }

    /**
     * The signed flag allows a minus sign, so "-5" can be typed and passes toIntOrNull.
     */
    private object EditTextInputTypeSetter : EditTextPreference.OnBindEditTextListener {
        override fun onBindEditText(editText: EditText) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
        }
    }

    /**
     * Index START_TIME_INDEX updates the start-time summary and START_TIME_INDEX + 1 the end-time
     * summary. Any other index is ignored.
     */
    private class SummaryObserver<T>(
        private val index: Int,
        private val experiments: Experiments
    ) : Observer<T> {
        /**
         * The value is cast to String, so a non-String value throws a ClassCastException.
         */
        override fun onChanged(value: T) {
            val time = value as String
            when (index) {
                START_TIME_INDEX -> experiments.naptimeStartPref.summary = time
                START_TIME_INDEX + 1 -> experiments.naptimeEndPref.summary = time
            }
        }
    }
}
