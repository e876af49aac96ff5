/*
 * Declares a marker interface with two type parameters and no members.
 */
package app.typed

interface TypePair<T, V> {
}
