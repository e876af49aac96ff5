package app.devicename;

/**
 * A capability check that a service connection waits on, kept in the connection record by request
 * id. The program starts none yet, so the record's map of them stays empty.
 */
public final class AbilityCheckContinuation {
}
