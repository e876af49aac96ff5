/*
 * When discovery dialogs become allowed, launches ShowAfterConfirmCoroutine on the client's scope;
 * false does nothing.
 */
package app.devicediscovery.controller

import kotlinx.coroutines.launch

internal class DiscoveryAllowHandler(
    private val client: DialogClientImpl
) : (Boolean) -> Unit {
    override fun invoke(allowDialogEnable: Boolean) {
        if (allowDialogEnable) {
            client.coroutineScope.launch {
                ShowAfterConfirmCoroutine(client).invoke()
            }
        }
    }
}
