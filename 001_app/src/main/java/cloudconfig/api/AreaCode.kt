/*
 * Maps each region to a short code and resolves the service URL for that region. CN's URL is built
 * from fixed UrlResolver parts, and every other region is looked up by its code.
 */
package cloudconfig.api

import cloudconfig.log.LogHolder
import cloudconfig.url.UrlResolver

enum class AreaCode(val code: String) {
    CN("cn"),
    EU("eu"),
    SA("in"),
    SEA("sg");


    fun resolveUrl(): String {
        val args = arrayOf<Any>()

        return try {
            if (this == CN) {
                return UrlResolver.combine(
                    UrlResolver.partA, UrlResolver.partB,
                    UrlResolver.partI, UrlResolver.partG,
                    UrlResolver.partC, UrlResolver.partD,
                    UrlResolver.partG, UrlResolver.partE
                )
            }
            // Regions other than CN pass their code string, for example SEA passes "sg".
            UrlResolver.resolve(code)
        } catch (t: Throwable) {
            LogHolder.logger?.warn("AreaCode", "无效的url, 请确保您已接入 cloudconfig-env 模块", t, args)
            ""
        }
    }
}
