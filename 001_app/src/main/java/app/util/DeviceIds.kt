/*
 * Contract for reading device ids (DUID, OAID, GUID). Every getter may return null.
 */
package app.util

interface DeviceIds {
    fun getDuid(): String?
    fun fetchDuid(): String?
    fun getOaid(): String?
    fun getGuid(): String?
}
