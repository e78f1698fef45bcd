package app.activity

import androidx.lifecycle.Observer
import com.cynetor.doze.activities.SplashActivity

//used in SplashActivity, via initAndStartContinuation
class RootGrantedObserver(private val activity: SplashActivity): Observer<Boolean> {
    override fun onChanged(areWeGranted: Boolean) {
        // False values are ignored, so the dialog stays up until a true value arrives.
        if (areWeGranted) {
            //This should now hide itself and direct the user to the app.
            activity.rootDialog.dismiss()

            // Restarts the startup flow with the current root check result.
            activity.rootViewModel.rootCheck().observe(activity) { rootAccess ->
                activity.initAndStart(rootAccess)
            }
        }
    }
}
