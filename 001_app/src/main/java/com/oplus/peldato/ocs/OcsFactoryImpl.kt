/*
 * Implements AuthenticatorFactory by constructing a new AuthenticatorImpl with the given context
 * on every build call; nothing is cached.
 */
package com.oplus.peldato.ocs

import android.content.Context
import androidx.annotation.Keep
import app.auth.Authenticator
import app.auth.AuthenticatorFactory
import app.auth.AuthenticatorImpl

@Keep
class OcsFactoryImpl : AuthenticatorFactory {
    override fun build(context: Context): Authenticator {
        return AuthenticatorImpl(context)
    }
}
