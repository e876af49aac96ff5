/*
 * Left-pads with '0' to at least two characters, so "7" becomes "07".
 */
package nfc.keyboard

object StringMapper : (String) -> String {
    override fun invoke(charseq: String): String {
        return charseq.padStart(2, '0')
    }
}
