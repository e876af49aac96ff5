/*
 * Holds a label and integer order; OrderComparator sorts entries by order.
 */
package app.share.support

class SortKeyEntry {
    val format: String = "%s"
    val label: String
    val order: Int

    constructor(label: String, order: Int) {
        this.label = label
        this.order = order
    }
}
