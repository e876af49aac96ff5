package connector.gatt

import android.bluetooth.BluetoothGatt
import androidx.constraintlayout.solver.a_2
import androidx.constraintlayout.solver.b_2
import app.ble3.GattService
import errors.ServiceAddException
import gattserver.GattMessageData

class ServiceAddCoroutine(private val server: GattServer) {
	suspend operator fun invoke(message: GattMessageData) {
		// On success the service is stored before b_2.n gets callbackJob. Any other status passes
		// ServiceAddException code 1 instead.
		if (message.arg == BluetoothGatt.GATT_SUCCESS) {
			val service = message.data as GattService

			server.service = service
			b_2.n(true, server.callbackJob)

		} else {
			a_2.i(
				Result.failure<Nothing>(
					ServiceAddException("add services fail.", 1)
				),
				server.callbackJob
			)
		}
	}
}
