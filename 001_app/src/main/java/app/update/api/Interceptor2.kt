/*
 * Contract turning a CallRequest into a CallResponse; may throw IOException.
 */
package app.update.api

import java.io.IOException
import network.CallRequest
import network.CallResponse

interface Interceptor2 {
    @Throws(IOException::class)
    fun intercept(request: CallRequest): CallResponse;
}
