/*
 * Fills a request's country field from a method argument annotated with CountryCode, and falls
 * back to a region code that each handler resolves once. The companion factory accepts only
 * CountryCode annotations and rejects parameter types that hold type variables or wildcards. It
 * builds one handler per parameter, using the annotation's fieldName. When a call passes a null or
 * empty value, apply uses the lazily computed areaHost. That value is ctrl.r.b when it is
 * non-empty; otherwise RegionResolver tries several system properties and then the country of the
 * configured locale.
 */
package app.cloudconfig.client

import android.content.Context
import app.condition.RequestParams
import app.logging.Logger2
import app.mapping.AppUtils
import app.util3.SystemPropertyReader
import cloud.torranor.RegionConfigProvider
import cloudconfig.annotation.CallAdapterParser
import cloudconfig.proxy.ParameterHandler
import countrycode.CountryCode
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.Locale

/**
 * Holds the configured request fields for `area` parameter.
 */
internal class AreaHostParameter<T>(
    val ctrl: CloudConfigCtrl,
    val fieldName: String,
) : ParameterHandler<T>() {

    /**
     * Computed on first use by apply and then kept for the life of this handler, so later changes
     * to the system properties or the locale are not picked up. It can be the empty string when
     * every source in RegionResolver yields nothing.
     */
    private val areaHost: String by lazy {
        var areaHost = ctrl.r.b
        if (areaHost.isEmpty()) {
            // Reached only when ctrl.r.b is empty.
            areaHost = RegionResolver.resolveRegionCode(ctrl.i, ctrl.k)
        }
        areaHost
    }

    override fun apply(request: RequestParams, value: T?) {
        // A non-null argument whose toString is empty counts as missing: "" falls back to
        // areaHost, while "de" is used as given.
        val result = value?.takeIf { it.toString().isNotEmpty() }?.toString() ?: areaHost
        // Upper-casing with the root locale keeps the result independent of the device language.
        // For example, "oc" becomes "OC" and is then mapped to "CN", while "de" passes through as
        // "DE".
        val areaType = result.uppercase(Locale.ROOT).let {
            if (it == "OC") "CN" else it
        }

        // The same code goes into the query under the annotation's field name and into extInfo
        // under countryCode.
        request.queryMap[fieldName] = areaType
        request.extInfo["countryCode"] = areaType
        request.extInfo["areaHost"] = request.configCode
    }

    companion object {

        @JvmField
        val factory = object : CallAdapterParser() {

            // Only CountryCode annotations are handled by this factory.
            override fun supports(annotation: Annotation): Boolean =
                annotation is CountryCode

            override fun createCallAdapter(
                ctrl: CloudConfigCtrl,
                objectMethod: Method,
                paramTypeIndex: Int,
                parameterType: Type,
                annotation: Annotation,
            ): ParameterHandler<*> {

                // Generic parameter types are refused while the handler is being created, so a
                // parameter declared as List<T> fails here rather than when a request is made.
                if (AppUtils.containsTypeVariable(parameterType)) {
                    throw AppUtils.buildParameterError(
                        objectMethod,
                        paramTypeIndex,
                        "Parameter type must not include a type variable or wildcard: %s",
                        parameterType
                    )
                }

                if (annotation !is CountryCode) {
                    throw AppUtils.buildParameterError(objectMethod, paramTypeIndex, "Parameter <areaHost> must not be null or empty", parameterType)
                }

                // The smart cast from the check above gives access to fieldName. The handler is
                // typed Any because apply uses the value only through toString.
                return AreaHostParameter<Any>(ctrl, annotation.fieldName)
            }

        }
    }


    object RegionResolver {

        /**
         * Returns the first non-empty value, so earlier sources win. Each read sits in its own try
         * block, so a failing source is logged and the next one is tried.
         */
        @JvmStatic
        fun resolveRegionCode(context: Context, logger: Logger2?): String {
            // Tries the region system properties in order, then the country of the configured locale.
            try {
                val mUserRegionCode = SystemPropertyReader.get("persist.sys.oplus.region")
                if (mUserRegionCode.isNotEmpty()) {
                    logger?.info("DynamicAreaHost", "==== getOplusCountryCode【$mUserRegionCode】 from UserRegionCode")
                    return mUserRegionCode
                }
            } catch (e: Exception) {
                logger?.error("DynamicAreaHost", e.message ?: "getUserRegionError",
                    throwable =  e )
            }


            try {
                val mUserRegionCode = SystemPropertyReader.get(RegionConfigProvider.PERSIST_REGION_PROP)
                if (mUserRegionCode.isNotEmpty()) {
                    logger?.info("DynamicAreaHost", "==== getCountryCode【$mUserRegionCode】 from UserRegionCode")
                    return mUserRegionCode
                }
            } catch (e: Exception) {
                logger?.error("DynamicAreaHost", e.message ?: "getUserRegionError",
                    throwable =  e )
            }

            try {
                val piRegionCode = SystemPropertyReader.get("ro.oplus.pipeline.region")
                if (piRegionCode.isNotEmpty()) {
                    logger?.info("DynamicAreaHost", "==== getPICountryCode【$piRegionCode】 from UserRegionCode")
                    return piRegionCode
                }
            } catch (e: Exception) {
                logger?.error("DynamicAreaHost", e.message ?: "getUserRegionError",
                    throwable =  e )
            }

            try {
                val mTrackRegionCode = SystemPropertyReader.get(RegionConfigProvider.REGION_MARK_PROP)
                if (mTrackRegionCode.isNotEmpty()) {
                    logger?.info("DynamicAreaHost", "==== getCountryCode【$mTrackRegionCode】 from TrackRegionCode")
                    return mTrackRegionCode
                }
            } catch (e: Exception) {
                logger?.error("DynamicAreaHost", e.message ?: "getUserRegionError",
                    throwable =  e )
            }

            try {
                val mTrackRegionCode = SystemPropertyReader.get("ro.vendor.oplus.regionmark")
                if (mTrackRegionCode.isNotEmpty()) {
                    logger?.info("DynamicAreaHost", "==== getCountryCode【$mTrackRegionCode】 from TrackRegionCode")
                    return mTrackRegionCode
                }
            } catch (e: Exception) {
                logger?.error("DynamicAreaHost", e.message ?: "getTrackRegionError",
                    throwable =  e )
            }

            try {
                // The country part is empty for a locale that has only a language, such as "en",
                // and that case falls through to the empty result.
                val locationRegionCode = context.resources.configuration.locale.country
                if (locationRegionCode.isNullOrEmpty().not()) {
                    logger?.info("DynamicAreaHost", "==== getCountryCode【$locationRegionCode】 from SettingRegionCode")
                    return locationRegionCode
                }
            } catch (e: Exception) {
                logger?.error("DynamicAreaHost", e.message ?: "getSettingRegionError",
                    throwable =  e )
            }
            // Reached when every source is empty or has thrown.
            return ""
        }
    }
}
