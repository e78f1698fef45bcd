/*
 * Shows the device idle tunables as a settings screen and applies each edit. onCreate loads the
 * fixed hierarchy with a collapsed advanced category and a reset row. onViewCreated acts only when
 * root is granted: it waits for a first read of the current constants, then adds a category per
 * entry of dozeUtils.settingsByCategory, with a switch or numeric text row per setting. Each row
 * reports changes to onPreferenceChange, which updates its summary, stores values into
 * naptimePrefs on the IO dispatcher and runs the view model's command through rootStatus.su. The
 * reset row asks the view model for a reset string and either writes it as a global setting or,
 * with root, runs it and restarts MainActivity.
 */
package com.cynetor.doze.fragments

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import androidx.preference.internal.PreferenceImageView
import androidx.recyclerview.widget.RecyclerView
import app.doze.DozeConstantsObserver
import app.doze.RootStatus
import app.doze.preferences.DozeTunablesFragmentBase
import app.doze.utils.DozeUtils
import com.cynetor.doze.R
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.viewmodels.DozeTunablesViewModel
import app.util.isPie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DozeTunables : DozeTunablesFragmentBase(), Preference.OnPreferenceChangeListener,
    Preference.OnPreferenceClickListener {

    /**
     * Scoped to this fragment and created on first access, which must happen on the main thread.
     */
    private val viewModel by viewModels<DozeTunablesViewModel>()
    /**
     * The non-null assertion throws unless onCreate has already added pref_doze_tunables and it
     * holds this key; the same applies to resetPreference.
     */
    private val advancedCategory by lazy { findPreference<PreferenceCategory>("advanced_settings")!! }
    private val resetPreference by lazy { findPreference<Preference>("reset")!! }

    /**
     * Must be assigned before onViewCreated's coroutine reads settingsByCategory, or the lateinit
     * access throws.
     */
    lateinit var dozeUtils: DozeUtils

    /**
     * Used to check for root and to run commands, so it must be set before the view is created or
     * any row is clicked or changed.
     */
    lateinit var rootStatus: RootStatus

    override fun onCreateRecyclerView(
        inflater: LayoutInflater,
        parent: ViewGroup,
        savedInstanceState: Bundle?
    ): RecyclerView {
        val recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState)
        recyclerView.isNestedScrollingEnabled = false
        // Built in both branches but registered only when the list has not been laid out yet.
        val layoutListener = LayoutChangeListener(recyclerView)
        // Once laid out: drop the first item decoration and tint the second row's icon white
        if (ViewCompat.isLaidOut(recyclerView) && !recyclerView.isLayoutRequested) {
            if (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
            // getChildAt counts attached child views, so this is the second row on screen; with
            // fewer rows nothing is tinted.
            val secondRow = recyclerView.getChildAt(1)
            secondRow?.let {
                val iconFrame = it.findViewById(R.id.icon_frame) as LinearLayout
                iconFrame.getChildAt(0)?.let { imageView ->
                    if (imageView is PreferenceImageView) imageView.imageTintList = ColorStateList.valueOf(Color.WHITE)
                }
            }
        } else {
            // Defers the same decoration and tint work until after the first layout; the listener
            // then unregisters itself.
            recyclerView.addOnLayoutChangeListener(layoutListener)
        }
        return recyclerView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the two lazy lookups below, which need these keys to exist.
        addPreferencesFromResource(R.xml.pref_doze_tunables)
        resetPreference.setOnPreferenceClickListener(this)
        // The rows added to this category later stay hidden until the user expands it.
        advancedCategory.initialExpandedChildrenCount = 0
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        lifecycleScope.launch {
            // The row's description stays ahead of the value, as the row first shows it.
            val description = preference.summary.toString().substringBeforeLast("\n\n")
            when (preference.key) {
                "light_idle_factor", "idle_pending_factor", "idle_factor", "location_accuracy" -> preference.setSummary(
                    "$description\n\n$newValue"
                )
                else -> {
                    // The wait_for_unlock switch keeps its description alone, with no value line.
                    if (preference.key != "wait_for_unlock") preference.setSummary("$description\n\n$newValue ms")
                }
            }
            // The view model is first read here, on the main thread, which its creation needs.
            val model = viewModel
            val command = withContext(Dispatchers.IO) {
                // The job reads the other tunables back from naptimePrefs, so the rows' values (kept
                // in the default preferences, their defaults too) and the new value are stored there first.
                model.naptimePrefs.naptimePrefs.importFromSharedPreferences(preferenceManager.sharedPreferences!!)
                if (newValue is Boolean) model.naptimePrefs.naptimePrefs.putBoolean(preference.key, newValue)
                else model.naptimePrefs.naptimePrefs.putString(preference.key, newValue.toString())
                model.applyTunable(preference.key, newValue)
            }
            // Runs the command that applyTunable built for this key and value.
            rootStatus.su(command)
        }
        // Returning true lets the preference store newValue, while the coroutine carries on after
        // this return.
        return true
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // Only the reset row has this listener, set in onCreate; any other key just reports the
        // click as handled.
        if (preference.key == "reset") {
            lifecycleScope.launch {
                // Root is checked before the reset string is built, and the result picks between
                // the two branches below.
                val root = rootStatus.isGranted()
                val model = viewModel
                val command = withContext(Dispatchers.IO) { model.resetTunables() }
                // Without root, the string is written directly to the device_idle_constants global
                // setting. With root, it is run by su, and MainActivity is started fresh with a
                // fade while this activity finishes.
                if (!root) Settings.Global.putString(requireContext().contentResolver, "device_idle_constants", command) else {
                    rootStatus.su(command)
                    val startMain = Intent(requireActivity(), MainActivity::class.java)
                    startActivity(startMain)
                    requireActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    requireActivity().finish()
                }
            }
        }
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Launched in the fragment's lifecycleScope. Without root, no tunable rows are added at
        // all.
        lifecycleScope.launch {
            val isRoot = rootStatus.isGranted()
            if (isRoot) {
                // Reads the current constants here, the observer's guarded way, as the observer may
                // not have been created in this process.
                DozeConstantsObserver(requireContext(), viewModel.naptimePrefs).firstRead.join()

                // Each entry key is used as a string resource for the title, and its toString form
                // becomes the category's key.
                for (categoryEntry in dozeUtils.settingsByCategory) {
                    // Reusing a category found by key keeps a recreated view from adding a second
                    // copy.
                    var category = advancedCategory.findPreference<PreferenceCategory>(categoryEntry.key.toString())
                    if (category == null) {
                        category = PreferenceCategory(preferenceScreen.context).apply {
                            layoutResource = R.layout.prefs_category_smaller_text
                            key = categoryEntry.key.toString()
                            isIconSpaceReserved = false
                            setTitle(getString(categoryEntry.key))
                        }
                        advancedCategory.addPreference(category)
                    }

                    for (setting in categoryEntry.value) {
                        val title = getString(setting.title)
                        val constant = setting.constant
                        // A recreated view finds the rows that onCreate's hierarchy already holds.
                        if (category.findPreference<Preference>(constant) != null) continue
                        val description = getString(setting.description)
                        val defaultValue = setting.defaultValue

                        // The lookup waits on firstRead above, so splitter.pairs holds the current
                        // values. A constant missing from it gives an empty string, and the row
                        // then shows its default.
                        val value = (DozeConstantsObserver.splitter.pairs[constant] ?: "")

                        when {
                            // On other versions, wait_for_unlock falls to the branch below and
                            // becomes a numeric text row.
                            isPie && constant == "wait_for_unlock" -> {
                                val switchPref = SwitchPreferenceCompat(preferenceScreen.context).apply {
                                    layoutResource = R.layout.prefs_layout_without_icon
                                    isIconSpaceReserved = false
                                    setTitle(title)
                                    setKey(constant)
                                    setSummary(description)
                                    // The numeric default maps to a switch default: 1 or more is
                                    // on, and 0 is off.
                                    setDefaultValue(defaultValue.toInt() >= 1)
                                    setOnPreferenceChangeListener(this@DozeTunables)
                                }
                                category.addPreference(switchPref)
                                // Set once attached, as attaching sets the default.
                                // Only "true" in any case counts as checked, so a stored "1"
                                // shows as off.
                                switchPref.isChecked = value.toBoolean()
                            }
                            else -> {
                                val editTextPreference =
                                    EditTextPreference(preferenceScreen.context).apply {
                                        layoutResource = R.layout.prefs_layout_without_icon
                                        isIconSpaceReserved = false
                                        setTitle(title)
                                        setKey(constant)
                                        setDialogTitle(title)
                                        setDefaultValue(defaultValue.toString())
                                        setOnBindEditTextListener(NumericInputSetter)
                                        // For example, an empty value with a default of 300000
                                        // shows "description\n\n300000", and " ms" is then
                                        // appended below.
                                        val defaultOrValue = if (value.isEmpty()) defaultValue.toString() else value
                                        setSummary("$description\n\n$defaultOrValue")
                                        // This key list must match the one in onPreferenceChange,
                                        // or the unit would appear or vanish after the first edit.
                                        when (constant) {
                                            "light_idle_factor", "idle_pending_factor", "idle_factor", "location_accuracy" -> {
                                                // Leave these be
                                            }
                                            else -> setSummary("$summary ms")
                                        }
                                        onPreferenceChangeListener = this@DozeTunables
                                    }

                                // Adding the row attaches it to the preference manager, which
                                // applies the default when nothing is stored for the key.
                                category.addPreference(editTextPreference)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Left empty because onCreate already adds the hierarchy with addPreferencesFromResource.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}
}
