/*
 * Holds the rule server's base URL and public key, and lazily builds one shared OkHttpClient whose
 * requests and responses all pass through RuleEncryptInterceptor.
 */
package com.oplus.norvono.rule.http

import com.oplus.norvono.util.AppFeatureUtil
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

object OkHttpClientManager {
    val URL = AppFeatureUtil.RULE_HOST

    val PUBLIC_KEY = AppFeatureUtil.RULE_KEY

    /**
     * Built on first access, so every Retrofit service created from it shares this one client and
     * interceptor instance.
     */
    val mClient by lazy {
        buildClient()
    }

    private fun buildClient(): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        // 请求/响应行 + 头 + 体
        logging.level = HttpLoggingInterceptor.Level.BODY

        val httpClientBuilder = OkHttpClient.Builder()
        httpClientBuilder.addInterceptor(RuleEncryptInterceptor())
        httpClientBuilder.followSslRedirects(true)
        return httpClientBuilder.build()
    }
}
