/*
 * Supplies the constant text "queue empty" lazily as a Function0.
 */
package app.bluetooth.filters

class QueueEmptyMessage : Function0<String> {
    override fun invoke(): String = "queue empty"
}
