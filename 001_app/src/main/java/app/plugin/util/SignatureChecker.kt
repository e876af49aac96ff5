/*
 * Holds the list of allowed signature strings, filled from the feature flags of the resolved
 * DeviceTargetHolder, and offers an MD5 hex helper. Loading runs in the constructor, so creating
 * an instance resolves the holder at once.
 */
package app.plugin.util

import app.di3.ServiceContainer
import plugin.PrefixedLogger
import di.definition.DefinitionException
import peldato.config.DeviceTargetHolder
import java.security.MessageDigest

class SignatureChecker {
    val logger = PrefixedLogger("pluginSauTrack", "SignatureChecker")

    /**
     * Resolved on first access; if the registry has no DeviceTargetHolder it throws
     * DefinitionException, which surfaces from the constructor through init.
     */
    val configProvider = lazy {
        ServiceContainer.container.registry.resolve(DeviceTargetHolder::class.java)
            ?: throw DefinitionException("can not resolve class: ${DeviceTargetHolder::class.java.name}")
    }
    // 白名单列表
    val allowedSignatures = mutableListOf<String>()

    init {
        loadAllowedSignatures()
    }

    companion object {
        /**
         * The synchronized lazy hands every caller the same instance, though the public
         * constructor can still create others.
         */
        val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            return@lazy SignatureChecker()
        }
    }

    fun md5Hex(bytes: ByteArray): String? {
        return try {
            val digest = MessageDigest.getInstance("MD5").digest(bytes)
            val hexString = StringBuilder(digest.size * 2)
            for (b in digest) {
                // Masking turns the signed byte into 0..255, e.g. -1 becomes 255 and prints "ff".
                val current = b.toInt() and 0xff

                // Padding keeps two characters per byte, e.g. 0x0a prints "0a", so an MD5 digest
                // always gives 32 characters.
                if (current < 0x10) {// 小于0x10时前面补零
                    hexString.append("0")
                }
                hexString.append(Integer.toHexString(current))
            }
            hexString.toString()
        } catch (e: Exception) {
            logger.error("md5 digest exception: $e", null)
            null
        }
    }

    /**
     * 加载允许的签名列表
     */
    fun loadAllowedSignatures() {
        val sysConfig = configProvider.value.value?.featureFlags()
        // 从配置中提取签名列表
        sysConfig
            ?.let {
                // The list is replaced only when flags are present; null flags keep whatever
                // entries were already there.
                allowedSignatures.clear()
                allowedSignatures.addAll(it)
            }
        // 添加默认签名
        if (allowedSignatures.isEmpty()) {
            val prodCert = "eb86de9ae0a4d553c83bae9d335472ed"
            allowedSignatures.add(prodCert)
        }
    }
}
