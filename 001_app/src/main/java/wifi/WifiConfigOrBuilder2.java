package wifi;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read-only view shared by WifiConfig2 and its builder, so code that only reads fields can accept
 * either. Each Bytes getter returns the UTF-8 encoding of the matching string.
 */
public interface
        WifiConfigOrBuilder2 extends
        MessageOrBuilder {

    /**
     * <code>string ssid = 1;</code>
     * @return The ssid.
     */
    String getSsid();
    /**
     * <code>string ssid = 1;</code>
     * @return The bytes for ssid.
     */
    ByteString
    getSsidBytes();

    /**
     * <code>string preSharedKey = 2;</code>
     * @return The preSharedKey.
     */
    String getPreSharedKey();
    /**
     * <code>string preSharedKey = 2;</code>
     * @return The bytes for preSharedKey.
     */
    ByteString
    getPreSharedKeyBytes();

    /**
     * <code>bytes allowedKeyManagement = 3;</code>
     * @return The allowedKeyManagement.
     */
    ByteString getAllowedKeyManagement();

    /**
     * <code>string allowedKeyManagementStr = 4;</code>
     * @return The allowedKeyManagementStr.
     */
    String getAllowedKeyManagementStr();
    /**
     * <code>string allowedKeyManagementStr = 4;</code>
     * @return The bytes for allowedKeyManagementStr.
     */
    ByteString
    getAllowedKeyManagementStrBytes();
}
