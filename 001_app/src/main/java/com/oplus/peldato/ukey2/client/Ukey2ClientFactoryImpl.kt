package com.oplus.peldato.ukey2.client

import androidx.annotation.Keep
import app.ukey.HandshakeDelegate
import app.ukey.HandshakeDelegateFactory
import app.ukey.Ukey2Client

/**
 * Loaded by name by Ukey2ClientProvider; each build gives a new client-side UKEY2 handshake.
 */
@Keep
class Ukey2ClientFactoryImpl : HandshakeDelegateFactory {
    override fun build(): HandshakeDelegate = Ukey2Client()
}
