/*
 * Posts a package's name, config version and timestamp to the rule server and returns the parsed
 * envelope.
 */
package com.oplus.norvono.rule.http

import com.oplus.norvono.rule.db.Rule
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class RuleHttpRepository {
    suspend fun getRule(packageName: String, configVersion: String, timestamp: String): RuleHttpResponse<Rule> {
        return RuleService.service.getRule(
            JSONObject().apply {
                put("packageName", packageName)
                put("configVersion", configVersion)
                put("timestamp", timestamp)
            }.toString().toRequestBody("application/json".toMediaTypeOrNull())
        )
    }
}
