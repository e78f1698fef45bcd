package app.doze.utils

import kotlinx.coroutines.CoroutineScope

suspend fun DozeUtils.disableMobileData() {
    // Mobile data is switched off through a root shell command.
    rootStatus.su("svc data disable")
    setState(disableDataKey)
}

/**
 * The form the workers call it in: withContext(Dispatchers.IO, DisableMobileData(dozeUtils)).
 */
internal class DisableMobileData(private val dozeUtils: DozeUtils) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = dozeUtils.disableMobileData()
}
