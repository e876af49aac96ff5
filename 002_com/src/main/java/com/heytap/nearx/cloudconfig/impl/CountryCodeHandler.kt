package com.heytap.nearx.cloudconfig.impl

import android.content.Context
import com.heytap.common.Logger
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.DynamicAreaHost
import com.heytap.nearx.cloudconfig.anotation.AnnotationParser
import com.heytap.nearx.cloudconfig.bean.EntityQueryParams
import com.heytap.nearx.cloudconfig.proxy.ParameterHandler
import com.heytap.nearx.cloudconfig.util.hasUnresolvableType
import com.heytap.nearx.cloudconfig.util.parameterError
import countrycode.CountryCode
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Fills a [CountryCode] parameter of an area host query: the argument, or the device's region
 * when it is null or empty, upper-cased ("OC" counts as "CN"). The code is matched in the named
 * field and handed on, with the config (host) queried, to the area host adapter.
 */
internal class CountryCodeHandler<T>(private val cloudConfig: CloudConfigCtrl, private val fieldName: String) : ParameterHandler<T>() {

    private val deviceRegion: String by lazy {
        cloudConfig.regionCode().ifEmpty { getCountryCode(cloudConfig.context, cloudConfig.logger) }
    }

    override fun apply(params: EntityQueryParams, value: T?) {
        val code = (value?.toString()?.ifEmpty { null } ?: deviceRegion).uppercase().let { if (it == "OC") "CN" else it }
        params.queryMap[fieldName] = code
        params.extParam("countryCode", code)
        params.extParam("areaHost", params.configCode)
    }

    companion object {
        val DEFAULT_PARSER: AnnotationParser = object : AnnotationParser {
            override fun isSupport(annotation: Annotation): Boolean = annotation is CountryCode

            override fun <H> parseParamAnnotationHandler(cloudConfig: CloudConfigCtrl, method: Method, p: Int, type: Type,
                                                         annotations: Array<Annotation>, annotation: Annotation): ParameterHandler<H>? {
                if (hasUnresolvableType(type)) throw parameterError(method, p, "Parameter type must not include a type variable or wildcard: %s", type)
                return CountryCodeHandler(cloudConfig, (annotation as CountryCode).fieldName)
            }
        }

        /** The device's region: the region system properties in turn, then the locale's country; "" when none is set. */
        fun getCountryCode(context: Context, logger: Logger): String {
            listOf(DynamicAreaHost.USER_OPLUS_REGION, DynamicAreaHost.USER_REGION, DynamicAreaHost.USER_PI_REGION,
                    DynamicAreaHost.TRACK_REGION, DynamicAreaHost.TRACK_OP_REGION).forEach { key ->
                try {
                    val region = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                            .invoke(null, key) as? String
                    if (!region.isNullOrEmpty()) {
                        logger.i(DynamicAreaHost.TAG, "==== getCountryCode【$region】 from $key")
                        return region
                    }
                } catch (e: Exception) {
                    logger.e(DynamicAreaHost.TAG, e.message ?: "getRegionError", e)
                }
            }
            return try {
                @Suppress("DEPRECATION")
                context.resources.configuration.locale.country ?: ""
            } catch (e: Exception) {
                ""
            }
        }
    }
}
