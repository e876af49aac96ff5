/*
 * Converts a configuration object, which may be null, into an untyped map.
 */
package cloudconfig.api

interface MapConverter<V, M> {

    fun toMap(config: Any?): Map<*, *>
}
