/*
 * Read-only accessors for the DeviceInfo3 entry list, implemented by both the
 * DisplayDeviceItemList message and its Builder, so code can read from either one.
 */
package device;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface DisplayDeviceItemListOrBuilder extends MessageOrBuilder {
    DeviceInfo3 getDisplayDeviceItemList(int index);

    int getDisplayDeviceItemListCount();

    List<DeviceInfo3> getDisplayDeviceItemListList();

    DeviceInfoOrBuilder2 getDisplayDeviceItemListOrBuilder(int index);

    List<? extends DeviceInfoOrBuilder2> getDisplayDeviceItemListOrBuilderList();
}
