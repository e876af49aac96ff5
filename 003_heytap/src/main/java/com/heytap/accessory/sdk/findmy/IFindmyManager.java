package com.heytap.accessory.sdk.findmy;

import android.bluetooth.BluetoothDevice;

import com.heytap.accessory.sdk.findmy.discovery.FindmyDiscResultReceiver;

public interface IFindmyManager {

    /**
     * Returns whether the request was accepted locally; discovered devices arrive through the
     * receiver.
     */
    Boolean startAddDevicesScan(String leMacAddress, FindmyDiscResultReceiver findmyDiscResultReceiver);

    Boolean stopAddDevicesScan(FindmyDiscResultReceiver findmyDiscResultReceiver);

    /**
     * query PTC
     *
     * @return whether support PTC<p/>
     * {@code true} : yes
     * {@code false} : no
     */
    Boolean isSupportPTC();

    void findingResultToCallFmp(BluetoothDevice device);
}
