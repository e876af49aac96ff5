/*
 * Carries an authentication result code and its optional permission bytes.
 */
package app.auth

class AuthResponse2 {

	var code: Int = 0

	var data: ByteArray? = null
}
