/*
 * Returns the owner's start-option list of excluded actions when invoked.
 */
package nfc.pair

internal class GetSharedStateDataGetter(
    val owner: NfcPair,
) : () -> Any? {
    override fun invoke(): Any? {
        return this.owner.startOption.localNfcExcludeEventList
    }
}
