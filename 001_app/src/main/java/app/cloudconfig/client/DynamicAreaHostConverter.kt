/*
 * Adapts cloud-config results whose element type is AreaHostEntity, filling in missing hosts
 * before passing the list to ResultAdapter's convert. The nested factory accepts AreaHostEntity,
 * List<AreaHostEntity>, or an Observable of either, and returns null for any other type. convert
 * takes config_code, countryCode and areaHost from extInfo, plus the request's default entity, and
 * calls downgradeHost for an empty result or for each entity that has an area but no host.
 * downgradeHost keeps a rebuilt host only when its candidate name resolves.
 */
package app.cloudconfig.client

import android.net.Uri
import app.condition.RequestParams
import cloud.torranor.AreaHostEntity
import cloudconfig.api.CallAdapter
import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.net.InetAddress
import regex.r_2
import logging.Logger
import observable.Observable
import q00.w_2
import reflection.getFirstTypeArgument
import reflection.getRawClass

@Suppress("UNCHECKED_CAST")
class DynamicAreaHostConverter<T, R>(
    private val cloudConfigCtrl: CloudConfigCtrl, type:Type, c: Class<*>, z:Boolean
):ResultAdapter<T, R>(cloudConfigCtrl, type, c, z) {
    class DynamicAreaHostConverterFactory : CallAdapter.Factory() {
        /**
         * Example: Observable<List<AreaHostEntity>> fails the first check. Its argument
         * List<AreaHostEntity> then unwraps to AreaHostEntity, giving class List and flag true. A
         * plain List<AreaHostEntity> matches at once, with class List and flag false.
         */
        override fun get(type: Type, cloudConfigCtrl: CloudConfigCtrl): CallAdapter<*, *>? {
            val rawType = getRawClass(type)
            // a List type is matched by its element type
            val entityType = if (rawType == MutableList::class.java) {
                getRawClass(getFirstTypeArgument(type as ParameterizedType))
            } else {
                rawType
            }
            if (entityType == AreaHostEntity::class.java) {
                return DynamicAreaHostConverter<Any, Any>(cloudConfigCtrl, type, rawType, false)
            }


            if (type !is ParameterizedType) return null
            val value = getFirstTypeArgument(type)
            val valueRawType = getRawClass(value)
            val valueEntityType = if (valueRawType == MutableList::class.java) {
                getRawClass(getFirstTypeArgument(value as ParameterizedType))
            } else {
                valueRawType
            }
            if (rawType == Observable::class.java && valueEntityType == AreaHostEntity::class.java) {
                return DynamicAreaHostConverter<Any, Any>(cloudConfigCtrl, type, valueRawType,true)
            }
            return null
        }
    }

    companion object {
        val FACTORY: DynamicAreaHostConverterFactory =
            DynamicAreaHostConverterFactory()

    }

    private val logger: Logger = cloudConfigCtrl.logger

    private var urlPattern: Regex
    private var domainPattern: Regex

    init {
        urlPattern =
            Regex("((http|ftp|https):\\/\\/)?[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&:/~\\+#]*[\\w\\-\\@?^=%&/~\\+#])?")
        domainPattern = Regex("[0-9a-zA-Z]([-.\\\\w]*[0-9a-zA-Z])*(:(0-9)*)*")
    }

    override fun <ResultT, ReturnT> convert(params: RequestParams, list: List<ResultT>?): ReturnT {
        val e = params.extInfo
        val configCode = e["config_code"]?.toString() ?: ""
        val countryCode = e["countryCode"]?.toString()
        val domain = e["areaHost"]?.toString()

        // defaultValue counts only if it is an AreaHostEntity; otherwise both fallbacks are empty
        // strings.
        val (defCountryCode, defDomain) = params.defaultValue?.let {
            if (it is AreaHostEntity) {
                Pair(it.countryCode ?: "", it.host)
            } else {
                null
            }
        } ?: Pair("", "")

        // A null list throws at !!. An empty one gets a single downgradeHost attempt, with an
        // empty tag and with extInfo's country code and host preferred over the default entity's.
        val finalList: List<Any?>? = if (list!!.isEmpty()) {
            log("①>> 未查询到匹配的国家码和对应域名", configCode)
            downgradeHost(
                configCode,
                countryCode ?: defCountryCode,
                domain ?: defDomain,
                "",
            )
        } else {
            list.map { item ->
                if (item is AreaHostEntity) {
                    // Each AreaHostEntity is set to state 1 in place. One with an area but no host
                    // is rebuilt from its area and extInfo's areaHost, with no default fallback,
                    // and a null result becomes a null entry.
                    item.state = 1
                    if (item.host.isNullOrEmpty() && item.area.isNotEmpty()) {
                        val resultList = downgradeHost(
                            configCode,
                            item.area,
                            domain,
                            item.tag,
                        )
                        if (resultList != null) w_2.W(resultList) else null
                    } else {
                        item
                    }
                } else {
                    item
                }
            }.also {
                log("①>> 查询匹配的国家码和对应域名为： $list", configCode)
            }
        }
        return super.convert<ResultT, ReturnT>(params, finalList as List<ResultT>?)
    }

    fun log(message: String, configCode: String) {
        logger.debug("DynamicAreaHost[$configCode]", message)
    }

    /**
     * Returns an empty list when there is no network service, when the host is null, empty or
     * rejected by urlPattern.a, or when the candidate does not resolve. Returns null only when
     * neither domainPattern nor Uri.parse yields a name; otherwise returns one AreaHostEntity.
     */
    fun downgradeHost(
        configCode: String,
        countryCode: String,
        host: String?,
        tag: String?,
    ): List<T>? {
        if (!cloudConfigCtrl.hasNetService()) {
            log("②>> 降级拼接域名失败，无可用网络", configCode)
            return emptyList()
        }
        if (host.isNullOrEmpty() || !urlPattern.a(host)) {
            log("②>> 降级拼接域名失败，未知的域名: $host", configCode)
            return emptyList()
        }
        val matchResult = domainPattern.find(host, 0)
        val str = matchResult?.groupValues?.get(0) ?: Uri.parse(host).host ?: return null

        // Example: str "api.example.com" with countryCode "DE" gives invitation "api" and "api-de"
        // as the third r_2.u0 argument.
        val invitation: String = str.split('.')[0]
        val candidate = r_2.u0(str, invitation, "$invitation-${countryCode.toLowerCase()}")
        return try {
            // getAllByName blocks on a DNS lookup. Any exception becomes an empty array, so a
            // failed lookup takes the same branch as an unknown name.
            InetAddress.getAllByName(candidate)
        } catch (e: Exception) {
            arrayOf<InetAddress>()
        }.let {
            if (it.isNotEmpty()) {
                log("②>> 使用域名降级策略, 尝试拼接域名: $candidate", configCode)
                // The lookup used the matched name str, but the returned host applies the same
                // r_2.u0 call to the full host.
                val str2 = r_2.u0(host, invitation, "$invitation-${countryCode.toLowerCase()}")
                listOf(
                    AreaHostEntity(
                        2,
                        countryCode,
                        str2,
                        countryCode,
                        tag
                    ) as T
                )

            } else {
                log("②>> 降级拼接域名失败，未知的域名: $candidate", configCode)
                emptyList()
            }
        }
    }




}
