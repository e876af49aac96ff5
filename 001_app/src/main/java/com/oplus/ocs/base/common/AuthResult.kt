package com.oplus.ocs.base.common

/**
 * The outcome of authenticating a calling app: [errorCode] 1001 lets it in, and [authResult] then
 * holds the permission bits it was granted; other codes tell why it was refused (1002 bad auth
 * code, 1003 expired, 1004 no package or code, 1006 disabled, 1010 nothing matched).
 */
class AuthResult(
    val packageName: String?,
    val uid: Int,
    val pid: Int,
    val authResult: ByteArray?,
    val errorCode: Int
)
