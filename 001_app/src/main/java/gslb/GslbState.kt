/*
 * Holds one enabled flag, volatile so other threads see writes.
 */
package gslb

class GslbState {
    @Volatile
    var enabled: Boolean = false
}
