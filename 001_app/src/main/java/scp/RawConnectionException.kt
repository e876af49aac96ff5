package scp

/** A raw (SCP) connection a client asked for could not be made; the message tells why. */
class RawConnectionException(message: String) : Exception(message)
