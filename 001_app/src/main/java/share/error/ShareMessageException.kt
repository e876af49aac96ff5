/*
 * Share error built from an explicit code and message, with nothing derived.
 */
package share.error

class ShareMessageException(code: Int, message: String) : ShareBaseException(code, message)
