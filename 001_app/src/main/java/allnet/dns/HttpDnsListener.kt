/*
 * Callback with a reset action and a validity check, held by AllnetDnsConfig.
 */
package allnet.dns

interface HttpDnsListener {
    fun reset()

    fun validate(): Boolean
}
