@file:JvmName("OkHttpClientBuilderExt")

package com.heytap.okhttp.extension

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

/**
 * Applies a [HeyConfig] to the builder, as the extension's `config` call does: calls run on the
 * config's thread pool when it gives one, and requests that carry no User-Agent get the config's
 * default one.
 */
fun OkHttpClient.Builder.config(config: HeyConfig): OkHttpClient.Builder = apply {
    config.threadPool?.let { dispatcher(Dispatcher(it)) }
    config.defUserAgent?.let { userAgent ->
        addInterceptor { chain ->
            val request = chain.request()
            if (request.header("User-Agent") != null) {
                chain.proceed(request)
            } else {
                chain.proceed(request.newBuilder().header("User-Agent", userAgent).build())
            }
        }
    }
}
