package app.keystore

/**
 * The store of keys negotiated during one pairing; the OOB key generator makes one for each
 * pairing and keeps no key in it beyond the session.
 */
class SharedKeyStore
