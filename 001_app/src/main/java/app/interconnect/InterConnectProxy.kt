/*
 * Tells a synergy app, by permission-protected broadcast, about a remote device met over NFC. Both
 * entry points hex-encode the remote id and log it through AddressFormatter. Each then starts a
 * coroutine on the IO dispatcher that waits for P2pDisconnectWaiter before building and sending
 * the intent. notifyRelay builds the intent with CommonUtils when a relay protocol is given.
 * Otherwise it uses the same default intent as notifyInterConnect. Every intent build looks up the
 * target package again by reading another app's metadata flag.
 */
package app.interconnect

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import util.AddressFormatter
import app.codec.CommonUtils
import app.hex.bytesToHex
import app.logging.ServiceLogger
import app.nfc3.P2pDisconnectWaiter
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nfc.strategy.RelayProtocol

class InterConnectProxy {

    /**
     * Returns at once. The broadcast runs later in a scope that is tied to no lifecycle, so
     * callers cannot await or cancel it.
     */
    @SuppressLint("SendBroadcastDetector")
    fun notifyInterConnect(
        remoteDeviceId: ByteArray,
        bIsClient: Boolean
    ) {
        // The client side maps to 2 and any other side to 3. The value goes into the nfc_section
        // extra or the relay builder.
        val section =
            if (bIsClient) 2 else 3
        val remoteDeviceIdStr = remoteDeviceId.bytesToHex()
        ServiceLogger.logInfo(
            TAG,
            "notifyInterConnect, remote device id: ${AddressFormatter.format(remoteDeviceIdStr)}" +
                    ", nfc section: $section"
        )
        // The intent is built and sent only after waitP2pDisconnected returns. A
        // DefinitionException from ContextLocator is raised inside this coroutine, not in the
        // caller.
        CoroutineScope(Dispatchers.IO).launch {
            P2pDisconnectWaiter.waitP2pDisconnected()
            val intent = buildSynergyIntent(section, remoteDeviceIdStr)
            (ContextLocator.invoke() as Context).sendBroadcast(
                intent,
                PERMISSION_ACCESSORY_FRAMEWORK
            )

        }
    }

    @SuppressLint("SendBroadcastDetector")
    fun notifyRelay(
        remoteDeviceId: ByteArray,
        relayChoice: RelayProtocol?,
        bIsClient: Boolean,
    ) {
        val section =
            if (bIsClient) 2 else 3
        val remoteDeviceIdStr = remoteDeviceId.bytesToHex()
        ServiceLogger.logInfo(
            TAG,
            "notifyRelay, remote device id: ${AddressFormatter.format(remoteDeviceIdStr)}"
        )
        CoroutineScope(Dispatchers.IO).launch {
            P2pDisconnectWaiter.waitP2pDisconnected()
            // A null relayChoice falls through to the default intent, whose relay_type is 0.
            val intent = relayChoice?.let {
                CommonUtils.buildSynergyIntent(
                    relayChoice,
                    getSynergyPackage(),
                    remoteDeviceIdStr,
                    section
                )
            } ?: run {
                buildSynergyIntent(section, remoteDeviceIdStr)
            }
            // relay_type is read back with 0 as its default, so a missing extra and the default
            // intent both log 0.
            ServiceLogger.logInfo(
                TAG,
                "notifyRelay, relay type: ${intent.getIntExtra(EXTRA_RELAY_TYPE, 0)}"
            )
            (ContextLocator.invoke() as Context).sendBroadcast(
                intent,
                PERMISSION_ACCESSORY_FRAMEWORK
            )

        }
    }

    companion object {

        private const val TAG = "NFC-PAIR InterConnectProxy"
        /**
         * Only receivers that hold this permission get the broadcast.
         */
        private const val PERMISSION_ACCESSORY_FRAMEWORK = "com.heytap.accessory.permission.ACCESSORY_FRAMEWORK"
        private const val EXTRA_RELAY_TYPE = "relay_type"
        /**
         * These extra keys must match what the receiving app reads. Changing one breaks that
         * contract.
         */
        private const val EXTRA_FOREGROUND_PACKAGE = "pkg"
        private const val EXTRA_FOREGROUND_ACTIVITY = "activity"
        private const val EXTRA_REMOTE_DEVICE_ID = "remoteDeviceId"
        private const val EXTRA_SCENE_TYPE = "sceneType"
        private const val EXTRA_NFC_SECTION = "nfc_section"

        /**
         * Context resolution sits outside the try, so a missing Context propagates as
         * DefinitionException. A missing package, or metadata that is null, throws inside the try.
         * The error is logged and the default name is kept.
         */
        private fun getSynergyPackage(): String {
            val context: Context = app.di3.ServiceContainer.resolve(Context::class.java)
                ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)
            var synergyPackage = "com.oplus.synergy"
            try {
                val packageManager = context.packageManager
                // If there is no PackageManager, the default package name is returned.
                if (null != packageManager) {
                    val ai = packageManager.getApplicationInfo(
                        "com.oplus.linker",
                        PackageManager.GET_META_DATA
                    )
                    val bundle = ai.metaData
                    val mergeResult = bundle.getBoolean("heysynergy_op_merge")
                    ServiceLogger.logInfo(
                        "NFC-PAIR InterConnectProxy",
                        "merge flag result -> : $mergeResult"
                    )
                    // Only a true flag switches the target. A false or absent key keeps the
                    // default.
                    if (mergeResult) {
                        synergyPackage = "com.oplus.linker"
                    }
                }
            } catch (e: Exception) {
                ServiceLogger.logInfo("NFC-PAIR InterConnectProxy", "get package error$e")
            }
            return synergyPackage
        }

        /**
         * Builds the fallback intent. With section 2 and id "0A1B", the extras are relay_type=0,
         * pkg="", activity="", remoteDeviceId="0A1B", sceneType=1 and nfc_section=2.
         */
        private fun buildSynergyIntent(section: Int, remoteDeviceId: String?): Intent {
            val intent = Intent()
            intent.setPackage(getSynergyPackage())
            intent.action = "com.oplus.synergy.action.synergy_4oaf"
            // Plain assignment replaces any earlier flags. addFlags then ORs in
            // FLAG_INCLUDE_STOPPED_PACKAGES so the target can receive it even when stopped.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES)
            intent.putExtra(EXTRA_RELAY_TYPE, 0)
            intent.putExtra(EXTRA_FOREGROUND_PACKAGE, "")
            intent.putExtra(EXTRA_FOREGROUND_ACTIVITY, "")
            intent.putExtra(EXTRA_REMOTE_DEVICE_ID, remoteDeviceId)
            intent.putExtra(EXTRA_SCENE_TYPE, 1)
            intent.putExtra(EXTRA_NFC_SECTION, section)
            return intent
        }
    }
}
