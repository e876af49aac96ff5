/*
 * Wraps a mutable holder whose nullable address starts unset.
 */
package ping

class HostHolder(
        val host: Host2
) {

    class Host2 {
        var address: String? = null
    }
}
