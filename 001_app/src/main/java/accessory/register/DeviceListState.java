/*
 * Plain mutable holder for a version number and lists of added and removed service descriptions.
 */
package accessory.register;

import app.framework.FrameworkServiceDescription;

import java.util.List;

public final class DeviceListState {

    public int version;

    public List<FrameworkServiceDescription> addedDevices;

    public List<FrameworkServiceDescription> removedDevices;
}
