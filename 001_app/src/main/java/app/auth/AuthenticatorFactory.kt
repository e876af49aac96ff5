/*
 * Builds an Authenticator from an Android Context, leaving the choice of implementation open.
 */
package app.auth

import android.content.Context

interface AuthenticatorFactory {

	fun build(context: Context): Authenticator
}
