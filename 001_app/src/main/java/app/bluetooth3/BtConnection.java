/*
 * Wraps one Bluetooth RFCOMM connection to a device for a service UUID string, keeping the open
 * socket in a mutable public field. connect and disconnect are both synchronized on the instance,
 * so calls to them on one object don't interleave. connect replaces any existing socket with a new
 * insecure one. disconnect closes the output stream, the input stream and the socket in that
 * order, then clears the field. makeKey builds the string used to identify a device and UUID pair.
 */
package app.bluetooth3;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.Closeable;
import java.io.IOException;
import java.util.UUID;

import app.bluetooth.BluetoothSocketHelper;

import datatrans.logging.DatatransLog;

public final class BtConnection {
    public final BluetoothDevice device;
    public final String uuid;
    public BluetoothSocket socket;

    public BtConnection(BluetoothDevice device, String uuid) {
        this.device = device;
        this.uuid = uuid;
    }

    /**
     * The key is the device address and the UUID string joined by '@'.
     */
    public static String makeKey(BluetoothDevice device, String uuid) {
        return device.getAddress() + "@" + uuid;
    }

    /**
     * Each close swallows its own IOException, so a failing close still lets the later closes run.
     * If getOutputStream or getInputStream throws, the outer catch swallows it and the socket
     * field is left set.
     */
    public final synchronized void disconnect() {
        BluetoothSocket bluetoothSocket = this.socket;
        if (bluetoothSocket != null) {
            try {
                Closeable outputStream = bluetoothSocket.getOutputStream();
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException unused) {
                    }
                }
                Closeable inputStream = this.socket.getInputStream();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException unused2) {
                    }
                }
                BluetoothSocket socket2 = this.socket;
                if (socket2 != null) {
                    try {
                        socket2.close();
                    } catch (IOException unused3) {
                    }
                }
                // The field is cleared only after all three closes, so a second disconnect does
                // nothing until connect stores a new socket.
                this.socket = null;
            } catch (IOException unused4) {
            }
        }
    }

    /**
     * Closing the old socket comes first. If that close throws, the IOException reaches the caller
     * and no new socket is created.
     */
    public final synchronized void connect() throws IOException {
        BluetoothSocket bluetoothSocket = this.socket;
        if (bluetoothSocket != null) {
            bluetoothSocket.close();
        }
        // UUID.fromString throws IllegalArgumentException when the stored string is not a valid
        // UUID.
        BluetoothSocket socket = BluetoothSocketHelper.createInsecureRfcommSocket(this.device, UUID.fromString(this.uuid));
        this.socket = socket;
        // A null socket is stored and only logged, not thrown, so connect returns normally and
        // leaves socket null.
        if (socket == null) {
            DatatransLog.errorWithTag("ConnectionRecorder", "Connect failed! BtSocket is null, returning...");
        } else {
            // The socket is already stored before this call, so it stays in the field even when
            // connect throws IOException.
            socket.connect();
        }
    }
}
