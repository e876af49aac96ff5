/*
 * Turns a request URL, a ConfigRequest and call arguments into a typed return value; the nested
 * Factory picks an adapter for each Java Type and CloudConfigCtrl.
 */
package cloudconfig.api

import app.condition.ConfigRequest
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.io.IOException
import java.lang.reflect.Type

interface CallAdapter<ResultT, ReturnT> {

    abstract class Factory {

        abstract operator fun get(type: Type, ctrl: CloudConfigCtrl): CallAdapter<*, *>
    }

    @Throws(IOException::class)
    operator fun invoke(requestUrl: String, request: ConfigRequest, params: Array<Any?>): ReturnT
}
