/*
 * Lets callers obtain a Ukey2Delegate without knowing its concrete class.
 */
package app.ukey2

interface Ukey2DelegateBuilder {
    fun build(): Ukey2Delegate
}
