/*
 * Contract for a precondition check that yields a success or failure Result.
 */
package scan

interface Checker {

    fun check(): Result<Any?>
}
