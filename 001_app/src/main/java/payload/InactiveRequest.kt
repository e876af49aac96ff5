package payload

import app.contract.ProtocolDeviceId

/** A request to treat the connected device as inactive, naming that device. */
class InactiveRequest(val protocolDeviceId: ProtocolDeviceId)
