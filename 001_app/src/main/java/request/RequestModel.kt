package request

/**
 * A request handed to a RequestSender. No caller reads a field of it; a sender reports it as it
 * stands.
 */
class RequestModel
