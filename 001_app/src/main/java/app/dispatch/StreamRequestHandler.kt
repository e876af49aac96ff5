package app.dispatch

/**
 * The dispatch continuations check for this subtype with an is-check and call the callback-based
 * methods of [StreamRequestCalls] instead of the plain RequestHandler ones.
 */
internal interface StreamRequestHandler : RequestHandler, StreamRequestCalls
