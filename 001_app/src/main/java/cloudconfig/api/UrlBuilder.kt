/*
 * Builds a URL string from product and platform ids, a module name and an API version.
 */
package cloudconfig.api

interface UrlBuilder {
    fun build(
        productId: Int,
        platformId: Int = 0,
        module: String,
        apiVersion: String = ""
    ): String
}
