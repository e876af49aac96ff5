/*
 * Stores paired devices through the DAO, encrypting each address with keyMapper before insert and
 * decrypting it with decryptor in toDevice when rows are read back. Ids and model ids are kept as
 * hex strings and turned back into bytes on read. getPairedDevice also fills the KSC alias from a
 * KscRepository, which is resolved lazily on first use. The field-to-column pairing (brand with
 * the ble columns, bluetoothMacAddress with the bt columns, model with the wifi columns,
 * ipAddresses with the lanBssids lists) must stay the same in savePairDevice and toDevice.
 */
package app.falsecount

import app.contract.DeviceTypes
import crypto3.EncryptedData
import app.hex.bytesToHex
import app.hex.hexToBytes
import app.veldano.PairedDevice
import app.veldano.PairedDeviceDao
import app.logging2.ConnectionLog
import device3.DeviceIdentity
import pair.persistence.KscRepository
import pair.persistence.PairedDeviceRepository
import pair2.PairDevice

class PairedDeviceDbRepository (
    private val dao: PairedDeviceDao,
    private val keyMapper: (String?) -> EncryptedData?,
    private val decryptor: (String?, String?) -> String?
) : PairedDeviceRepository {

    /**
     * RepositoryResolver throws DefinitionException when no KscRepository is registered, so that
     * failure surfaces on the first getPairedDevice call.
     */
    private val dbRepository: Lazy<KscRepository> = lazy(RepositoryResolver.instance)

    override suspend fun removePairedDevice(deviceId: String): Boolean {
        // True only when at least one row was deleted.
        val success = dao.deleteByDeviceId(deviceId) > 0
        ConnectionLog.logConnectionInfoWithTag("removePairedDevice", "CaltaVo, removePairedDevice success?: $success")
        return success
    }

    override suspend fun getAllPairedDevices(): List<PairDevice> {
        return dao.getAll().map(::toDevice)
    }

    override suspend fun getPairedDevice(deviceId: String): PairDevice? {
        val device: PairedDevice = dao.findByDeviceId(deviceId) ?: return null
        val convert: PairDevice = toDevice(device)

        // 填充别名
        val list = dbRepository.value.getAllKscInfos()
        // If several entries share this protocol id, the last one in the list wins.
        val alias: DeviceIdentity? = list.findLast { it.getProtocolDeviceId() == deviceId }

        if (null != alias) {
            // A missing name gives an empty alias, while no matching entry leaves kscAlias
            // untouched.
            convert.kscAlias = alias.getDeviceName() ?: ""
        }

        return convert
    }

    override suspend fun savePairDevice(device: PairDevice) {

        val deviceDB: PairedDevice = PairedDevice().apply {
            modelId = device.modelId.bytesToHex()
            deviceId = device.deviceId.bytesToHex()
            major = device.deviceType.major
            // A null result from keyMapper leaves that column pair at the PairedDevice defaults.
            val btMacEnc = keyMapper(device.brand)
            if (btMacEnc != null) {
                bleAddress = btMacEnc.encryptedText
                bleIv = btMacEnc.iv
            }
            val bleMacEnc = keyMapper(device.bluetoothMacAddress)
            if (bleMacEnc != null) {
                btAddress = bleMacEnc.encryptedText
                btIv = bleMacEnc.iv
            }

            val wifiMacEnc = keyMapper(device.model)
            if (wifiMacEnc != null) {
                wifiAddress = wifiMacEnc.encryptedText
                wifiIv = wifiMacEnc.iv
            }

            // The two lists stay parallel: an address is added to both only when it encrypts, so
            // text and IV share an index.
            lanBssidsIv = ArrayList()
            lanBssids = ArrayList()
            for (address in device.ipAddresses) {
                val lanBssMacEnc = keyMapper(address)
                if (lanBssMacEnc != null) {
                    lanBssidsIv.add(lanBssMacEnc.iv)
                    lanBssids.add(lanBssMacEnc.encryptedText)
                }
            }
        }
        dao.insert(deviceDB)
    }

    private fun toDevice(device: PairedDevice): PairDevice {
        val bleAddress = device.bleAddress ?: ""
        // A missing text or IV is passed as an empty string, and a null decryption result becomes
        // an empty field.
        val bleMac = decryptor(bleAddress, device.bleIv ?: "") ?: ""

        val encBtAddress = device.btAddress ?: ""
        val btMac = decryptor(encBtAddress, device.btIv ?: "") ?: ""

        val wifiAddress = device.wifiAddress ?: ""
        val wifiMac = decryptor(wifiAddress, device.wifiIv ?: "") ?: ""

        // Each entry pairs with the IV at the same index, or an empty string if absent. Null or
        // empty results are dropped, so three stored entries with the second failing give a
        // two-element list.
        val lanBssIds: List<String> = device.lanBssids.orEmpty().mapIndexedNotNull { i, enc ->
            decryptor(enc ?: "", device.lanBssidsIv?.getOrNull(i) ?: "")?.takeIf { it.isNotEmpty() }
        }

        // The stored ciphertext and IV are logged, but of the plaintext only whether it is
        // non-empty.
        ConnectionLog.logConnectionInfoWithTag("PairedDeviceDbBean", "encBtAddress: ${device.btAddress}, btIv: ${device.btIv}, bluetoothMac present: ${btMac.isNotEmpty()}")

        return PairDevice(
            deviceId = device.deviceId.hexToBytes(),
            brand = bleMac,
            bluetoothMacAddress = btMac,
            model = wifiMac,
            modelId = device.modelId.hexToBytes(),
            ipAddresses = lanBssIds,
            deviceType = DeviceTypes.fromMajor(device.major)
        )
    }

}
