/*
 * Wires region host support into a controller and exposes the CDN host plus the update path as its
 * tag. attachCtrl adds the region parser factory and the converter factory to the controller's
 * lists, each only once, then attaches its own DynamicAreaHostProvider. getTag gives a non-empty
 * value only after that attach and a successful host resolution.
 */
package cloud.torranor

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

import cloudconfig.api.CtrlBinder

import app.cloudconfig.client.AreaHostParameter
import app.cloudconfig.client.DynamicAreaHostConverter

import app.mapping.AppUtils

/**
 * 注册地区配置使用的解析器与转换器，并提供带路径的CDN域名。
 */
internal class RegionConfigProvider : CtrlBinder {

    private val provider = DynamicAreaHostProvider()

    override fun attachCtrl(ctrl: CloudConfigCtrl) {
        // 新增适配新的地区配置接口类
        val symbolParserFactory = AreaHostParameter.factory

        val symbolParserFactories = ctrl.apiProxyHandler.factories
        // The contains check keeps repeated attachCtrl calls from adding the same factory twice.
        if (!symbolParserFactories.contains(symbolParserFactory)) {
            symbolParserFactories.add(symbolParserFactory)
        }
        // 新增地区配置使用的转换器
        val converterFactory = DynamicAreaHostConverter.FACTORY
        val converterFactories = ctrl.callAdapterFactories
        if (!converterFactories.contains(converterFactory)) {
            // The converter is placed at index 0, ahead of any existing entries. The size check
            // covers only the empty list, where add and add(0) behave the same.
            if (converterFactories.size <= 0) {
                converterFactories.add(converterFactory)
            } else {
                converterFactories.add(0, converterFactory)
            }
        }
        // 通知下一层代理
        provider.attachCtrl(ctrl)
    }

    override fun getTag(): String {
        // The check-update path is appended only to a non-empty host, so an unresolved host stays
        // "" instead of becoming a bare path.
        return provider.getTag()?.let {
            if (!it.isEmpty()) it + AppUtils.buildCheckUpdatePath()
            else it
        } ?: ""
    }

    companion object {
        /**
         * The middle segment of both property names is built at class initialisation by turning a
         * four-byte array into a String.
         */
        val PERSIST_REGION_PROP: String = "persist.sys.${
            String(
                byteArrayOf(
                    'o'.toByte(), 'p'.toByte(), 'p'.toByte(), 'o'.toByte()
                )
            )
        }.region"

        val REGION_MARK_PROP: String = "ro.${
            String(
                byteArrayOf(
                    'o'.toByte(), 'p'.toByte(), 'p'.toByte(), 'o'.toByte()
                )
            )
        }.regionmark"

    }
}
