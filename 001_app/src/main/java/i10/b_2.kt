/*
 * Extends a_2 with call and callBy returning R, plus parameters, return type, type parameters,
 * visibility and modifier flags.
 */
package i10

interface b_2<R> : a_2 {
    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any, Any?>): R

    val parameters: List<Any>

    val returnType: l_2

    val typeParameters: List<Any>

    val visibility: m_2?

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean
}
