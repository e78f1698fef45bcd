/*
 * Polls the dump and write-secure-settings checks on the IO dispatcher. It emits false after each
 * failed round and true once both pass, then it stops.
 */
package app.viewmodel.jobs

import app.doze.DumpPermissionCheck
import app.doze.WriteSecureSettingsCheck
import com.cynetor.doze.viewmodels.SplashViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class PermissionsGrantedJob(private val viewModel: SplashViewModel) : suspend (FlowCollector<Boolean>) -> Unit {

        override suspend fun invoke(scope: FlowCollector<Boolean>) {
            var isDumpGranted = withContext(Dispatchers.IO) {
                DumpPermissionCheck(viewModel.contextHolder).hasDumpPermission()
            }
            do {
                var isAllGranted = false
                // The secure-settings check runs only after the dump check passes, so a failed
                // dump check alone yields false.
                if (isDumpGranted) {
                    isAllGranted = withContext(Dispatchers.IO) {
                        WriteSecureSettingsCheck(viewModel.contextHolder).hasWriteSecureSettings()
                    }
                }
                scope.emit(isAllGranted)
                // The one-second wait also follows the final true emission before the job returns.
                delay(1000)
                // Only the dump check is rerun here. The secure-settings check repeats in the next
                // round.
                if (!isAllGranted)
                    isDumpGranted = withContext(Dispatchers.IO) {
                        DumpPermissionCheck(viewModel.contextHolder).hasDumpPermission()
                    }
            } while (!isAllGranted)
        }
    }
