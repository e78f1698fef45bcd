package com.cynetor.doze.fragments

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.SwitchPreferenceCompat
import app.doze.preferences.SupportFragmentBase
import app.doze.utils.AppContextHolder
import app.doze.utils.ReviewFlowListener
import b.c.b.b.a
import b.c.b.b.n.b_2
import b.c.b.c.a.f.c_2
import b.c.b.c.a.f.e_2
import b.c.b.c.a.f.g_2
import b.c.b.c.a.h.d_2
import b.c.b.c.a.h.f_2
import com.cynetor.doze.R
import com.cynetor.doze.activities.Donations
import com.cynetor.doze.activities.MainActivity
import com.cynetor.doze.viewmodels.ExperimentsViewModel
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import e.p.c0
import app.util.m
import java.util.concurrent.Executor

/**
 * Support screen; every preference click on it is routed through onPreferenceClick below.
 */
class Support : SupportFragmentBase(), Preference.OnPreferenceClickListener {
    private val viewModel by viewModels<ExperimentsViewModel>()
    lateinit var intentUtils: AppContextHolder

    /**
     * Each lookup runs on first use and throws if its key is missing, so these must only be read
     * after C0 in Q() has run.
     */
    private val supportCategory by lazy { g<PreferenceCategory>("support")!! }
    private val donatePref by lazy { g<Preference>("donate")!! }
    private val turnAdsOffPref by lazy { g<SwitchPreferenceCompat>("turn_ads_off")!! }
    private val faqPref by lazy { g<Preference>("faq")!! }
    private val twitterPref by lazy { g<Preference>("twitter")!! }
    private val myAppsPref by lazy { g<Preference>("my_apps")!! }
    private val ratePref by lazy { g<Preference>("rate")!! }

    override fun Q(savedInstanceState: Bundle?) {
        super.Q(savedInstanceState)

        C0(R.xml.perf_support)
        // These six preferences are the ones onPreferenceClick handles by key; keep this list and
        // the when branches in step.
        donatePref.j = this
        twitterPref.j = this
        myAppsPref.j = this
        ratePref.j = this
        turnAdsOffPref.j = this
        faqPref.j = this

        supportCategory.Z(0)
    }

    // Preferences are inflated in Q()
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {}

    override fun e0() {
        super.e0()
        // Only a true value changes the category; false leaves the ads and donate preferences as
        // they are.
        viewModel.isPremium().d(G(), c0 {
            if (it) {
                supportCategory.Y(turnAdsOffPref)
                supportCategory.Y(donatePref)
            }
        })
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val url: String
        val intent: Intent

        // Keys are the same strings used for the lookups at the top of the class.
        when (preference.p) {
            "donate" -> {
                val i = Intent(p0(), Donations::class.java)
                A0(i)
            }
            "twitter" -> {
                url = "https://twitter.com/example_dev"
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // The launch goes through intentUtils.context, which may not be an Activity, and
                // that needs NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // startActivity would throw ActivityNotFoundException if nothing handles the URL,
                // so that case shows no_app_to_handle_this_url instead.
                if (intent.resolveActivity(intentUtils.context.packageManager) == null) {
                    m.Z(intentUtils.context, R.string.no_app_to_handle_this_url)
                } else intentUtils.context.startActivity(intent)
            }
            "faq" -> {
                //FAQ thing
                val builder = b_2(p0())
                builder.k(R.string.faq)
                // The two-argument Html.fromHtml needs API 24 or higher.
                val message = Html.fromHtml(
                    "<b>Q: I don't receive notifications or my music streaming apps stop working after screen off. Please halp!</b><br/>With 'Aggressive Doze' doze is being forced after you screen off. Doze is, currently, the most powerful battery saving mechanism on Android.<br/><br/>The following restrictions apply to your apps while in Doze:<br/> &middot; Only high-priority push notifications are delivered;<br/> &middot; Network access is suspended;<br/> &middot; The system ignores wake locks;<br/> &middot; Standard AlarmManager alarms are deferred to the next maintenance window:<br/> &middot; The system does not perform Wi-Fi scans;<br/> &middot; The system does not allow sync adapters to run;<br/> &middot; The system does not allow JobScheduler to run;<br/><br/>Apps like Gmail, which use normal-priority notifications, have them delivered during the maintenance window or when you wake up your device. This is standard behavior and can't be changed<br/>Although, you can choose apps to bypass doze. Go to Settings -> Battery -> overflow -> Battery optimization -> All apps -> Your app -> Don't optimize<br/>That'll allow apps like Spotify to bypass the forced doze and actually work on screen off.<br/><br/><b>Q: What's the 'Sensors app whitelist' feature?</b><br/>It works together with the 'Disable motion detection' feature and allows you to choose up-to one app (sorry, Android limits us to only one app) to request sensor information even if you disable motion detection.<br/>For example it allows apps, such as Google Fit, to query the accelerometer or gyroscope to count your steps.<br/><br/><b>Q: Why does my display, sometimes, blink once after screening on?</b><br/>This might happen if you're disabling the motion sensors. The reason for this is simple, for system brightness & auto-rotate settings to work after screening on they must be toggled on/off (otherwise they won't work) and therefore it may blink (even if it's only for a couple milliseconds).<br/><br/><b>Q: My fingerprint scanner doesn't work when I disable the sensor motion detection!</b><br/>Unfortunately not all devices will work fine when disabling motion sensor detection and in the process some other sensors & functionality might stop working. There's nothing I can do about it and your only option is to not use that setting enabled. There's also some weird compatibility with LG phones where the display doesn't even turn on again if this setting is enabled.",
                    Html.FROM_HTML_MODE_LEGACY
                )
                builder.a.f = message
                builder.j(R.string.ok, null)
                builder.h()
            }
            "rate" -> {
                // Throws ClassCastException unless intentUtils.context is an Activity; twitter and
                // my_apps use it only as a plain Context.
                val activity = intentUtils.context as Activity

                // Touching the class runs its static initializer
                PlayCoreDialogWrapperActivity.e
                // Make sure the Play Core dialog activity is enabled
                a.a0(
                    activity.packageManager,
                    ComponentName(
                        activity.packageName,
                        "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"
                    ),
                    1
                )

                // Falls back to the activity itself if applicationContext is null.
                val appContext = activity.applicationContext
                val context = appContext ?: activity
                val manager = c_2(g_2(context))

                // Request the in-app review flow from the Play service
                val reviewService = manager.a
                g_2.a.b(4, "requestInAppReview (%s)", reviewService.c)
                val taskSource = b.c.b.c.a.h.m<Any>()
                reviewService.b.a(e_2(reviewService, taskSource, taskSource))
                val request = taskSource.a

                // Hand the result to the listener on the task's executor
                val listener = ReviewFlowListener(request, manager, activity)
                val executor: Executor = d_2.a
                request.b.a(f_2(executor, listener))
                request.c()
            }
            "turn_ads_off" -> {
                // Same Activity requirement as the rate branch.
                val activity = intentUtils.context as Activity
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
                // overridePendingTransition only takes effect right after startActivity or finish,
                // so it sits between them.
                activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                activity.finish()
            }
            "my_apps" -> {
                url = "https://play.google.com/store/apps/dev?id=0000000000000000000"
                intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // Without this check, startActivity would throw when no app can open the store
                // link.
                if (intent.resolveActivity(intentUtils.context.packageManager) == null) {
                    m.Z(intentUtils.context, R.string.no_app_to_handle_this_url)
                } else intentUtils.context.startActivity(intent)
            }
        }
        // Every click counts as handled, including keys no branch matches.
        return true
    }
}
