package app.update.api

import resource.ResourceEntry

interface ResourceSource {
    /**
     * isCached reports presence. getResource's declared return type is non-null.
     */
    fun isCached(key: String): Boolean;

    fun getResource(key: String): ResourceEntry;
}
