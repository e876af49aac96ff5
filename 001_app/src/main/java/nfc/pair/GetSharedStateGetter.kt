/*
 * Returns the owner's start-option transmitter, which may be null, when invoked.
 */
package nfc.pair

internal class GetSharedStateGetter(
    val owner: NfcPair,
) : () -> Any? {
    override fun invoke(): Any? {
        return this.owner.startOption.compatSharedDataTransmitter
    }
}
