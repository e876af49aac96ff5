package app.ble2

import ble.advertise.AdvertiseSession
import bluetooth3.BluetoothConstants
import cc.IllegalStateSignal
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsSpec

/**
 * 定义广播包的广播设置
 **/
class AdvertiseSettingsWriter(val request: AdvertiseSession) : Function1<AdvertiseSettingsSpec.Builder, Unit> {
    /**
     * Only the advertise mode comes from the session; TX power is always high and the
     * advertisement always connectable.
     */
    override fun invoke(builder: AdvertiseSettingsSpec.Builder) {
        // Each AdvertiseMode maps to the matching platform constant. Any other value throws
        // IllegalStateSignal, aborting before TX power and connectability are set.
        builder.setAdvertiseMode2(
            when (request.listener.advertiseMode) {
                app.ble3.AdvertiseMode.LOW_POWER ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_LOW_POWER
                app.ble3.AdvertiseMode.BALANCED ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_BALANCED
                app.ble3.AdvertiseMode.LOW_LATENCY ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_LOW_LATENCY
                app.ble3.AdvertiseMode.OPPORTUNISTIC ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_OPPORTUNISTIC
                else -> throw IllegalStateSignal()
            }
        )
        builder.setTxPowerLevel2(
            lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_TX_POWER_HIGH
        )
        builder.setConnectable3(true)
    }
}
