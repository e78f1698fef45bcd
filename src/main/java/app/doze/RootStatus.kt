package app.doze

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Every method switches to Dispatchers.IO, so callers on the main thread don't block while a shell
 * command runs.
 */
class RootStatus {

	suspend fun isGranted() = withContext(Dispatchers.IO) {
		b.e.a.a.a()
	}

	// Falls back to a plain "reboot" when "svc power reboot" fails
	suspend fun reboot() = withContext(Dispatchers.IO) {
		if (!su("svc power reboot").c()) {
			su("reboot")
		}
	}

	// Runs the command in a non-root shell
	suspend fun sh(cmd: String) = withContext(Dispatchers.IO) {
		val job = b.e.a.b.g(false)
		job.g.add(b.e.a.b.c(arrayOf(cmd)))
		job.a()
	}

	suspend fun su(cmd: String) = withContext(Dispatchers.IO) {
		b.e.a.a.b(cmd).a()
	}

}
