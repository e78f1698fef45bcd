package app.doze.utils

suspend fun DozeUtils.enableMobileData() {
    // Mobile data is switched back on through a root shell command.
    rootStatus.su("svc data enable")
    setState(enablingDataKey)
}
