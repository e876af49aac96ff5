/*
 * Contract returning a string-to-string header map for a given key.
 */
package app.update.api

interface HeaderProvider {
    fun getHeaders(key: String): Map<String, String>;
}
