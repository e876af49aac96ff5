package app.norvono.service

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log
import app.norvono.model.PageAnalysisResult
import com.oplus.norvono.NorvoNo
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withTimeoutOrNull

/**
 * PageAnalyzer backed by NorvoNo. It needs an active network and gets its answer through a
 * callback.
 */
class NorvoNoService(private val context: Context) : PageAnalyzer {
    companion object {
        private const val TAG = "NorvoNoService"
    }

    override suspend fun analyzePage(
        ruleType: Int,
        packageName: String,
        timeoutMills: Long
    ): Result<PageAnalysisResult> {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE)
                as? ConnectivityManager
        val activeNetwork = connectivityManager?.activeNetwork
        val networkCap =
            if (connectivityManager != null && activeNetwork != null)
                connectivityManager.getNetworkCapabilities(activeNetwork)
            else null
        // Fails fast without calling NorvoNo when there is no active network, or when the
        // network has neither Wi-Fi nor cellular transport nor the internet capability.
        if (connectivityManager == null
            || activeNetwork == null
            || networkCap == null
            || !(networkCap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
        ) {
            Log.w(TAG, "network is not connected")
            return Result.failure(RuntimeException("smart analysis failed, network not connected."))
        }
        // The start time only feeds the cost figure in the debug log. A timeoutMills of zero or
        // less gives the timeout failure without calling NorvoNo.
        val start = System.currentTimeMillis()
        // Null result means the analysis did not answer within timeoutMills
        return withTimeoutOrNull<Result<PageAnalysisResult>>(timeoutMills) {
            // Bridges the callback into this coroutine. Only the first complete() takes effect, so
            // later callbacks are ignored.
            val resultDeferred = CompletableDeferred<Result<PageAnalysisResult>>()
            try {
                NorvoNo.init(context).retrieveInfoV2(
                    packageName, "", true, { pageResult ->
                        pageResult.let {
                            Log.d(
                                TAG,
                            "retrieveInfoV2 packageName=$packageName, timeoutMills=$timeoutMills " +
                                    "ruleType=$ruleType" +
                                    ", cost=${System.currentTimeMillis() - start}" +
                                    ", pr=$it"
                            )
                            // Only the package name, deeplink and url are kept from the page
                            // result.
                            val analysisResult = PageAnalysisResult(
                                pageResult.package_name,
                                pageResult.deeplink,
                                pageResult.url
                            )
                            resultDeferred.complete(Result.success(analysisResult))
                        }
                    },
                    ruleType
                )
            } catch (e: Exception) {
                Log.e(TAG, "")
            }
            // If retrieveInfoV2 throws or never calls back, this waits until the timeout cancels
            // it, and the timeout failure is returned.
            resultDeferred.await()
        }
            ?: Result.failure(RuntimeException("smart analysis timeout: $timeoutMills"))
    }
}
