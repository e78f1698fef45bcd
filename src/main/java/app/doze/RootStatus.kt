package app.doze

import com.topjohnwu.superuser.Shell
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method switches to Dispatchers.IO, so callers on the main thread don't block while a shell
 * command runs.
 */
class RootStatus {

	suspend fun isGranted() = withContext(Dispatchers.IO) {
		Shell.rootAccess()
	}

	// Falls back to a plain "reboot" when "svc power reboot" fails
	suspend fun reboot() = withContext(Dispatchers.IO) {
		if (!su("svc power reboot").isSuccess) {
			su("reboot")
		}
	}

	// Runs the command in a non-root shell
	suspend fun sh(cmd: String) = withContext(Dispatchers.IO) {
		Shell.sh(cmd).exec()
	}

	suspend fun su(commands: String) = withContext(Dispatchers.IO) {
		Shell.su(commands).exec()
	}

}
