/*
 * Runnable that takes an owner, listener, host, key and callback but does no work.
 */
package allnet.dns

import app.httpdns.DnsCallback

class NoOpTask(
        private val owner: AllnetHttpDns,
        listener: HttpDnsListener?,
        host: String?,
        key: String?,
        private val callback: DnsCallback?
) : Runnable {
    override fun run() {
        // Intentionally does nothing.
    }

}
