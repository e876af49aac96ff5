/*
 * Server envelope holding a status code, an optional message and the payload.
 */
package com.oplus.norvono.rule.http

data class RuleHttpResponse<out T>(
    val code: Int,
    val msg: String? = "",
    val data: T
)
