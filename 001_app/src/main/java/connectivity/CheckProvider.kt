/*
 * Supplies a list of PairContract objects on request.
 */
package connectivity

import interconnect.nfc.datasync.PairContract

interface CheckProvider {
    fun createChecks(): ArrayList<PairContract>
}
