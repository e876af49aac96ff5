/*
 * Callback that decodes the bytes it receives as UTF-8 and stores the string in the shared holder.
 */
package app.falsecount

import kotlin.jvm.internal.Ref

class StringResultSetter(
    private val target: Ref.ObjectRef<String>
) : (ByteArray) -> Unit {

    override fun invoke(byteData: ByteArray) {
        target.element = String(byteData, Charsets.UTF_8)
    }
}
