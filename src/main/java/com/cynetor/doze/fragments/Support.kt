/*
 * Backs the support preference screen, where each entry either opens a page, shows the FAQ, starts
 * an in-app review or changes the ad setting. onCreate inflates the preferences from XML and makes
 * this fragment the click listener for six of them. onPreferenceClick then picks the action by
 * preference key. On every resume the fragment watches the view model's premium flag and removes
 * the ad switch and donate entry once it turns true. The link, review and ad actions read
 * contextHolder, which is declared but never assigned in this class, so it must be set before any
 * of those entries is tapped.
 */
package com.cynetor.doze.fragments

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import app.doze.preferences.SupportFragmentBase
import app.doze.utils.AppContextHolder
import app.doze.utils.ReviewFlowListener
import com.cynetor.doze.R
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.viewmodels.ExperimentsViewModel
import java.util.concurrent.Executor
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewManagerFactory
import app.util.showToast

class Support : SupportFragmentBase(), Preference.OnPreferenceClickListener {
    /**
     * Scoped to this fragment; it supplies the premium flag and the naptimePrefs store written
     * when the ad switch changes.
     */
    private val viewModel by viewModels<ExperimentsViewModel>()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, and the
     * twitter, rate, turn_ads_off and my_apps branches all read it.
     */
    lateinit var contextHolder: AppContextHolder

    /**
     * Each lookup runs on first use and throws if its key is missing, so these must only be read
     * after addPreferencesFromResource in onCreate() has run.
     */
    private val supportCategory by lazy { findPreference<PreferenceCategory>("support")!! }
    private val donatePref by lazy { findPreference<Preference>("donate")!! }
    private val turnAdsOffPref by lazy { findPreference<SwitchPreferenceCompat>("turn_ads_off")!! }
    private val faqPref by lazy { findPreference<Preference>("faq")!! }
    private val twitterPref by lazy { findPreference<Preference>("twitter")!! }
    private val myAppsPref by lazy { findPreference<Preference>("my_apps")!! }
    private val ratePref by lazy { findPreference<Preference>("rate")!! }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the listener assignments below, because each of them triggers a lazy
        // lookup that needs the inflated preferences.
        addPreferencesFromResource(R.xml.perf_support)
        donatePref.onPreferenceClickListener = this
        twitterPref.onPreferenceClickListener = this
        myAppsPref.onPreferenceClickListener = this
        ratePref.onPreferenceClickListener = this
        turnAdsOffPref.onPreferenceClickListener = this
        faqPref.onPreferenceClickListener = this

        // With zero, AndroidX hides every child of the category behind an expand entry until the
        // user taps it.
        supportCategory.initialExpandedChildrenCount = 0
    }

    // Preferences are inflated in onCreate()
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun onResume() {
        super.onResume()
        // A true value removes both entries. A false value leaves the screen unchanged, so this
        // fragment never adds them back.
        viewModel.isPremium().observe(viewLifecycleOwner, Observer {
            if (it) {
                supportCategory.removePreference(turnAdsOffPref)
                supportCategory.removePreference(donatePref)
            }
        })
    }

    /**
     * Returns true for every key, unknown ones included, so each click counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        // Both are vals declared once. Kotlin allows this because each when branch assigns them at
        // most once.
        val url: String
        val intent: Intent

        when (preference.key) {
            "donate" -> {
                // Started from the hosting activity, so unlike the link branches it needs no
                // NEW_TASK flag.
                val i = Intent(requireActivity(), Donations::class.java)
                startActivity(i)
            }
            "twitter" -> {
                url = "https://twitter.com/example_dev"
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // The launch goes through contextHolder.context, which may not be an Activity, and
                // that needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // A null result means no installed app handles ACTION_VIEW for this URL. A toast
                // is shown then, instead of letting startActivity throw ActivityNotFoundException.
                if (intent.resolveActivity(contextHolder.context.packageManager) == null) {
                    showToast(contextHolder.context, R.string.no_app_to_handle_this_url)
                } else contextHolder.context.startActivity(intent)
            }
            "faq" -> {
                //FAQ thing
                val builder = MaterialAlertDialogBuilder(requireActivity())
                builder.setTitle(R.string.faq)
                // FROM_HTML_MODE_LEGACY renders the bold tags, the line breaks and the middot
                // entities in the text into styled text for the dialog.
                val message = Html.fromHtml(
                    "<b>Q: I don't receive notifications or my music streaming apps stop working after screen off. Please halp!</b><br/>With 'Aggressive Doze' doze is being forced after you screen off. Doze is, currently, the most powerful battery saving mechanism on Android.<br/><br/>The following restrictions apply to your apps while in Doze:<br/> &middot; Only high-priority push notifications are delivered;<br/> &middot; Network access is suspended;<br/> &middot; The system ignores wake locks;<br/> &middot; Standard AlarmManager alarms are deferred to the next maintenance window:<br/> &middot; The system does not perform Wi-Fi scans;<br/> &middot; The system does not allow sync adapters to run;<br/> &middot; The system does not allow JobScheduler to run;<br/><br/>Apps like Gmail, which use normal-priority notifications, have them delivered during the maintenance window or when you wake up your device. This is standard behavior and can't be changed<br/>Although, you can choose apps to bypass doze. Go to Settings -> Battery -> overflow -> Battery optimization -> All apps -> Your app -> Don't optimize<br/>That'll allow apps like Spotify to bypass the forced doze and actually work on screen off.<br/><br/><b>Q: What's the 'Sensors app whitelist' feature?</b><br/>It works together with the 'Disable motion detection' feature and allows you to choose up-to one app (sorry, Android limits us to only one app) to request sensor information even if you disable motion detection.<br/>For example it allows apps, such as Google Fit, to query the accelerometer or gyroscope to count your steps.<br/><br/><b>Q: Why does my display, sometimes, blink once after screening on?</b><br/>This might happen if you're disabling the motion sensors. The reason for this is simple, for system brightness & auto-rotate settings to work after screening on they must be toggled on/off (otherwise they won't work) and therefore it may blink (even if it's only for a couple milliseconds).<br/><br/><b>Q: My fingerprint scanner doesn't work when I disable the sensor motion detection!</b><br/>Unfortunately not all devices will work fine when disabling motion sensor detection and in the process some other sensors & functionality might stop working. There's nothing I can do about it and your only option is to not use that setting enabled. There's also some weird compatibility with LG phones where the display doesn't even turn on again if this setting is enabled.",
                    Html.FROM_HTML_MODE_LEGACY
                )
                builder.setMessage(message)
                // A null listener means the button only dismisses the dialog.
                builder.setPositiveButton(R.string.ok, null)
                builder.show()
            }
            "rate" -> {
                // Throws ClassCastException unless contextHolder.context is an Activity; twitter and
                // my_apps use it only as a plain Context.
                val activity = contextHolder.context as Activity

                val appContext = activity.applicationContext
                // Falls back to the activity itself if applicationContext is null.
                val context = appContext ?: activity
                // The review manager is bound to the longer-lived application context, while the
                // activity is handed to the listener below.
                val manager = ReviewManagerFactory.create(context)

                // Request the in-app review flow from the Play service
                val request = manager.requestReviewFlow()

                // Hand the result to the listener on the task's executor
                val listener = ReviewFlowListener(request, manager, activity)
                // Completion of the review request is delivered to ReviewFlowListener, together
                // with the manager and activity it was built with.
                request.addOnCompleteListener(listener)
            }
            "turn_ads_off" -> {
                // Same cast as the rate branch; it throws if contextHolder.context is not an
                // Activity.
                val activity = contextHolder.context as Activity
                // The ads read the switch from naptimePrefs, so its new value is stored there too.
                viewModel.naptimePrefs.naptimePrefs.putBoolean("turn_ads_off", turnAdsOffPref.isChecked)
                // MainActivity is started fresh and the current activity is finished, with a fade
                // in place of the default transition.
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                activity.finish()
            }
            "my_apps" -> {
                // Same resolve-or-toast pattern as the twitter branch, with NEW_TASK for the same
                // reason.
                url = "https://play.google.com/store/apps/dev?id=0000000000000000000"
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (intent.resolveActivity(contextHolder.context.packageManager) == null) {
                    showToast(contextHolder.context, R.string.no_app_to_handle_this_url)
                } else contextHolder.context.startActivity(intent)
            }
        }
        return true
    }
}
