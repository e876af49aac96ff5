/*
 * Builds one AccountClient on demand through a single no-argument call.
 */
package account2

interface AccountClientBuilder {
    fun build(): AccountClient
}
