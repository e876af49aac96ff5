/*
 * Contract to send a RequestModel with a CallTagHolder and extra arguments.
 */
package app.update.api

import com.heytap.okhttp.extension.CallTagHolder
import request.RequestModel

interface RequestSender {
    fun sendRequest(request: RequestModel, tagHolder: CallTagHolder, vararg args: Any?);
}
