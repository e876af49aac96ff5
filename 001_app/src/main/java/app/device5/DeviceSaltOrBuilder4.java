package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * This is the read view shared by DeviceSalt3 and its builder, so callers can read from either.
 */
public interface DeviceSaltOrBuilder4 extends
        MessageOrBuilder {

    /**
     * <code>bytes deviceId = 1;</code>
     *
     * @return The deviceId.
     */
    ByteString getDeviceId();

    /**
     * <code>bytes salt = 2;</code>
     *
     * @return The salt.
     */
    ByteString getSalt();
}
