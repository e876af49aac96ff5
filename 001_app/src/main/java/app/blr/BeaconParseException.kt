/*
 * Signals a beacon parse failure and uses a fixed message when none is given.
 */
package app.blr

class BeaconParseException(message: String?) :
    Exception(message ?: "An unidentified internal error occurred.", null)
