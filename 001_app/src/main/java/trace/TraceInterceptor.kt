/*
 * OkHttp interceptor that traces every request whose trace level is not NONE. It finds a trace
 * record by URL, method and Host header, stamps the call with the record's trace id and may add
 * traceId and level headers. It then proceeds and fills in source, call attributes, end time and
 * status. On IOException or RuntimeException it records the error and rethrows. Whenever a record
 * was found it is handed to the uploader, and upload failures are only logged.
 */
package trace

import app.codec.getAttachInfo
import app.data.DefaultTraceUploader
import app.data.TraceLevel
import app.data.TraceRegistry
import app.data.TraceUploader
import app.p2p.addTraceAttributes
import java.io.IOException
import netlog.Logger2
import request.RequestTag
import okhttp3.Interceptor
import okhttp3.Response
import util.ClockHolder

internal class TraceInterceptor(
    private val appTracer: Logger2?,
    traceUploader: DefaultTraceUploader?,
) : Interceptor {

    private val traceUploader: TraceUploader? = traceUploader

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newBuilder = request.newBuilder()

        // Resolve trace level from request tag (DEFAULT when missing)
        val attachInfo = request.getAttachInfo()
        // Missing attach info falls back to DEFAULT, so untagged requests still go through the
        // record lookup.
        val requestLevel = attachInfo?.traceLevel ?: TraceLevel.DEFAULT
        if (requestLevel == TraceLevel.NONE) {
            return chain.proceed(newBuilder.build())
        }

        // Build lookup key: URL + method + host
        val url = request.url().toString()
        val method = request.method()
        val host = request.header("Host")
        val key = TraceRegistry.buildKey(url, method, host)

        // Passes the uploader's level, or null when there is no uploader; a null record means the
        // request proceeds untraced.
        val traceRecord = TraceRegistry.findRecord(key, traceUploader?.getLevel())
        if (traceRecord != null) {
          chain.call().request().setRequestId(traceRecord.traceId)
          appTracer?.d("AppTrace", "appTrace  traceId =  ${traceRecord.traceId}")
          try {
              // Headers are added unless attach info explicitly turns them off; a null traceId or
              // level is sent as an empty string.
              if (request.getAttachInfo()?.addTraceHeaders ?: true){
                  newBuilder.addHeader("traceId",traceRecord.traceId ?: "")
                  newBuilder.addHeader("level", traceRecord.level ?: "")
              }
            // endTime is taken after proceed returns, so the recorded span covers the rest of the
            // chain up to the response.
            val proceed = chain.proceed(newBuilder.build())
            traceRecord.addTraceAttributes(chain.call())
            traceRecord.source = (request.tag(RequestTag::class.java) as? RequestTag)?.source ?: ""
            traceRecord.endTime = ClockHolder.currentMillis()
            // Status holds the HTTP code as text, for example "200"; the failure paths store
            // "error" instead.
            traceRecord.status = proceed.code().toString()
            return proceed
          } catch (e: IOException) {
              traceRecord.endTime = ClockHolder.currentMillis()
            traceRecord.status = "error"
              traceRecord.error = e.toString()
            throw e
          } catch (e: RuntimeException) {
              traceRecord.endTime = ClockHolder.currentMillis()
              traceRecord.status = "error"
              traceRecord.error = e.toString()
              throw e
          } finally {
              // Runs after success and after both rethrown exception types, so failed requests are
              // uploaded too; an Error skips the catch blocks and is uploaded without endTime,
              // status or error set.
              appTracer?.d("AppTrace", "upload com.heytap.trace-> $traceRecord")
              if (traceUploader != null) {
                try {
                  traceUploader.upload(traceRecord)
                } catch (t: Throwable) {
                  appTracer?.d("AppTrace", "upload error ", t)
                }
              }
          }
        } else {
          return chain.proceed(newBuilder.build())
        }
    }

}
