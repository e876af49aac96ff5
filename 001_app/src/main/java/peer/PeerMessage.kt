package peer

/**
 * A message that ConnectionCoordinator sends to a connected peer agent; implementations carry
 * their own content.
 */
interface PeerMessage
