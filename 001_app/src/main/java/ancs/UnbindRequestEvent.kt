package ancs

/**
 * Handlers destructure deviceIdPair as (protocolDeviceId, reason).
 */
internal class UnbindRequestEvent(
    val deviceIdPair: com.oplus.ndsf.client.ValuePair,
) : AncsEvent(
    AncsEventType.UNBIND_REQUEST,
)
