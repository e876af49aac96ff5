/*
 * Declares one check of a caller by uid, package, public key and pid.
 */
package app.auth

interface Authenticator {

	fun authenticate(uid: Int, requestedPackage: String?, publicKey: String, pid: Int): AuthResponse2?
}
