package connector.gatt

import android.bluetooth.BluetoothGatt
import app.ble3.GattService
import errors.ServiceAddException
import gattserver.GattMessageData

class ServiceAddCoroutine(private val server: GattServer) {
	suspend operator fun invoke(message: GattMessageData) {
		// On success the service is stored before serviceAdded completes. Any other status passes
		// ServiceAddException code 1 instead.
		if (message.arg == BluetoothGatt.GATT_SUCCESS) {
			val service = message.data as GattService

			server.gattService = service
			server.serviceAdded.complete(Result.success(true))

		} else {
			server.serviceAdded.complete(
				Result.failure(
					ServiceAddException("add services fail.", 1)
				)
			)
		}
	}
}
