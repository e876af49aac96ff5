package com.heytap.nearx.cloudconfig.datasource

import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigItem
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigRequest
import com.heytap.nearx.cloudconfig.bean.CheckUpdateConfigResponse
import com.heytap.nearx.cloudconfig.bean.SystemCondition
import com.heytap.nearx.cloudconfig.device.MatchConditions
import com.heytap.nearx.net.ICloudHttpClient
import com.heytap.nearx.net.IRequest

/**
 * Asks the config server which of the given configs have new versions: a protobuf
 * [CheckUpdateConfigRequest] POSTed to the update url, answered by a [CheckUpdateConfigResponse].
 * A failed request is answered with its HTTP code as error_code.
 */
class CheckUpdateRequest(private val client: ICloudHttpClient, private val logger: Logger,
                         private val productId: String, private val matchConditions: MatchConditions) {

    fun requestUpdateConfig(url: String, items: List<CheckUpdateConfigItem>, dimen: Int): CheckUpdateConfigResponse {
        val request = CheckUpdateConfigRequest(
                item_list = items,
                product_id = productId,
                system_condition = SystemCondition(
                        package_name = matchConditions.package_name,
                        version_code = matchConditions.version_code,
                        build_number = matchConditions.build_number,
                        channel_id = matchConditions.channel_id,
                        platform_brand = matchConditions.platform_brand,
                        platform_os_version = matchConditions.romVersion,
                        platform_android_version = matchConditions.platform_android_version,
                        model = matchConditions.model,
                        region_code = matchConditions.regionCode,
                        adg_model = matchConditions.adg,
                        preview = dimen),
                custom_params = matchConditions.customParam.toMap())
        logger.d("Request", "checkUpdate $url -> $request")
        val response = client.sendRequest(IRequest.Builder().url(url)
                .addHeader("Content-Type", "application/x-protobuf")
                .body(CheckUpdateConfigRequest.ADAPTER.encode(request))
                .build())
        val body = response.body()
        return if (response.isSuccess() && body != null) {
            CheckUpdateConfigResponse.ADAPTER.decode(body)
        } else {
            CheckUpdateConfigResponse(error_code = response.code)
        }
    }
}
