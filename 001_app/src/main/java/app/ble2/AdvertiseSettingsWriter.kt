/*
 * Fills an advertise-settings builder from an AdvertiseSession. The listener's advertise mode
 * picks one of four mode constants, transmit power is always set to the high constant, and the
 * advertisement is always marked connectable. AdvertiserHelper passes an instance as the
 * configuring function to the settings-builder provider, which calls invoke with its builder.
 */
package app.ble2

import ble.advertise.AdvertiseSession
import bluetooth3.BluetoothConstants
import app.contract.AdvertiseMode
import kotlin.NoWhenBranchMatchedException as IllegalStateSignal
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsSpec

/**
 * 定义广播包的广播设置
 **/
class AdvertiseSettingsWriter(val request: AdvertiseSession) : Function1<AdvertiseSettingsSpec.AdvertiseSettingsBuilderBase, Unit> {
    override fun invoke(builder: AdvertiseSettingsSpec.AdvertiseSettingsBuilderBase) {
        // Any advertise mode outside the four listed throws NoWhenBranchMatchedException, imported
        // here under another name, so none of the three builder setters runs.
        builder.setAdvertiseMode2(
            when (request.listener.advertiseMode) {
                AdvertiseMode.LOW_POWER ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_LOW_POWER
                AdvertiseMode.BALANCED ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_BALANCED
                AdvertiseMode.LOW_LATENCY ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_LOW_LATENCY
                AdvertiseMode.ULTRA_LOW_LATENCY ->
                    lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_MODE_ULTRA_LOW_LATENCY
                else -> throw IllegalStateSignal()
            }
        )
        builder.setTxPowerLevel2(
            lazy(BluetoothConstants.Factory.BuilderProvider).value.buildBluetoothConstants().ADVERTISE_TX_POWER_HIGH
        )
        builder.setConnectable3(true)
    }
}
