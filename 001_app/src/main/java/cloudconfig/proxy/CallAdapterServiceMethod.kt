/*
 * Binds a call adapter to a prepared config request, so each call hands the key, that request and
 * a fresh nullable copy of the arguments to the adapter.
 */
package cloudconfig.proxy

import cloudconfig.api.CallAdapter
import app.condition.ConfigRequest
import java.io.IOException

internal class CallAdapterServiceMethod<ResultT, ReturnT>(
    val callAdapter: CallAdapter<ResultT, ReturnT>,
    val requestFactory: ConfigRequest
) : ServiceMethod<ReturnT>() {

  @Throws(IOException::class)
  override fun call(key: String, args: Array<Any>): ReturnT {
    return callAdapter.invoke(key, requestFactory, arrayOf<Any?>(*args))
  }



  companion object
}
