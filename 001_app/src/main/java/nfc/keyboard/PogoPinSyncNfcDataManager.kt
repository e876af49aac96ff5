/*
 * Sends NFC tag data or an NFC-off command over KeyboardService.instance and returns true only
 * when the reply frame passes the check. The command frame is [command, length, data], wrapped by
 * PacketCodec.encode(58, ...). handlePogoPinSyncData runs the exchange in a launched IO job and
 * suspends on a CompletableDeferred that the job completes with enableWriteNfc. getPogoPinManager
 * must return non-null for any frame to be sent. The keyboard version, read from versionSupplier,
 * decides between multi-record and single-record frames.
 */
package nfc.keyboard

import android.content.Context
import android.nfc.NdefRecord
import android.util.Log
import app.di3.ServiceContainer
import app.log5.DiscLogger
import di.definition.DefinitionException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import packet.PacketCodec
import pogopin.PogoPinManager
import keyboard.KeyboardService

/**
 * Syncs NFC tag data over the pogo-pin KeyboardService. handlePogoPinSyncData returns whether the
 * keyboard acknowledged the command.
 */
class PogoPinSyncNfcDataManager(
    private val ndefRecordsSupplier: () -> Result<List<NdefRecord>>,
    private val versionSupplier: () -> KeyboardState
) {
    internal val log = DiscLogger("NFC-Keyboard", "PogoPinSyncNfcDataManager")

    /**
     * 从依赖容器中获取 Context
     */
    private val context: Context by lazy {
        ServiceContainer.instance.scope.registry.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ".plus(Context::class.java.name))
    }

    /**
     * lazy instance
     */
    private var pogoPinManager: PogoPinManager? = null

    /**
     * 注意：需要对这个对象的初始化做出错处理，可能初始化失败
     */
    fun getPogoPinManager(): PogoPinManager? {
        // Returns null when construction throws; every caller then skips its write, and the method
        // reports false.
        if (pogoPinManager == null) {
            try {
                pogoPinManager = PogoPinManager(context)
            } catch (e: Exception) {
                log.error("pogopinManager init exception, is ${e.message}", null)
            }
        }
        return pogoPinManager
    }

    // 根据 NFC 开关状态通过 Pogo 下发命令，返回命令是否成功
    suspend fun handlePogoPinSyncData(nfcSwitchState: NfcSwitchState): Boolean {
        // Completed with enableWriteNfc by the launched job; await at the end suspends the caller
        // until then.
        val result = CompletableDeferred<Boolean>()
        // sendAndReceive returns the reply directly, so the exchange runs on a new IO scope and
        // not on the caller's thread.
        CoroutineScope(Dispatchers.IO).launch {

            // Stays false unless a reply frame passes the check, so every skipped or failed path
            // reports false.
            var enableWriteNfc = false
            when (nfcSwitchState) {
                NfcSwitchState.NFC_SWITCH_ON -> {
                    log.info("nfc setting switch is on, start write nfc tag")
                    ndefRecordsSupplier()
                        .run {

                            if (isSuccess) {
                                getOrThrow().let { ndefRecordsList ->

                                    // 找到指定 MIME 类型的 record
                                    val touchRecord =
                                        ndefRecordsList.find {
                                            it.toMimeType() ==
                                                    "app/ptctouch"
                                        }
                                    if (touchRecord == null) {
                                        log.error(
                                            "pogoPinWriteNfcTag, without acme records return",
                                            null
                                        )
                                        // This early return must complete result itself, or the
                                        // await at the end would never resume.
                                        result.complete(enableWriteNfc)
                                        return@launch
                                    }
                                    log.info(
                                        "pogoPinWriteNfcTag, " +
                                                "keyboardVersion=${versionSupplier()} records=$ndefRecordsList"
                                    )
                                    // A single record never takes the multi-record path, and the
                                    // version is read only when there are two or more. Anything
                                    // other than NEW_KB_VERSION, including UNKNOWN, falls back to
                                    // sending the touch record alone.
                                    val isDoubleTouchVersionGood =
                                        if (ndefRecordsList.size == 1) {
                                            false
                                        } else {
                                            (versionSupplier() == KeyboardState.NEW_KB_VERSION).also {
                                                log.info("isSupportMultiNdefRecord: $it")
                                            }
                                        }
                                    if (isDoubleTouchVersionGood) {
                                        val multiRecord =
                                            PadNdefBuilder.buildMultiRecordData(ndefRecordsList)
                                                .getOrNull()

                                        // When the build fails, nothing is sent and the method
                                        // returns false.
                                        if (multiRecord != null) {
                                            // 多标签
                                            getPogoPinManager()
                                                ?.let {
                                                    // The manager only gates the write. Frames go
                                                    // through KeyboardService.instance, and a null
                                                    // connection sends nothing.
                                                    Log.i("tn_kb_app", "setNFCMultiTagData")
                                                    val channel = KeyboardService.instance
                                                    if (channel.control != null) {
                                                        // Layout is [command byte 16, low eight bits of the
                                                        // length, data]. For example, a 40-byte multiRecord
                                                        // gives 16, 40 and then the 40 bytes, 42 bytes
                                                        // before PacketCodec.encode.
                                                        val frame = ByteArray(multiRecord.size + 2)
                                                        frame[0] = 16
                                                        frame[1] = multiRecord.size.toByte()
                                                        System.arraycopy(
                                                            multiRecord, 0, frame, 2, multiRecord.size
                                                        )
                                                        val response =
                                                            channel.sendAndReceive(PacketCodec.encode(58, frame))
                                                        // 校验应答帧
                                                        if (response != null && response.size >= 5 &&
                                                            response[0] == 59.toByte() &&
                                                            response[2] == 16.toByte() &&
                                                            response[4] == 1.toByte()
                                                        ) {
                                                            enableWriteNfc = true
                                                        }
                                                    }
                                                }
                                            log.info(
                                                "pogoPin nfc write acmeAndIos " +
                                                        "tag status: $enableWriteNfc"
                                            )
                                            log.info(
                                                "write nfc random code value is ${
                                                    String(
                                                        multiRecord
                                                    ).substringAfter("code=", "")
                                                        .substringBefore("&")
                                                }"
                                            )
                                        }
                                    } else {
                                        getPogoPinManager()
                                            ?.let {
                                                val payload = touchRecord.payload
                                                Log.i("tn_kb_app", "setNFCData")
                                                val channel = KeyboardService.instance
                                                if (channel.control != null) {
                                                    // Same layout with command byte 7 and the touch
                                                    // record payload; for example, a 12-byte payload
                                                    // gives 07 0C followed by the 12 bytes.
                                                    val frame = ByteArray(payload.size + 2)
                                                    frame[0] = 7
                                                    frame[1] = payload.size.toByte()
                                                    System.arraycopy(payload, 0, frame, 2, payload.size)
                                                    val response =
                                                        channel.sendAndReceive(PacketCodec.encode(58, frame))
                                                    // 校验应答帧
                                                    if (response != null && response.size >= 5 &&
                                                        response[0] == 59.toByte() &&
                                                        response[2] == 7.toByte() &&
                                                        response[4] == 1.toByte()
                                                    ) {
                                                        enableWriteNfc = true
                                                    }
                                                }
                                            }
                                        log.info(
                                            "pogoPin nfc write acmeTag status: $enableWriteNfc"
                                        )
                                    }
                                }
                            } else {
                                // A failed supplier result is only logged, so the method returns
                                // false.
                                exceptionOrNull()?.let {
                                    log.error(
                                        "get ndef data failure: $it",
                                        null
                                    )
                                }
                            }
                        }
                }

                NfcSwitchState.NFC_SWITCH_OFF -> {
                    log.info("nfc setting switch is off, please switch on")

                    getPogoPinManager()
                        ?.let {
                            Log.i("tn_kb_app", "setNFCSwitch")
                            val channel = KeyboardService.instance
                            if (channel.control != null) {
                                // Fixed frame in the same layout: command 6, length 1 and one data
                                // byte 0, checked by the same reply rule with 6 as the echoed
                                // command.
                                val response =
                                    channel.sendAndReceive(PacketCodec.encode(58, byteArrayOf(6, 1, 0)))
                                // 校验应答帧
                                if (response != null && response.size >= 5 &&
                                    response[0] == 59.toByte() &&
                                    response[2] == 6.toByte() &&
                                    response[4] == 1.toByte()
                                ) {
                                    enableWriteNfc = true
                                }
                            }
                        }
                    log.info("pogoPin nfc write unable status: $enableWriteNfc")
                }
                else -> {
                    // NFC_SWITCH_ERROR or any other state sends nothing and reports false.
                    log.error("nfc setting switch state is invalid", null)
                }
            }
            // Completes the deferred for each branch that reaches the end of the job.
            result.complete(enableWriteNfc)
        }

        return result.await()
    }
}
