package app.doze.utils

suspend fun DozeUtils.disableMobileData() {
    // Mobile data is switched off through a root shell command.
    rootStatus.su("svc data disable")
    setState(disableDataKey)
}
