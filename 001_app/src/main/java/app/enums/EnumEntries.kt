/*
 * A read-only list of one enum's constants; being sealed, it is implemented only within this
 * module.
 */
package app.enums

sealed interface EnumEntries<E : Enum<E>> : List<E>
