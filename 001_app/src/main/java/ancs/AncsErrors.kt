package ancs

/**
 * Holds one shared AncsError with code NO_ERROR and origin state DISCONNECT.
 */
object AncsErrors {
    val noError: AncsError = AncsError(AncsState.DISCONNECT, AncsErrorCode.NO_ERROR)
}
