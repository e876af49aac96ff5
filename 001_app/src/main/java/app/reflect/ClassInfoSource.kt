/*
 * Declares lookups for a class's optional string tag and its name-keyed descriptor map.
 */
package app.reflect

import model.Descriptor

interface ClassInfoSource {
    fun getTag(cls: Class<*>): String?
    fun getHandlers(cls: Class<*>): Map<String, Descriptor>
}
