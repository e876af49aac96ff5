/*
 * Decides whether a calling app may use the service and returns a result code with optional data.
 * authenticate first loads any stored record for the uid from the Room authentication database. It
 * then resolves the package name and tries, in order, a system-uid check, a platform-signature
 * match, the stored record, and finally verification of the Base64 codes read from the app's
 * manifest meta-data. Each later step runs only while authResult is still null, so the first step
 * that produces a result ends the chain. After successful code verification the request is handed
 * to AuthLauncher, and the outcome is copied into an AuthResponse2.
 */
package app.auth

import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.auth.dao.AuthDaoImpl
import app.auth.record.AuthRecord
import app.codec.CommonUtils
import app.util2.SystemPropertyUtils
import auth.AuthLauncher
import logging.OcsLog as AuthLog
import capability.SignatureUtils
import com.oplus.ocs.authenticate.data.AuthenticationDb
import com.oplus.ocs.base.common.AuthResult
import java.util.Base64
import java.util.HashMap

class AuthenticatorImpl(val context: Context) : Authenticator{

	override fun authenticate(uid: Int, requestedPackage: String?, publicKey: String, pid: Int): AuthResponse2? {

		// This flag is passed to AuthLauncher later; it is turned off when the system property
		// check reports the domestic area.
		var enableMainThreadAccess = true

		if (SystemPropertyUtils.isDomesticArea()) {
			enableMainThreadAccess = false
		}

		//open the authentication database once
		if (AuthenticationDb.instance == null) {
			synchronized(AuthenticationDb::class.java) {
				if (AuthenticationDb.instance == null) {
					AuthenticationDb.instance = Room.databaseBuilder(
						context.applicationContext,
						AuthenticationDb::class.java,
						"authentication.db"
					).allowMainThreadQueries().fallbackToDestructiveMigration().build()
				}
			}
		}

		// The cast to AuthDaoImpl exposes its Room database, so the query below runs directly
		// against it.
		val authenticationDbProviderDao = AuthenticationDb.instance.authenticationDbDao() as AuthDaoImpl

		//load the stored record of the uid
		val query = RoomSQLiteQuery.acquire(
			"SELECT * FROM a_e WHERE a_e.uid = (?)AND a_e.capability_name = (?)",
			2
		)
		query.bindLong(1, uid.toLong())
		query.bindString(2, "OAF_CLIENT")
		val database = authenticationDbProviderDao.database
		database.assertNotSuspendingTransaction()
		val cursor = DBUtil.query(database, query, false, null)
		var authRecord: AuthRecord? = null
		try {
			val idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mId")
			val authCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auth_code")
			val enableIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_enable")
			val uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid")
			val capabilityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "capability_name")
			val expirationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiration")
			val permissionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "permission")
			val lastUpdateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_update_time")
			val cacheTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cache_time")
			val pidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pid")
			// Only the first matching row is read; with no row, authRecord stays null and the
			// stored-record check below is skipped.
			if (cursor.moveToFirst()) {
				authRecord = AuthRecord(
					cursor.getString(authCodeIndex),
					cursor.getInt(enableIndex) != 0,
					cursor.getInt(uidIndex),
					cursor.getString(capabilityIndex),
					cursor.getLong(expirationIndex),
					cursor.getBlob(permissionIndex),
					cursor.getLong(lastUpdateIndex),
					cursor.getLong(cacheTimeIndex),
					cursor.getInt(pidIndex)
				)
				authRecord.id = cursor.getInt(idIndex)
			}
		} finally {
			// Closing the cursor and releasing the pooled query happen even when
			// getColumnIndexOrThrow throws for a missing column.
			cursor.close()
			query.release()
		}

		//The third party application requests the ocs Authentication service.
		//If packageName is empty, the actual package name corresponding to the uid needs to be obtained.
		val packageName: String? = if (TextUtils.isEmpty(requestedPackage)) context.packageManager.getNameForUid(uid) else requestedPackage

		//do check
		var authResult: AuthResult? = null

		// An empty package name, whether passed in or taken from getNameForUid, gives 1004 and
		// bypasses every later check.
		if (TextUtils.isEmpty(packageName)) {
			AuthLog.error("Authentication", "get target packageName is empty")
			authResult = AuthResult("", uid, pid, ByteArray(0), 1004)
		}

		//Applications running as the system uid in any user are allowed directly
		val userId = uid / 100000
		// Each user gets a block of 100000 uids, so this recovers the per-user app id; for
		// example, uid 1101000 gives user 11 and app id 1000, which is the system uid.
		val appId = uid - userId * 100000
		if (appId == Process.SYSTEM_UID && authResult == null) {
			authResult = AuthResult(
				packageName,
				uid,
				pid,
				AuthLauncher.MASK_BYTES,
				1001
			)
		}
		AuthLog.verbose(
			"Authentication",
			"Authentication checkAuthCode packageName = $packageName Uid = $uid Pid = $pid"
		)

		//get sha1 for packageName
		if (authResult == null) {
			// The caller passes if any of its signing certificates also signs the platform package
			// "android"; the first match gives 1001 with the mask bytes.
			val signatures = SignatureUtils.getSignatures(context, packageName!!)
			val systemSignatures = SignatureUtils.getSignatures(context, "android")
			val systemLists = listOf(*systemSignatures)
			//check sha1
			for (signature in signatures) {
				if (systemLists.contains(signature)) {
					AuthLog.verbose("Authentication", "checkSHA1isSystem = success")
					authResult = AuthResult(
						packageName, uid,
						pid, AuthLauncher.MASK_BYTES,
						1001
					)
					break
				}
			}

			if (authResult == null) {
				//get authCode from PackageManager
				var authCode = ""
				//get target application meta data
				try {
					// A missing package is only logged and leaves authCode empty.
					val metaData = context.packageManager.getApplicationInfo(
						packageName!!, PackageManager.GET_META_DATA
					).metaData
					if (metaData == null) {
						AuthLog.error("PackageUtils", "target meta-data was null")
					} else {
						val keys: Set<String?>? = metaData.keySet()
						if (keys == null || keys.size == 0) {
							AuthLog.error("PackageUtils", "metaData set is null")
						} else {
							//If the target application is a middleware application
							val isMiddleware = metaData.getBoolean("com.oplus.ocs.support_middleware")
							//Only the first key that names an authentication code is used
							for (key in keys) {
								// Only the first key ending with the auth-code suffix is examined,
								// because the break at the end of the loop fires after it even
								// when its value is empty.
								if (!key!!.endsWith("ocs.oaf.AUTH_CODE")) {
									continue
								}
								val value = metaData.getString(key)
								if (!TextUtils.isEmpty(value)) {    //get authentication code successfully
									//If the target application is a third-party application,
									// you can directly obtain the authentication code.
									//else the target application is a middleware application,
									// obtain the corresponding authentication code according to the pkg name.
									if (!isMiddleware) {
										authCode = value!!
									} else {
										//Check whether there is a ';'. If yes, split the string into an array.
										// Otherwise, directly take the authentication code after packageName.
										val items = value!!.split(";").dropLastWhile { it.isEmpty() }
										// With one entry, the text after the package name and one
										// separator character is taken, so "com.a X1" for com.a
										// gives "X1". With several entries, such as "com.a
										// X1;com.b X2", the entry whose first space-separated word
										// equals packageName supplies its code.
										if (items.size == 1) {
											authCode = items[0].substring(packageName.length + 1)
										} else if (items.size > 1) {
											//If there are multiple authentication ID codes, match the corresponding pkg name.
											for (item in items) {
												val split = item.split(" ").dropLastWhile { it.isEmpty() }
												if (split.size == 2 && split[0] == packageName) {
													authCode = item.substring(packageName.length + 1)
													break
												}
											}
										}
									}
								}
								break
							}
						}
					}
				} catch (e: PackageManager.NameNotFoundException) {
					AuthLog.error("PackageUtils", "Unable to fetch metadata from teh manifest " + e.message)
				}
				// No usable auth code gives 1004.
				if (TextUtils.isEmpty(authCode)) {
					if (TextUtils.isEmpty("")) {
						AuthLog.error("Authentication", "get target application authCode is empty")
						authResult = AuthResult(packageName, uid, pid, ByteArray(0), 1004)
					} else {
						authCode = ""
					}
				}

				//check the database
				if (authResult == null) {
					if (authRecord != null) {
						// A stored record applies only if its code is non-empty, appears within
						// the manifest code, and was saved for this uid.
						if (!TextUtils.isEmpty(authRecord.authCode) && authCode.contains(authRecord.authCode)
							&& uid == authRecord.uid
						) {
							AuthLog.error("Authentication", "database is not empty")
							//A stored record is used while it is not expired, enabled and within its cache time.
							val nowDate = System.currentTimeMillis()
							// The checks run in order: a past expiration gives 1003, a disabled
							// record gives 1006, and a record still inside its cache window gives
							// 1001 with its stored permission bytes.
							if (authRecord.expiration < nowDate) {
								authResult = AuthResult(
									packageName, uid,
									pid, ByteArray(0), 1003
								)
							} else {
								if (!authRecord.enabled) {
									authResult = AuthResult(
										packageName, uid,
										pid, ByteArray(0), 1006
									)
								} else {
									// cacheTime is in seconds and lastUpdateTime in milliseconds,
									// so cacheTime 3600 keeps the record valid for one hour after
									// the last update. Once that window has passed, authResult
									// stays null and the manifest codes are verified instead.
									if (authRecord.cacheTime * 1000L + authRecord.lastUpdateTime > System.currentTimeMillis()) {
										AuthLog.error("Authentication", "database check ok")
										authResult = AuthResult(
											packageName, uid,
											pid, authRecord.permission, 1001
										)
									}
								}
							}
						}
					}
				}
				// check the authCode
				if (authResult == null) {
					// Several codes may be separated by ';'. Trailing empty pieces are dropped,
					// and each remaining code is tried until one yields 1001.
					val items = authCode.split(";").dropLastWhile { it.isEmpty() }
					if (items.size > 0) {
						for (item in items) {
							try {
								//Decode one code: a flag byte, the signed data and 4 or 8 trailing bytes
								val decodeByte = Base64.getDecoder().decode(item)
								val packageBytes: ByteArray = byteArrayOf(decodeByte.get(0))
								// The low bit of the first decoded byte selects the layout. Adding
								// 0x100 forces a nine-digit binary string, dropping its first
								// digit leaves eight, and the last digit is the flag. For example,
								// byte 0x03 gives "100000011", then "00000011", then "1", so
								// multiSigned is true.
								val packageType: Int =
									(packageBytes[0].toInt() and 0xff) + 0x100
								val packageBinary: String =
									java.lang.Integer.toBinaryString(packageType)
										.substring(1)
								val packageNum: String = packageBinary.substring(7)

								var multiSigned = false
								if (Integer.parseInt(packageNum) == 1) {
									multiSigned = true
								}
								val version: ByteArray = byteArrayOf(6)
								val expirationTime = ByteArray(4)
								// Only the multi-signed layout fills expirationTime from the last
								// four bytes; otherwise it stays four zero bytes, which is what a
								// success then returns.
								if (multiSigned) {
									System.arraycopy(decodeByte, decodeByte.size - 4, expirationTime, 0, 4)
								}

								val realmCode = ByteArray(4)
								val realmCodeData: ByteArray
								// For 40 decoded bytes, the multi-signed layout takes bytes 1 to
								// 31 as signed data and bytes 32 to 35 as realmCode. The other
								// layout takes bytes 1 to 35 as data and bytes 36 to 39 as
								// realmCode.
								if (multiSigned) {
									System.arraycopy(decodeByte, decodeByte.size - 8, realmCode, 0, 4)
									realmCodeData = ByteArray(decodeByte.size - 9)
									System.arraycopy(decodeByte, 1, realmCodeData, 0, decodeByte.size - 9)
								} else {
									System.arraycopy(decodeByte, decodeByte.size - 4, realmCode, 0, 4)
									realmCodeData = ByteArray(decodeByte.size - 5)
									System.arraycopy(decodeByte, 1, realmCodeData, 0, decodeByte.size - 5)
								}

								//check whether the signature is correct
								if (!CommonUtils.verifySignatures(
										context, packageName, multiSigned, packageBytes,
										version, realmCode, expirationTime, realmCodeData, signatures, publicKey
									)) {
									// A failed signature check gives 1002 for this code, and the
									// loop moves on to the next one.
									authResult = AuthResult(
										packageName, uid,
										pid, ByteArray(0), 1002
									)
								} else {
									//get expiration data long type
									val status: Int = ((realmCode[0].toInt() shl 24 and -0x1000000)
											or (realmCode[1].toInt() shl 16 and 0xff0000)
											or (realmCode[2].toInt() shl 8 and 0xff00)
											or (realmCode[3].toInt() and 0xff))
									// realmCode is read as a big-endian signed int of seconds and
									// scaled to milliseconds, so bytes 00 00 01 00 give 256 s, or
									// 256000 ms. A value with the top bit set is negative and
									// therefore counts as expired.
									val expiredTimes = status.toLong() * 1000
									//expired
									val nowDate = System.currentTimeMillis()
									if (expiredTimes < nowDate) {
										authResult = AuthResult(
											packageName, uid,
											pid, ByteArray(0), 1003
										)
									} else {
										//signature and expired date check ok, do permission check
										val authMap = HashMap<String, AuthRecord?>()
										// Each map is keyed by the whole authCode string rather
										// than the single item that passed, and authMap carries
										// the stored record, which may be null.
										val uidMap = HashMap<String, Int?>()
										val packageMap = HashMap<String, String?>()
										//add target request message into hashMap
										packageMap[authCode] = packageName
										uidMap[authCode] = uid
										authMap[authCode] = authRecord

										// AuthLauncher is reached only after the signature and
										// expiry checks pass, and it receives the domestic-area
										// flag computed at the start.
										AuthLauncher.startAuthentication(
											pid, context, authCode, authMap, uidMap, packageMap,
											enableMainThreadAccess
										)
										AuthLog.verbose("Authentication", "permission check ok")
										authResult = AuthResult(packageName, uid, pid, expirationTime, 1001)
									}
								}
							} catch (e: Exception) {
								// Any exception, such as invalid Base64 or a code too short for
								// the copy offsets, counts as a 1002 failure for that item.
								AuthLog.error("Authentication", "check key get exception " + e.message)
								authResult = AuthResult(
									packageName, uid,
									pid, ByteArray(0), 1002
								)
							}
							// Every branch above sets authResult. The first 1001 stops the loop;
							// otherwise the failure code of the last item is kept.
							if (authResult!!.errorCode == 1001) {
								break
							}
							AuthLog.info(
								"Authentication",
								"auth result is not ok, error code is " + authResult.errorCode
							)
						}
					}
				}

				// get authentication code and signature failed
				if (authResult == null) {
					// This is reached only when the code list yielded no items, for example an
					// auth code made only of ';' characters, so no check set a result.
					authResult = AuthResult(
						packageName, uid,
						pid, ByteArray(0), 1010
					)
				}
			}
		} else {
			AuthLog.verbose("Authentication", "checkPkg = " + authResult.errorCode)
		}

		val response = AuthResponse2()
		// The outer branch is entered only when authResult was already set, and the inner path
		// ends with the 1010 fallback, so authResult is non-null here.
		response.code = authResult!!.errorCode
		response.data = authResult.authResult
		return response
	}
}
