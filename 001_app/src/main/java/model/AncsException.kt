package model

import ancs.AncsErrorCode

/** A failure of the ANCS binding, with the state machine's error code. */
class AncsException(val code: AncsErrorCode, message: String) : Exception(message)
