/*
 * Contract for producing a DetectCore on demand through build.
 */
package nfc.payload

import detectapi.DetectCore

interface NfcRecordBuilder {
    fun build(): DetectCore
}
