/*
 * Finds which stored paired PC, if any, matches a display device. It resolves the paired-device
 * repository from the service container, throwing DefinitionException if it is missing. It keeps
 * only PC entries and compares the first byte of each entry's deviceId with the byte value of the
 * display device's senselessDeviceId.
 */
package app.connection.identifypc

import app.codec.CommonUtils
import app.contract.DeviceType2
import app.di3.ServiceContainer
import com.oplus.peldato.connectionservice.DisplayDevice
import di.definition.DefinitionException
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice
import kotlin.jvm.internal.Ref

class CheckPairPreconditionCoroutine(
    private val matchRef: Ref.ObjectRef<PairDevice?>,
    private val device: DisplayDevice,
) {
    suspend fun checkPrecondition() {
        val repository: PairedDeviceRepository by CommonUtils.lazyInit {
            ServiceContainer.registry.resolve(PairedDeviceRepository::class.java) ?: throw DefinitionException("can not resolve class: ${PairedDeviceRepository::class.java.name}")
        }

        val pairedDevices = repository.getAllPairedDevices().filter {
            it.deviceType == DeviceType2.PC
        }

        // matchRef is always overwritten, so it holds null when nothing matches. A missing
        // accountInfo or senselessDeviceId counts as no match.
        matchRef.element = pairedDevices.firstOrNull {
            device.accountInfo?.senselessDeviceId?.let { id ->
                it.deviceId[0] == id.getByteValue()
            } ?: false
        }
    }
}
