package com.oplus.peldato.detection.core

import androidx.annotation.Keep
import detection.DetectCore
import payload.DetectCoreApi
import nfc.payload.NfcRecordBuilder

@Keep
class DetectCoreFactoryImpl : NfcRecordBuilder {
    /**
     * DetectCore is returned as a value, not constructed, so every build() call hands back the
     * same instance.
     */
    override fun build(): DetectCoreApi = DetectCore
}
