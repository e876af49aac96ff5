/*
 * A no-op () -> Unit callback with no effect.
 */
package connector.gatt

object EmptyCallback : () -> Unit {
	override fun invoke() {
		// ignore
	}
}
