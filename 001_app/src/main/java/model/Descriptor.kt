/*
 * Mutable description of a target class with version, name, enabled flag and text.
 */
package model

class Descriptor {
    var version: Int = 1
    var name: String? = null
    var targetClass: Class<*>? = null
    var enabled: Boolean = false
    var description: String? = null
}
