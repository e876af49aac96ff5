/*
 * A no-op () -> Unit; invoking it does nothing.
 */
package connector.gatt

object EmptyAction : () -> Unit {
	override fun invoke() {
		// ignore
	}
}
