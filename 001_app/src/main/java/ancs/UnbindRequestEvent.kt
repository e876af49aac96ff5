/*
 * Carries the protocol device to unbind and a reason string, typed UNBIND_REQUEST.
 */
package ancs

internal class UnbindRequestEvent(
    val deviceIdPair: Pair<app.contract.ProtocolDeviceId, String>,
) : AncsEvent(
    AncsEventType.UNBIND_REQUEST,
)
