/*
 * Forwards both arguments, a device and a state result, to the owner's handleReconnect, acting as
 * a two-argument function.
 */
package ancs

import bluetooth3.BluetoothDevice2
import kotlin.jvm.internal.Lambda

internal class StateTransitionCallback(private val owner: AncsClient) :
    Lambda<Unit>(2), Function2<BluetoothDevice2, StateResult, Unit> {

    override fun invoke(p1: BluetoothDevice2, p2: StateResult) {
        owner.handleReconnect(p1, p2) // 调用其私有方法
    }
}
