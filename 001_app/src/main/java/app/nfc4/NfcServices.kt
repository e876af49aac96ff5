package app.nfc4

import app.devicemgr.DeviceMgrWrapper
import app.di3.ServiceContainer
import app.logging.TaggedLogger
import di.definition.DefinitionException

/** What the NFC share code looks up: its log and the local device's manager (from the registry). */
object NfcServices {
    val nfcLogger = TaggedLogger("SHARE-DISC", "NfcService")

    /** Throws DefinitionException on first read when no DeviceMgrWrapper is registered. */
    val coreServiceLazy: Lazy<DeviceMgrWrapper> = lazy {
        ServiceContainer.registry.resolver.resolve(DeviceMgrWrapper::class.java)
            ?: throw DefinitionException("can not resolve class: " + DeviceMgrWrapper::class.java.name)
    }
}
