package app.device7;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read access shared by the message and its builder, so callers can accept either.
 */
public interface DeviceInfoOrBuilder extends
    MessageOrBuilder {

    /**
     * @return The deviceId.
     */
    ByteString getDeviceId();

    /**
     * @return The salt.
     */
    ByteString getSalt();
}
