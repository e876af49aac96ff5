package pair2

/**
 * Marker type with no members beyond ShareRole.
 */
interface PairingRequest : ShareRole
