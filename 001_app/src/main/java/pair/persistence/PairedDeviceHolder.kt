/*
 * Wraps an SpDeviceIdRepository, exposed as source, with no behaviour of its own.
 */
package pair.persistence

internal class PairedDeviceHolder(
    val source: SpDeviceIdRepository,
)
