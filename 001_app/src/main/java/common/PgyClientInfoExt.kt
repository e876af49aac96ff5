package common

import app.contract.PgyClientInfo

/**
 * A pgy client info is unusable for a login when it is missing or any of its fields is empty.
 */
fun PgyClientInfo?.isInvalid(): Boolean =
    this == null || clientAppId.isEmpty() || clientAppSecret.isEmpty() || clientBaseUrl.isEmpty()
