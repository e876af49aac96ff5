package pair2

/**
 * Marker type with no members beyond PairHandler.
 */
interface PairingRequest : PairHandler
