/*
 * Marker interface extending a_2 that adds no members of its own.
 */
package i10

interface l_2 : a_2
