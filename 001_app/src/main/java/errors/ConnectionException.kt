/*
 * Connection failure exception whose error code is always 202.
 */
package errors

class ConnectionException(message: String) : PtcException(202, message)
