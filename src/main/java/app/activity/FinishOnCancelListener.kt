/*
 * Finishes the given Activity whenever the dialog this listener is set on is cancelled.
 */
package app.activity

import android.app.Activity
import android.content.DialogInterface

class FinishOnCancelListener(private val owner: Activity): DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        owner.finish()
    }
}
