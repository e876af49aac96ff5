/*
 * Carries a connection state, an optional status and a BluetoothFactory reason together.
 */
package ancs

class StateResult(
    val state: Int,
    val status: Int?,
    val reason: BluetoothFactory
)
