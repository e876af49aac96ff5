/*
 * Internal marker interface for pairing handlers that adds nothing to PairHandler.
 */
package pair2

internal interface PairHandlerBase : PairHandler
