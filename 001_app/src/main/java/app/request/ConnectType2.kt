package app.request

/** The link a beacon pair connects over: GATT, BLR (insecure L2CAP) or MAP. */
enum class ConnectType2 {
    GATT,
    BLR,
    MAP,
}
