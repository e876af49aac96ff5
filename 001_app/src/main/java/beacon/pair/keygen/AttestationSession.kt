/*
 * Builds a one-off attestation context. It makes a 32-character nonce with SecureRandom from 62
 * letters and digits, and keeps the caller's data. It also keeps the "attestation" proxy taken
 * from the NDSF client's service map.
 */
package beacon.pair.keygen

import android.content.Context
import com.oplus.ndsf.client.AttestationProxy
import com.oplus.ndsf.client.NdsfClient
import app.di3.ServiceContainer
import di.definition.DefinitionException
import java.security.SecureRandom

class AttestationSession(val data: ByteArray) {
    val nonce: String
    val proxy: AttestationProxy

    init {
        val random = SecureRandom()
        val builder = StringBuilder()
        for (i in 0..31) {
            val charIndex = random.nextInt("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".length)
            builder.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".get(charIndex))
        }
        this.nonce = builder.toString()
        val clazz = Context::class.java
        // The Context is resolved from the service container. If it cannot be resolved,
        // DefinitionException is thrown and construction fails. A missing map entry makes the
        // non-null cast throw.
        val context = lazy {
            ServiceContainer.registry.resolver.resolve(clazz) as Context?
                ?: throw DefinitionException("can not resolve class: " + clazz.name)
        }
        this.proxy = (NdsfClient.getInstance(context.value).services as Map<Any?, Any?>).get("attestation") as AttestationProxy
    }
}
