/*
 * Contract exposing four Long values, each through its own getter.
 */
package app.common

interface NetworkTimestamps {
    fun getFirstValue(): Long

    fun getSecondValue(): Long

    fun getThirdValue(): Long

    fun getFourthValue(): Long
}
