package app.auth

import java.util.concurrent.ConcurrentHashMap

/**
 * The in-memory cache of OCS authentication results, by calling package (nothing is written to
 * disk): the uid that was authenticated and the permission bits the authenticator granted. A
 * cached result counts only for the same uid; removing a package drops both entries.
 */
object CyraraPtcChannelManager {
    @JvmField
    val permitBitsMap: ConcurrentHashMap<String, ByteArray> = ConcurrentHashMap()

    @JvmField
    val authRecordMap: ConcurrentHashMap<String, Int> = ConcurrentHashMap()

    @JvmStatic
    fun hasValidAuth(uid: Int, packageName: String?): Boolean =
        packageName != null && authRecordMap[packageName] == uid && permitBitsMap.containsKey(packageName)

    @JvmStatic
    fun cacheAuth(uid: Int, packageName: String?, permitBits: ByteArray?) {
        if (packageName == null || permitBits == null) return
        permitBitsMap[packageName] = permitBits
        authRecordMap[packageName] = uid
    }

    // The names OcsAuthManager uses for the same two calls.
    @JvmStatic
    fun hasPermission(uid: Int, packageName: String?): Boolean = hasValidAuth(uid, packageName)

    @JvmStatic
    fun savePermission(uid: Int, packageName: String?, permitBits: ByteArray?) = cacheAuth(uid, packageName, permitBits)
}
