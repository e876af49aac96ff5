package app.cipher

/** The beacon cipher, held as app.guk.GukCipher. */
typealias GukCipher = app.guk.GukCipher
