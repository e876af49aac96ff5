/*
 * Protobuf read view shared by a device message and its builder: a device-type string with its raw
 * bytes, plus metadata, spec and status sub-messages with presence checks.
 */
package app.devicemgr;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface DeviceOrBuilder extends MessageOrBuilder {
    String getDeviceType();

    ByteString getDeviceTypeBytes();

    Metadata getMetaData();

    MetadataOrBuilder getMetaDataOrBuilder();

    Spec getSpec();

    SpecOrBuilder getSpecOrBuilder();

    Status getStatus();

    StatusOrBuilder getStatusOrBuilder();

    boolean hasMetaData();

    boolean hasSpec();

    boolean hasStatus();
}
