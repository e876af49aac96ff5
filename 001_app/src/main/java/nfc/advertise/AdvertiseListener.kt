package nfc.advertise

import nfc.config.NfcRegConfig

/**
 * Starts and stops NFC broadcasting for a registration config built from advertise options.
 */
interface AdvertiseListener {

    /***
     * ## zh: 开始广播
     * ## en: Start broadcasting
     * ## iw: התחל שידור
     */
    fun startAdvertise(config: NfcRegConfig)

    /***
     * ## zh: 停止广播
     * ## en: Stop broadcasting
     * ## iw: עצור שידור
     */
    fun stopAdvertise(config: NfcRegConfig)

}
