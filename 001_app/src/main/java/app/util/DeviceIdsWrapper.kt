/*
 * Null-tolerant front for DeviceIds: without a delegate, both calls return null.
 */
package app.util

class DeviceIdsWrapper(val delegate: DeviceIds? = null) {
    fun getDuid(): String? = delegate?.getDuid()

    suspend fun fetchDuidAsync(): String? = delegate?.fetchDuid()
}
