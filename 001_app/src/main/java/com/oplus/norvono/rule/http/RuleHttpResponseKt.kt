/*
 * Unwraps a flow of server envelopes into their data. The flow ends with ServerInternalException
 * at the first code other than 200.
 */
@file:JvmName("RuleHttpResponseKt")

package com.oplus.norvono.rule.http

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun <T> Flow<RuleHttpResponse<T>>.parseRuleHttpResponse(): Flow<T> {
    val originFlow = this
    return flow {
        originFlow.collect { httpResponse ->
            if (httpResponse.code == 200) {
                emit(httpResponse.data)
            } else {
                // For example, code 500 with msg "x" gives "Server error: response.code[500] ---
                // x".
                throw ServerInternalException("Server error: response.code[${httpResponse.code}] --- ${httpResponse.msg}")
            }
        }
    }
}
