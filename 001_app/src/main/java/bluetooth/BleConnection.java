/*
 * Contract for a BLE link covering writing, packet sending, connection state, name and teardown.
 */
package bluetooth;

import device2.DeviceInfo2;

public interface BleConnection {
    void close();
    void release();

    String getRemoteDeviceName();

    boolean write(byte[] data);
    int sendPacket(DeviceInfo2 synergyDeviceInfo);

    boolean isConnected();
}
