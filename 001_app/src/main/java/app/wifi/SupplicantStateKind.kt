/*
 * Single-method contract that hands out a SupplicantStateSource on request.
 */
package app.wifi

interface SupplicantStateKind {
    fun getState(): SupplicantStateSource
}
