package app.doze.utils

import kotlinx.coroutines.CoroutineScope

suspend fun DozeUtils.enableMobileData() {
    // Mobile data is switched back on through a root shell command.
    // The change is recorded only when the command ran.
    if (rootStatus.su("svc data enable").isSuccess)
        setState(enablingDataKey)
}

// The block the workers hand to withContext.
class EnableMobileData(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.enableMobileData()
}
