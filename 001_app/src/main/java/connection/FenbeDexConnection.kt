package connection

/**
 * The out-of-band key (FenbeDex) link of a pairing. A pairing start is handed its key callback as
 * a FenbeDexCallback; no caller invokes a member of it.
 */
class FenbeDexConnection {
    interface FenbeDexCallback
}
