package app.doze.utils

import android.app.Activity
import android.content.Intent
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.google.android.play.core.review.ReviewInfo

/**
 * Launches the in-app review flow once the review request task has succeeded.
 */
class ReviewFlowListener(
    private val task: b.c.b.c.a.h.p<ReviewInfo>,
    private val reviewManager: b.c.b.c.a.f.c_2,
    private val activity: Activity
) : b.c.b.c.a.h.a<ReviewInfo> {

    /**
     * Nothing is launched unless task.e() is true; task.d() is read only after that check.
     */
    override fun a(it: b.c.b.c.a.h.p<ReviewInfo>) {
        if (task.e()) {
            val reviewInfo: ReviewInfo = task.d()
            val reviewActivityIntent = Intent(activity, PlayCoreDialogWrapperActivity::class.java).apply {
                putExtra("confirmation_intent", reviewInfo.b())
                // Passes the caller's current system UI visibility along with the confirmation
                // intent.
                putExtra("window_flags", activity.window.decorView.windowSystemUiVisibility)
            }
            val reviewFlowTask = b.c.b.c.a.h.m<Any>()
            // The receiver ties reviewFlowTask to reviewManager.b and is attached before
            // startActivity so the started activity gets it.
            val resultReceiver = b.c.b.c.a.f.b_2(reviewManager.b, reviewFlowTask)
            reviewActivityIntent.putExtra("result_receiver", resultReceiver)
            activity.startActivity(reviewActivityIntent)
            val launchTask = reviewFlowTask.a
            launchTask.b.a(b.c.b.c.a.h.f_2(b.c.b.c.a.h.d_2.a, VoidTaskListener))
            launchTask.c()
        }
    }
}
