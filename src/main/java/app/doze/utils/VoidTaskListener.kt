package app.doze.utils

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object VoidTaskListener : OnCompleteListener<Void> {
    // Nothing to do once the task completes
    override fun onComplete(task: Task<Void>) {
    }
}
