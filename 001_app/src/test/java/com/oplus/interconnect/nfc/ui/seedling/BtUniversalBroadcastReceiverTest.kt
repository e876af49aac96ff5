package com.oplus.interconnect.nfc.ui.seedling

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BtUniversalBroadcastReceiverTest {

    @Test
    fun anOrdinaryBluetoothToggleIsTakenWithoutThrowing() {
        val receiver = BtUniversalBroadcastReceiver()
        for (state in intArrayOf(BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON)) {
            val intent = Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state)
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent)
        }
    }
}
