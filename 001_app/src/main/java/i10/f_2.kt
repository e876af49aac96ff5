/*
 * Declares f_2, an e_2 whose calls return Unit, parameterized by V.
 */
package i10

interface f_2<V> : e_2<Unit>
