/*
 * Retrofit endpoint that posts an already built JSON body to the rule path and returns the parsed
 * envelope.
 */
package com.oplus.norvono.rule.http

import com.oplus.norvono.rule.db.Rule
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RuleServerApi {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("pageRuleResolve/getPageRuleByPackageNameAndConfigVersion")
    suspend fun getRule(@Body body: RequestBody): RuleHttpResponse<Rule>
}
