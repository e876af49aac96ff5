/*
 * Extends b_2 and Function with external, infix, inline and operator flags, and redeclares
 * isSuspend.
 */
package i10

interface e_2<R> : b_2<R>, Function<R> {
    val isExternal: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    val isOperator: Boolean

    override val isSuspend: Boolean
}
