package app.update.api

import app.url.ParsedUrl

interface ResourceSource {
    /**
     * isCached reports presence. getResource gives null for an address it cannot parse.
     */
    fun isCached(key: String): Boolean;

    fun getResource(key: String): ParsedUrl?;
}
