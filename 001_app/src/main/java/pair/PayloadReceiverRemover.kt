package pair

/**
 * Event listener handed to a connection's setEventListener. The connections take it and call
 * nothing on it, so it declares no members.
 */
interface PayloadReceiverRemover
