package app.ble3

/**
 * The scan record that BluetoothLeFactoryImpl.buildScanRecord hands back for a platform
 * ScanRecord.
 */
interface ScanRecord2
