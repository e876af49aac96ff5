package pair

/**
 * Status listener handed to a connection's setStatusListener. The connections take it and call
 * nothing on it, so it declares no members.
 */
interface PayloadReceiverAdapter
