/*
 * Shared do-nothing callback for places that require a () -> Unit.
 */
package connector.gatt

/**
 * 空实现的回调
 */
internal data object ConstantUnitLambda : () -> Unit {
    override fun invoke() { }
}
