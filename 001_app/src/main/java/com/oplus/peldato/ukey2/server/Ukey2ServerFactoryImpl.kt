package com.oplus.peldato.ukey2.server

import androidx.annotation.Keep
import app.ukey2.Ukey2Delegate
import app.ukey2.Ukey2DelegateBuilder
import app.ukey2.Ukey2ServerImpl

/**
 * Loaded by name by Ukey2ServerProvider; each build gives a new server-side UKEY2 handshake.
 */
@Keep
class Ukey2ServerFactoryImpl : Ukey2DelegateBuilder {
    override fun build(): Ukey2Delegate = Ukey2ServerImpl()
}
