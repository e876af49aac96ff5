/*
 * Signals that a call found no underlying service to delegate to.
 */
package app.account.ndsf

class DelegateNullException : NdsfException("Delegate null exception")
