package app.codec

import app.contract.PgyClientInfo

/** True when the client info carries no id, no secret and no base url. */
fun PgyClientInfo.isAllFieldsEmpty(): Boolean =
    clientAppId.isEmpty() && clientAppSecret.isEmpty() && clientBaseUrl.isEmpty()
