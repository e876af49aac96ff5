/*
 * Shares its Builder's items list rather than copying it. pending is @Volatile, so each thread
 * reads the latest handler-and-deferred pair.
 */
package pair2

import java.util.ArrayList

class PairingQueue internal constructor(builder: Builder) {
    val items: ArrayList<*> = builder.items

    @Volatile
    var pending: Pair<out PairHandler, out kotlinx.coroutines.CompletableDeferred<Boolean>>? = null

    class Builder(
    ) {
        val items: ArrayList<Any> = ArrayList()
    }
}
