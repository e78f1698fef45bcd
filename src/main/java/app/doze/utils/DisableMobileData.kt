package app.doze.utils

import kotlinx.coroutines.CoroutineScope

suspend fun DozeUtils.disableMobileData() {
    // Mobile data is switched off through a root shell command.
    // The change is recorded only when the command ran.
    if (rootStatus.su("svc data disable").isSuccess)
        setState(disableDataKey)
}

// The block the workers hand to withContext.
class DisableMobileData(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.disableMobileData()
}
