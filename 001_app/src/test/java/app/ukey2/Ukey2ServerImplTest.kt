package app.ukey2

import app.ukey.Ukey2Client
import app.ukey.Ukey2Handler
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The UKEY2 exchange as PairHandshake runs it: client init (seeker getKey), server init (provider
 * handleClientFinish), client finish (seeker handshake), and the provider's handleClientInit on it.
 */
class Ukey2ServerImplTest {

    private fun serverInit(seeker: Ukey2Handler, provider: Ukey2Gateway): ByteArray {
        val clientInit = seeker.getKey().getOrThrow()
        return provider.handleClientFinish(clientInit).getOrThrow()
    }

    @Test
    fun bothSidesAgreeOnKeyAndIvAndATamperedFinishFails() {
        val seeker = Ukey2Handler(Ukey2Client())
        val provider = Ukey2Gateway(Ukey2ServerImpl())
        val seekerKeys = seeker.handshake(serverInit(seeker, provider)).getOrThrow()
        val providerKeys = provider.handleClientInit(seekerKeys.handshakeMsg).getOrThrow()
        assertArrayEquals(seekerKeys.key, providerKeys.key)
        assertArrayEquals(seekerKeys.iv, providerKeys.iv)
        assertTrue(seekerKeys.key.isNotEmpty() && seekerKeys.iv.isNotEmpty())

        val seeker2 = Ukey2Handler(Ukey2Client())
        val provider2 = Ukey2Gateway(Ukey2ServerImpl())
        val finish = seeker2.handshake(serverInit(seeker2, provider2)).getOrThrow().handshakeMsg.copyOf()
        finish[finish.size - 1] = (finish[finish.size - 1].toInt() xor 1).toByte()
        assertTrue(provider2.handleClientInit(finish).isFailure)
    }
}
