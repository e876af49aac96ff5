/*
 * Dispatches cross-process NFC calls by method name. Near and away events are logged or forwarded
 * to the DalveLiaHandler adapter. APDU requests are decoded from the bundle in one of two sdk
 * formats, run through processApduDiscovery and answered in the same format. Any other method is
 * handed to the share-event processor. Bad input and failures are logged and answered with
 * Bundle.EMPTY rather than thrown.
 */
package nfc.callback

import android.os.Bundle
import app.hex.bytesToHex
import app.log5.DiscLogger
import com.heytap.accessory.nfc.sdk.ipc.data.NfcFrameworkDataParcelize
import nfc4.DalveLiaHandler
import java.util.concurrent.ConcurrentHashMap

internal class NfcCallMethodProcessor : CallMethodHandler {

    private val logger = DiscLogger("NFC-SDK", "NfcCallMethodProcessor")

    private val activeSessionMap = ConcurrentHashMap<Int, Boolean>()

    // The share apps' event calls (registerEvent, unRegisterEvent, notifyAction*) come to the same authority:
    // the interconnect processor serves them.
    private val shareEvents = app.nfc.share.NfcCallMethodProcessor()

    /**
     * Always returns a non-null Bundle. Only the APDU branches build a filled one here, and
     * unknown methods get whatever shareEvents returns.
     */
    override fun handle(bundle: Bundle?, method: String): Bundle {
        when (method) {
            "notifyNfcNear" -> {
                logger.info("notify nfc near event")
                bundle?.getInt("nfc_device_brand", 0)
            }

            "notifyAndGetApduData" -> {
                // The class loader must be set before any parcelable read so
                // NfcFrameworkDataParcelize can be unmarshalled. The safe call lets a null bundle
                // reach the check below.
                bundle?.classLoader = NfcFrameworkDataParcelize::class.java.classLoader
                if (bundle == null) {
                    logger.error("notifyAndGetApduData bundle is null", null)
                    return Bundle.EMPTY
                }
                // A missing sdk_version counts as 2, so callers that send only the flat keys take
                // the second branch.
                val sdkVersion = bundle.getInt("sdk_version", 2)
                logger.info("notifyAndGetApduData, sdk version=${sdkVersion}")
                if (sdkVersion == 1) {
                    // Version 1 carries everything in one parcelable under data_parcel. A read
                    // exception or an absent parcel ends with Bundle.EMPTY.
                    val frameworkParcelize = try {
                        bundle.getParcelable<NfcFrameworkDataParcelize>("data_parcel")
                    } catch (e: Exception) {
                        logger.error("notifyAndGetApduData get: ${e.stackTraceToString()}", null)
                        return Bundle.EMPTY
                    }
                    if (frameworkParcelize == null) {
                        logger.error("notifyAndGetApduData data status error, data is null", null)
                        return Bundle.EMPTY
                    }
                    // needPayload is forwarded unchanged as the adapter's last argument and is
                    // echoed back in the reply parcel.
                    val retryCount = frameworkParcelize.needPayload
                    val nfcMode = frameworkParcelize.nfcMode
                    // A negative mode is refused. For example, nfcMode -1 returns Bundle.EMPTY
                    // before the adapter is called.
                    if (nfcMode < 0) {
                        logger.error("notifyAndGetApduData data status error, data is null", null)
                        return Bundle.EMPTY
                    }
                    try {
                        // The version 1 parcel has no type field, so -1 is passed as the nfc type.
                        val resultData = DalveLiaHandler.adapter.processApduDiscovery(
                            nfcMode,
                            frameworkParcelize.payload,
                            -1,
                            retryCount
                        )
                        logger.info("notifyAndGetApduData get: ${resultData.bytesToHex()}")
                        val resultBundle = Bundle()
                        // The reply keeps the request's mode and needPayload and carries the
                        // adapter's result bytes in place of the payload.
                        val parcelable =
                            NfcFrameworkDataParcelize(nfcMode, resultData, retryCount)
                        resultBundle.putParcelable("data_parcel", parcelable)
                        return resultBundle
                    } catch (e: Exception) {
                        logger.error("notifyAndGetApduData get: ${e.stackTraceToString()}", null)
                        return Bundle.EMPTY
                    }
                } else if (sdkVersion == 2) {
                    val nfcMode = bundle.getInt("nfc_mode", -1)
                    val retryCount = bundle.getBoolean("need_nfc_payload", false)
                    val nfcData = bundle.getByteArray("nfc_payload")
                    if (nfcMode < 0 || nfcData == null) {
                        logger.error("notifyAndGetApduData data status error, data is null", null)
                        return Bundle.EMPTY
                    }
                    // nfc_type is not validated. A missing value is passed on as -1, the same
                    // value version 1 uses.
                    val nfcType = bundle.getInt("nfc_type", -1)
                    // As in version 1, an exception here is caught and answered with Bundle.EMPTY.
                    val resultData = try {
                        DalveLiaHandler.adapter.processApduDiscovery(nfcMode, nfcData, nfcType, retryCount)
                    } catch (e: Exception) {
                        logger.error("notifyAndGetApduData get: ${e.stackTraceToString()}", null)
                        return Bundle.EMPTY
                    }
                    logger.info("notifyAndGetApduData get: ${resultData.bytesToHex()}")
                    val resultBundle = Bundle()
                    // The version 2 reply holds only the result bytes under nfc_payload, with no
                    // parcel.
                    resultBundle.putByteArray("nfc_payload", resultData)
                    return resultBundle
                } else {
                    logger.error("notifyAndGetApduData failed, error sdk version", null)
                    logger.error("notifyAndGetApduData bundle is null", null)
                    return Bundle.EMPTY
                }
            }

            "notifyNfcAway" -> {
                logger.info("notify nfc away event")
                // The adapter's return value is not used, so this branch falls through to the
                // shared empty reply.
                DalveLiaHandler.adapter.processAway()
            }

            else -> return shareEvents.handleCall(bundle, method)
        }
        // The near and away events share this empty reply. The APDU and delegated calls return
        // from their own branches.
        return Bundle.EMPTY
    }
}
