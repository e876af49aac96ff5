/*
 * Tests whether a Number argument, converted with toInt, equals the stored value.
 */
package com.oplus.peldato.datatrans.service.connection

internal class IntEqualityPredicate(
    private val expectedValue: Int
) : (Any?) -> Boolean {
    override fun invoke(p1: Any?): Boolean {
        return (p1 as Number).toInt() == expectedValue
    }
}
