/*
 * Factory that satisfies KeyExchangerBuilder by handing out a new AttestationBackendImpl on every
 * build call.
 */
package com.oplus.peldato.cryptography

import androidx.annotation.Keep
import app.pairing.KeyExchanger
import app.pairing.KeyExchangerBuilder
import attestation.AttestationBackendImpl

@Keep
class CryptographyManagerFactoryImpl : KeyExchangerBuilder {
    override fun build(): KeyExchanger {
        return AttestationBackendImpl()
    }
}
