/*
 * Publishes into a LiveData builder scope whether the Shell library reports root access.
 */
package app.viewmodel.jobs

import androidx.lifecycle.LiveDataScope
import com.topjohnwu.superuser.Shell

class RootCheckJob : suspend (LiveDataScope<Boolean>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Boolean>) {
        // Emits the result of Shell.rootAccess() once.
        scope.emit(run { Shell.rootAccess() })
    }
}
