package com.oplus.peldato.datatrans.dbr

import android.provider.Settings
import app.hex.bytesToHex
import appcontext.AppContext
import datatrans.logging.DatatransLog
import util.AddressFormatter
import java.util.concurrent.ConcurrentHashMap
import security.keys.KeyHolder

internal object DbrRoleManager {
    private const val TAG = "DBR_RoleManager"
    @JvmField
    var localOnetId: String? = null
    /**
     * Recomputed from the key on every call; the field only keeps the latest value.
     */
    @JvmStatic
    fun getLocalOnetId(): String {
        val byteArrayId = KeyHolder.getKey()
        localOnetId = bytesToHex(byteArrayId)

        DatatransLog.verboseFormatted(TAG, "DBR_TRACK",
            "getLocalOnetId, localOnetId=$localOnetId, byteArrayId:${AddressFormatter.format(byteArrayId)}")

        return localOnetId!!
    }

    @JvmField
    var localName: String? = null
    /**
     * Read once from secure settings and cached; a null result is read again on the next call.
     */
    fun getBluetoothName(): String? {
        if (localName == null) {
            localName = Settings.Secure.getString(AppContext.getContext().contentResolver, "bluetooth_name")
            DatatransLog.debugWithTag(TAG, "Genegrate device name : $localName")
        }

        return localName
    }

    /**
     * Same hex value as getLocalOnetId, without updating the field or logging.
     */
    @JvmStatic
    fun getLocalIdHash(): String {
        return bytesToHex(KeyHolder.getKey())
    }

    /**
     * Reads the local onetId and Bluetooth name at start and hands them to the router's topology,
     * whose local node (a non-relaying one, MPR mode 0) they name.
     */
    fun informDbrRoleType() {
        DbrProtocolManager.InstanceHolder.INSTANCE.topologyBase.apply {
            mLocalOnetId = getLocalOnetId()
            mLocalName = getBluetoothName()
        }
        DatatransLog.debugWithTag(TAG, "local info, onetId: ${AddressFormatter.format(getLocalOnetId())}, name: ${getBluetoothName()}")
    }

    var cachedId: String? = null

    @JvmField
    val topicCounts = ConcurrentHashMap<String, Int>()

    /** MPR mode each neighbour last announced, by its onet id. */
    @JvmField
    val deviceMprModes = ConcurrentHashMap<String, Int>()

    /** The latest local OAF id that queryLocalOafId read. */
    @JvmField
    var localOafId: String? = null

    /**
     * The local device's id on the OAF protocol (type 1): the id ConnectHandler announces for it
     * in its hello.
     */
    @JvmStatic
    fun queryLocalOafId(): String = getLocalIdHash()
}
