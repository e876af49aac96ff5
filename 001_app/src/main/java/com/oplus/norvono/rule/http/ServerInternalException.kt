/*
 * Unchecked exception for rule responses whose code is not 200.
 */
package com.oplus.norvono.rule.http

class ServerInternalException(message: String): RuntimeException(message)
