/*
 * Keeps one shared, lazily created map from string keys to BluetoothGatt connections, reached
 * through getInstance.
 */
package app.bluetooth.filters;

import android.bluetooth.BluetoothGatt;

import java.util.concurrent.ConcurrentHashMap;

public final class BluetoothGattCache {
    public static volatile BluetoothGattCache instance;

    public final ConcurrentHashMap<String, BluetoothGatt> gatts = new ConcurrentHashMap<>();

    public static BluetoothGattCache getInstance() {
        if (instance == null) {
            synchronized (BluetoothGattCache.class) {
                // Checked again under the class lock, so that two threads that both saw null
                // create only one instance.
                if (instance == null) {
                    instance = new BluetoothGattCache();
                }
            }
        }
        return instance;
    }
}
