/*
 * Supplies the default DNS host, ignoring any environment.
 */
package app.dns.host

internal object NullSupplier : () -> Any {

    override fun invoke(): Any {
        return HttpDnsEnvUtils.defaultHost
    }
}
