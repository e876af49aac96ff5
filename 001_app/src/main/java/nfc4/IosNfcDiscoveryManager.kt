/*
 * Switches a vendor NFC share mode, reached by reflection, together with the AID registration for
 * IosHostApduService, guarded by one atomic flag. A call proceeds only when it changes the flag.
 * The flag is set back whenever NFC is off, or the vendor call fails or throws, so a later call
 * with the same value can retry. AID registration runs only after the vendor step succeeds; a
 * failure there is logged, and the flag keeps its new value.
 */
package nfc4

import android.content.ComponentName
import android.content.Context
import android.nfc.NfcAdapter
import android.nfc.cardemulation.CardEmulation
import com.oplus.peldato.discovery.adapter.nfc.IosHostApduService
import app.log5.DiscLogger
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Ios nfc discovery manager
 */
object IosNfcDiscoveryManager {

    internal val logger = DiscLogger("NFC-DISC", "IosHostApduService")

    private val enabled = AtomicBoolean(false)

    internal val iosAids = listOf(
        "D2760000850101",
        "D2760000850100",
    )

    fun setIosNfcDiscoveryEnabled(enable: Boolean) {
        // compareAndSet(!enable, enable) lets only a real state change through. Enabling twice in
        // a row does the work once, and the second call returns at once.
        if (enabled.compareAndSet(!enable, enable)) {

            logger.info("enableIosNfcDiscovery: $enable")

            try {
                // A null default adapter counts as disabled, since null != true.
                if (lazy(contextProviderFallback).value.let {
                        NfcAdapter.getDefaultAdapter(it as Context)?.isEnabled != true
                    }) {
                    logger.info("nfc disabled, ignore setVendorNfcShareMode")
                    // roll the state back so a later call can retry
                    enabled.set(!enable)
                    return
                }

                val className = "com.vendor.nfc.VendorNfcAdapter"
                val clazz: Class<*> = Class.forName(className)

                val getInstanceMethod: Method = clazz.getMethod("getVendorNfcAdapter")
                val vendorNfcAdapterInstance: Any? = getInstanceMethod.invoke(null)

                val enableNfcShareModeMethod: Method = clazz.getMethod(
                    "enableNfcShareMode", Boolean::class.javaPrimitiveType!!
                )
                // A null or non-Boolean return is treated as failure and rolls the flag back.
                val ret = (enableNfcShareModeMethod.invoke(
                    vendorNfcAdapterInstance, enable
                ) as? Boolean) ?: false
                logger.info("setVendorNfcShareMode, enabled=$enable, result=${ret}")
                if (!ret) {
                    enabled.set(!enable)
                    return
                }
            } catch (ex: Exception) {
                logger.error("setVendorNfcShareMode error: ${ex.stackTraceToString()}", null)
                enabled.set(!enable)
                return
            }

            try {
                // A new Lazy is created on each call, so the Context is resolved again for each
                // call but at most once within this block.
                val context = lazy(contextProvider)
                val cardEmulation = CardEmulation.getInstance(
                    NfcAdapter.getDefaultAdapter(context.value as Context)
                )
                val component = ComponentName(
                    context.value as Context, IosHostApduService::class.java
                )
                if (enable) {
                    logger.info("registerIosNfcAid")
                    cardEmulation.registerAidsForService(
                        component, "other", iosAids // 也可以使用CardEmulation.CATEGORY_OTHER
                    )
                } else {
                    logger.info("unregisterIosNfcAid")
                    cardEmulation.removeAidsForService(
                        component, "other"  // 也可以使用CardEmulation.CATEGORY_OTHER
                    )
                }
            } catch (ex: Exception) {
                logger.error("dynamicRegistrationIosNfcAid error: ${ex.message}", null)
            }
        }
    }
}
