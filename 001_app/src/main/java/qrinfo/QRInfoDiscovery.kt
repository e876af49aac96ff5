package qrinfo

import app.callback.CallbackTarget

/**
 * The shared QR-info discovery: it answers the QR-code requests that CallbackForwarder hands on.
 */
interface QRInfoDiscovery : CallbackTarget
