/*
 * Sends the client finish packet only after the owner reports its shared secret ready.
 */
package pair.keygenerator

internal class NegotiateCompleteAction(private val owner: FenbeDexGenerator) {
    suspend operator fun invoke() {
        if (owner.ensureShareSecretReady()) {
            owner.sendClientFinishPacket()
        }
    }
}
