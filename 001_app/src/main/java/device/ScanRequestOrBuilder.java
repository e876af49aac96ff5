package device;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import java.util.List;

/**
 * Read-only view of ScanRequest's fields, shared by the message and its builder.
 */
public interface ScanRequestOrBuilder extends MessageOrBuilder {
    String getClientId();

    ByteString getClientIdBytes();

    int getDeviceType(int index);

    int getDeviceTypeCount();

    List<Integer> getDeviceTypeList();

    DiscoveryStrategy2 getDiscoveryStrategy();

    int getDiscoveryStrategyValue();

    long getDurationMillis();

    ScanMode getScanMode();

    int getScanModeValue();
}

