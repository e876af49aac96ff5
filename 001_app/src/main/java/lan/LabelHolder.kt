/*
 * Wraps a single read-only label string.
 */
package lan

class LabelHolder(val label: String)
