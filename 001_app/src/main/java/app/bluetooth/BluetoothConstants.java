package app.bluetooth;

public final class BluetoothConstants {
    // Static final fields
    public static final int DEFAULT_VALUE = 0; // zero-initialized
}
