/*
 * Factory whose build returns the DetectCore object itself, so every call hands back the same
 * instance.
 */
package com.oplus.peldato.detection.core

import androidx.annotation.Keep
import detection.core.DetectCoreImpl as DetectCore
import detectapi.DetectCore as DetectCoreApi
import nfc.payload.NfcRecordBuilder

@Keep
class DetectCoreFactoryImpl : NfcRecordBuilder {
    override fun build(): DetectCoreApi = DetectCore
}
