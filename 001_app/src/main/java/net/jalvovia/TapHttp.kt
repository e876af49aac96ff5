/*
 * Facade over an optional TapHttpDelegate: each call forwards to the delegate, and when no
 * delegate was supplied it returns a failure Result with MissingCryptoDelegateException instead of
 * throwing.
 */
package net.jalvovia

import account3.MissingCryptoDelegateException

class TapHttp(private val delegate: TapHttpDelegate?) {

    /**
     * The delegate's own Result, failures included, passes through unchanged; the fallback applies
     * only when the delegate is null.
     */
    suspend fun createWebSocket(
        url: String,
        headers: HashMap<String, String>,
        listener: SocketCallback
    )
            = delegate?.createWebSocket(url, headers, listener) ?: Result.failure(
                MissingCryptoDelegateException("createWebSocket failed, delegate is null.")
            )


    suspend fun requestGet(url: String) = delegate?.getRequest(url) ?: Result.failure(MissingCryptoDelegateException("requestGet failed, delegate is null."))

    suspend fun <T> requestPost(url: String, body: String, headers: Map<String,String>, type: Class<T>): Result<T>  = delegate?.postRequest(url, body, headers, type) ?: Result.failure(
        MissingCryptoDelegateException("requestPost failed, delegate is null."))
}
