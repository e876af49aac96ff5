/*
 * Service failure exception whose error code is always 201.
 */
package errors

class ServiceException(message: String) : PtcException(201, message)
