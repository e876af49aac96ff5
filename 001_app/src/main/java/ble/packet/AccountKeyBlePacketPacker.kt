/*
 * Parses an account-key advertisement and its scan response into an AccountKeyBlePacket, or
 * returns null when the bloom-filter length is out of range or any step throws. The advertisement
 * is read in order: one skipped byte, a header byte with version and protocol bits, a byte whose
 * top bits give the filter length, the filter, then the remaining bytes. Stored account keys are
 * fetched lazily from the service container and matched against the filter.
 */
package ble.packet

import app.accountkey.AccountKeyBlePacket
import app.codec.getBitField
import app.contract.AdvertiseConverter
import app.contract.ResolvableDeviceId
import di.definition.DefinitionException
import app.di3.ServiceContainer
import app.hex.ByteArrayParser
import app.log5.loge
import app.proto.PantaUtils
import connection.connector.ConnectorType
import encoding.Encoding
import encoding.encodeToString
import pair.persistence.AccountKeyInfo
import pair.persistence.AccountKeyRepositoryHolder

object AccountKeyBlePacketPacker {

fun packAccountKeyBlePacket(
    advertisedData: ByteArray, scanResponseData: ByteArray, macAddress: ByteArray
): AccountKeyBlePacket? {
    try {
        val advasw = ByteArrayParser(advertisedData)
        advasw.readByte()
        val adv = advasw.readByte()
        val version = adv.getBitField(0b11000000)
        val advProtocol = AdvertiseConverter.toBleAdvertiseProtocol(adv.getBitField(0b00111100))
        val accountKey = advasw.readByte()
        val acbfLen = accountKey.getBitField(0b11111000)
        // Only field values 4 through 9 are accepted, and that value is the number of filter bytes
        // read next.
        if (acbfLen < 4 || acbfLen > 9) {
            return null
        }
        val bondAndSign = (accountKey.getBitField(0b00000001) == 1)
        val bloomFilter = advasw.readBytes(acbfLen)
        val repositoryHolder by lazy {
            ServiceContainer.container.registry.resolve(AccountKeyRepositoryHolder::class.java)
                ?: throw DefinitionException("can not resolve class: " + AccountKeyRepositoryHolder::class.java.name)
        }
        val bloomFilterIndex = PantaUtils.matchBloomFilter(
            repositoryHolder.repository?.getAccountKeys() ?: arrayListOf<AccountKeyInfo>(), 16, bloomFilter, if (bondAndSign) {
                macAddress
            } else null
        )
        val extraData = advasw.readRemaining()
        val srasw = ByteArrayParser(scanResponseData)
        // The scan response begins with six bytes used as the resolvable device id, then one
        // skipped byte, then a byte whose high bits select connector types.
        val rspReserved = srasw.readBytes(6)
        srasw.readByte()
        val rsp = srasw.readByte().toUByte().toInt()
        val pri: Set<ConnectorType> = mutableSetOf<ConnectorType>().apply {
            if (rsp.getBitField(0b10000000) == 1) add(ConnectorType.GATT)
            if (rsp.getBitField(0b01000000) == 1) add(ConnectorType.SPP)
            if (rsp.getBitField(0b00100000) == 1) add(ConnectorType.P2P_TCP)
            if (rsp.getBitField(0b00001000) == 1) add(ConnectorType.WLAN_TCP)
        }
        val nickNameData = srasw.readRemaining()
        // If the returned index is not a valid position in the key list, this lookup throws, and
        // the catch below turns that into a null result.
        val bondedAccount = (repositoryHolder.repository?.getAccountKeys() ?: arrayListOf())[bloomFilterIndex]
        val resolvableDid = ResolvableDeviceId.fromBytes(rspReserved)
        val nickName = if (nickNameData.isNotEmpty()) {
            nickNameData.encodeToString(0, nickNameData.size, Encoding.Utf8)
        } else ""
        return AccountKeyBlePacket(advProtocol)
    } catch (e: Exception) {
        "packAccountKeyBlePacket error. ".loge("AccountKeyBlePacket", e)
    } catch (e: Error) {
        "packAccountKeyBlePacket error. ".loge("AccountKeyBlePacket", e)
    }
    return null
}
}
