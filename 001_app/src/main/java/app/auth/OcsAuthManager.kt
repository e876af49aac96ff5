/*
 * Gates callers by uid and pid, calling an Authenticator only when cheaper checks do not settle
 * the result. authenticate runs preCheck first. It then skips the authenticator when
 * CyraraPtcChannelManager already grants the caller's package; otherwise it passes the public key
 * from the resolved settings reader and saves the returned data on code 1001. checkPermissionBit
 * separately tests one bit of a permission byte array.
 */
package app.auth

import android.content.Context
import android.content.pm.PackageManager
import android.provider.Settings
import app.codec.CommonUtils
import app.di3.ServiceContainer
import di.definition.DefinitionException
import logging.OcsLog
import peldato.config.SystemSettingsReader
import app.logging2.ConnectionLog as PtcLog

class OcsAuthManager(@JvmField val authenticator: Authenticator?) {

	@JvmField
	val oplusService = CommonUtils.lazyInit(OplusServiceResolver)

	@JvmField
	val context = CommonUtils.lazyInit(ContextResolver)

	fun getContext(): Context {
		return context.value as Context
	}

	/**
	 * Get the target application uid
	 *
	 * @param clientId the package name, or null for this application
	 * @return the uid, or 0 when the package is not found
	 */
	fun getUid(clientId: String?): Int {
		// A missing package is logged and yields 0.
		var uid = 0
		try {
			uid = getContext().packageManager.getApplicationInfo(
				clientId ?: getContext().packageName,
				PackageManager.GET_META_DATA
			).uid
		} catch (e: PackageManager.NameNotFoundException) {
			OcsLog.error("OCS", "exception in getUid is $e")
		}
		return uid
	}

	fun preCheck (uid: Int): Int {
		val noAuth = 1001
		val isAuth = -1
		// Returns 1001 for uids 1000 and 1001, the uid of System UI, this app's own uid, or when
		// the secure setting authentication_state is non-zero; otherwise it returns -1, and
		// authenticate continues.
		return if(uid == 1000 || uid == 1001 || uid == getUid("com.android.systemui") ||
		uid == getUid(null)) noAuth
		else if (Settings.Secure.getInt(getContext().contentResolver, "authentication_state", 0) != 0) {
			PtcLog.v("PTC.OCS.OCS", "reject authenticate")
			noAuth
		}
		else isAuth
	}

	/**
	 * Whether the client needs to be authenticated, the front-end client needs to be authenticated,
	 * and the system application does not need to be authenticated
	 *
	 * @param uid the caller's uid
	 * @param pid the caller's pid
	 * @return 1001 when the caller is allowed, otherwise an error code
	 */
	fun authenticate(uid: Int, pid: Int): Int {

		val result = preCheck(uid)

		if (result == 1001) {
			OcsLog.verbose("OCS", "auth success in pre check")
			return result
		}

		OcsLog.verbose("OCS", "auth check in ocs")
		val packageName = CallerPackages.getCallingPackageName(getContext(), uid, pid)
		// A permission already held for this uid and package returns 1001 without calling the
		// authenticator.
		if (!CyraraPtcChannelManager.hasPermission(uid, packageName)) {
			val publicKey = (oplusService.value as SystemSettingsReader).getOcsAuthPublicKey()
			val authResult =
				authenticator?.authenticate(uid, packageName, publicKey, pid)
					?: run {
						OcsLog.debug("check authResult is null")
						return 1
					}
			if (authResult.code == 1001) {
				// Only a 1001 result has its data saved through CyraraPtcChannelManager.
				CyraraPtcChannelManager.savePermission(uid, packageName, authResult.data)
			}
			return authResult.code
		}
		return 1001
	}

	companion object {
		/**
		 * Unknown keys are refused. If the top bit of byte 0 is set, every known key passes.
		 * Otherwise bits are numbered from the most significant bit of each byte, so index 10
		 * reads byte 1 shifted right by 5.
		 */
		fun checkPermissionBit(key: String, permissionBit: ByteArray): Boolean {
			val index = AccessoryPermissions.permissionCodes
			val permissionIndex = if (index.containsKey(key)) index[key] ?: -1 else -1
			OcsLog.info("OCS","permissionCheck: $permissionIndex")
			if (permissionIndex < 0) {
				OcsLog.info("OCS", "not support the method")
				return false
			}

			val b0 = permissionBit[0].toInt()
			if (b0 shr 7 and 0x01 == 1) {
				OcsLog.info("OCS", "isPrivateAllow")
				return true
			}

			val bytePos = permissionIndex / 8
			val bitPos = permissionIndex % 8

			val byteValue = permissionBit[bytePos].toInt()
			val currentBitPos = 7 - bitPos

			OcsLog.info("OCS", "BytePos: $bytePos, BitPos: $bitPos, Byte: $byteValue, currentBitPos: $currentBitPos")
			return (byteValue shr currentBitPos and 0x01) == 1
		}
	}

	/**
	 * Throws DefinitionException when the container has no SystemSettingsReader.
	 */
	object OplusServiceResolver : () -> SystemSettingsReader {

		override fun invoke(): SystemSettingsReader {
			return ServiceContainer.registry.resolver.resolve(SystemSettingsReader::class.java)
				?: throw DefinitionException("can not resolve class: " + SystemSettingsReader::class.java.name)
		}
	}

	object ContextResolver : () -> Any {

		override fun invoke(): Any {
			return ServiceContainer.registry.resolver.resolve(Context::class.java)
				?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
		}
	}
}
