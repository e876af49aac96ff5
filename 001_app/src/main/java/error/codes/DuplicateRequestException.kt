/*
 * CodedException with the fixed code 10 and a fixed message; it takes no arguments.
 */
package error.codes

class DuplicateRequestException : CodedException(10, "exception happened when duplicated request appeared")
