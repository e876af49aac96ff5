/*
 * Exposes maskIdentifier as a function value, suitable as the maskFunction of maskJsonValues.
 */
package app.hex

object StringMaskFunction {

    val instance: (String) -> String = { input: String ->
        input.maskIdentifier()
    }
}
