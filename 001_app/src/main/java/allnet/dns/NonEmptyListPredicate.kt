/*
 * Predicate that is true only for a non-null, non-empty list.
 */
package allnet.dns

import kotlin.jvm.functions.Function1

object NonEmptyListPredicate : Function1<List<*>?, Boolean> {
    override fun invoke(data: List<*>?): Boolean {
        return data?.isNotEmpty() == true
    }
}
