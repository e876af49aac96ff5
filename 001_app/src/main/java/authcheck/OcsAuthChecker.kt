/*
 * Decides whether a calling app holds OCS permissions, using an OcsAuthManager that is looked up
 * in the service container on first use. verifyAuthority and checkPermission follow the same path.
 * They first try a shortcut that grants access at once. Otherwise, when CyraraPtcChannelManager
 * has no valid cached auth for the uid and package, they authenticate with the stored public key
 * and cache the returned permit bits. They then test one permission bit against that cached entry.
 * removePermission drops a package from both cache maps, which forces the next check to
 * authenticate again.
 */
package authcheck

import android.os.Binder
import android.provider.Settings
import app.auth.CyraraPtcChannelManager
import app.auth.CallerPackages
import app.auth.OcsAuthManager
import app.di3.ServiceContainer
import logging.Logger2 as ServiceSmartNetworking
import di.definition.DefinitionException
import logging.OcsLog

/**
 * 能力ocs.授权实现类
 */
internal class OcsAuthChecker : AuthChecker {

    companion object {
        private const val TAG = "OCS"
    }

    /**
     * Throws DefinitionException when no OcsAuthManager is registered; because Kotlin's lazy does
     * not store a thrown exception, the next access tries the lookup again.
     */
    private object AuthManagerResolver : () -> OcsAuthManager {
        override fun invoke(): OcsAuthManager {
            val instance = ServiceContainer.instance.registry.definitions.get(OcsAuthManager::class.java)
                ?: throw DefinitionException("can not resolve class: " + OcsAuthManager::class.java.name)
            return instance as OcsAuthManager
        }
    }

    private val authManagerLazy = lazy(AuthManagerResolver)

    /**
     * 校验返回值1001表示校验成功
     * 校验结果按包名缓存在内存中（不落盘）
     */
    override fun verifyAuthority(packageName: String, uid: Int, pid: Int): Boolean {
        val authManager = authManagerLazy.value
        // A preCheck result of 1001 grants access without resolving the caller package and without
        // touching the cache.
        if (authManager.preCheck(uid) == 1001) {
            OcsLog.verbose(TAG, "auth success in pre check")
            return true
        }
        val callerPackage = CallerPackages.getCallingPackageName(authManager.getContext(), uid, pid)
        // The cache is keyed by uid plus the caller package resolved from uid and pid, not by the
        // packageName argument, which is used only as the permission to test.
        if (!CyraraPtcChannelManager.hasValidAuth(uid, callerPackage)) {
            val systemSettingsReader = authManager.oplusService.value
            val publicKey = systemSettingsReader.getOcsAuthPublicKey()
            val authenticator = authManager.authenticator
            val authResult = authenticator?.authenticate(uid, callerPackage, publicKey, pid)
            // A null result, from a missing authenticator or from authenticate itself, denies
            // access.
            if (authResult == null) {
                OcsLog.debug("authResult is null")
                return false
            } else {
                if (authResult.code == 1001) {
                    authResult.data?.forEach {
                        OcsLog.info(TAG, "permitBits: ${Integer.toBinaryString(it.toInt())}")
                    }
                } else {
                    OcsLog.error(TAG, "authResult is not ok,error is ${authResult.code}")
                    return false

                }
                // Only results with code 1001 reach this point, so failed authentications are
                // never cached.
                CyraraPtcChannelManager.cacheAuth(uid, callerPackage, authResult.data)
                // The !! assumes cacheAuth just stored an entry for callerPackage; without one
                // this throws NullPointerException.
                return OcsAuthManager.checkPermissionBit(
                    packageName,
                    CyraraPtcChannelManager.permitBitsMap[callerPackage]!!
                )
            }
        } else {
            return OcsAuthManager.checkPermissionBit(
                packageName,
                CyraraPtcChannelManager.permitBitsMap[callerPackage]!!
            )
        }
    }

    /**
     * 对接三方接入者的校验接口；缓存有效时直接按缓存的权限位判断
     * 本应用包名跳过校验
     */
    override fun checkPermission(packageName: String): Boolean {
        val authManager = authManagerLazy.value
        OcsLog.info(TAG, "checkPermission $packageName")
        // A call naming this app's own package is granted at once, before any Binder identity is
        // read.
        if (packageName == authManager.getContext().packageName) {
            OcsLog.verbose(TAG, "auth success in pre check")
            return true
        }

        // Any nonzero value of the authentication_state secure setting grants access and skips
        // authentication.
        if (Settings.Secure.getInt(
                authManager.getContext().contentResolver,
                "authentication_state",
                0
            ) != 0
        ) {
            ServiceSmartNetworking.logInfo("PTC.OCS.OCS", "reject authenticate")
            OcsLog.verbose(TAG, "auth success in pre check")
            return true
        }

        // These are the identity of the current Binder transaction; outside one they are this
        // process's own uid and pid.
        val uid = Binder.getCallingUid()
        val pid = Binder.getCallingPid()

        // Here the cache is keyed by the packageName argument itself, and the bit tested is always
        // the same fixed permission.
        if (!CyraraPtcChannelManager.hasValidAuth(uid, packageName)) {

            val systemSettingsReader = authManager.oplusService.value
            val publicKey = systemSettingsReader.getOcsAuthPublicKey()
            val authenticator = authManager.authenticator
            val authResult = authenticator?.authenticate(uid, packageName, publicKey, pid)
            if (authResult == null) {
                OcsLog.debug("authResult is null")
                return false
            } else {
                if (authResult.code == 1001) {
                    authResult.data?.forEach {
                        OcsLog.info(TAG, "permitBits: ${Integer.toBinaryString(it.toInt())}")
                    }
                } else {
                    OcsLog.error(TAG, "authResult is not ok,error is ${authResult.code}")
                    return false
                }
                CyraraPtcChannelManager.cacheAuth(uid, packageName, authResult.data)
                return OcsAuthManager.checkPermissionBit(
                    "com.heytap.accessory.permission.AWAKENABLE",
                    CyraraPtcChannelManager.permitBitsMap[packageName]!!
                )
            }
        } else {
            return OcsAuthManager.checkPermissionBit(
                "com.heytap.accessory.permission.AWAKENABLE",
                CyraraPtcChannelManager.permitBitsMap[packageName]!!
            )
        }
    }

    /**
     * 查询现有的权限结果
     */
    override fun queryPermitState(uid: Int, pid: Int): Int {
        return authManagerLazy.value.authenticate(uid, pid)
    }

    override fun removePermission(packageName: String) {
        val authManager = authManagerLazy.value
        CyraraPtcChannelManager.permitBitsMap.remove(packageName)
        CyraraPtcChannelManager.authRecordMap.remove(packageName)
    }
}
