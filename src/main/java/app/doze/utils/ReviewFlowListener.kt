package app.doze.utils

import android.app.Activity
import android.content.Intent
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/**
 * Launches the in-app review flow once the review request task has succeeded.
 */
class ReviewFlowListener(
    private val task: Task<ReviewInfo>,
    private val reviewManager: ReviewManager,
    private val activity: Activity
) : OnCompleteListener<ReviewInfo> {

    /**
     * Nothing is launched unless the task succeeded; its result is read only after that check.
     */
    override fun onComplete(it: Task<ReviewInfo>) {
        if (task.isSuccessful) {
            val reviewInfo: ReviewInfo = task.result
            val launchTask = reviewManager.launchReviewFlow(activity, reviewInfo)
            launchTask.addOnCompleteListener(VoidTaskListener)
        }
    }
}
