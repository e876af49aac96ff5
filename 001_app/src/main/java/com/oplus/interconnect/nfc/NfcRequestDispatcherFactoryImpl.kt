/*
 * Acts as the EventBuilder that supplies NfcRequestDispatcher as the EventRequestBase used for NFC
 * event requests.
 */
package com.oplus.interconnect.nfc

import androidx.annotation.Keep
import app.dispatch.EventBuilder
import app.dispatch.EventRequestBase
import interconnect.share.NfcRequestDispatcher

@Keep
internal class NfcRequestDispatcherFactoryImpl: EventBuilder {
    /**
     * Every build creates a new dispatcher.
     */
    override fun build(): EventRequestBase = NfcRequestDispatcher()
}
