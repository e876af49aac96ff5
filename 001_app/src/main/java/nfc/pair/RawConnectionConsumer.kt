package nfc.pair

import java.util.function.Consumer

/**
 * Hands a future's value to a callback; kind names the callback's use in logs.
 */
internal class RawConnectionConsumer<T>(private val kind: Int, private val callback: (T) -> Unit) : Consumer<T> {
    override fun accept(value: T) = callback(value)
}
