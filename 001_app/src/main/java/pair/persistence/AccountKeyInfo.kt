package pair.persistence

/**
 * An account key as the repository keeps it: the raw key bytes.
 */
typealias AccountKeyInfo = ByteArray
