/*
 * Logs how many iPhones the registry's database lists as bound, under the AncsClient tag.
 */
package ancs

import app.log5.DiscLog

class LogBoundDevicesAction(val client: AncsClient) : Function0<Unit> {
    override operator fun invoke() {
        DiscLog.logErrorWithTag(
            tag = "AncsClient",
            msg = "(${client.deviceTerminalRegistry.getBoundIPhoneFromDB().size}) devices bound to ANCS",
        )
    }
}
