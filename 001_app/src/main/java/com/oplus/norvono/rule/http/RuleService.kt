/*
 * Lazily creates one RuleServerApi from the shared base URL and encrypting client, with Gson
 * parsing the decrypted responses.
 */
package com.oplus.norvono.rule.http

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RuleService {
    val service by lazy {
        build()
    }

    private fun build(): RuleServerApi {
        return Retrofit.Builder()
            .baseUrl(OkHttpClientManager.URL)
            .client(OkHttpClientManager.mClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RuleServerApi::class.java)
    }
}
