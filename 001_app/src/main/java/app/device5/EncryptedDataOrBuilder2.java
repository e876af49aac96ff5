package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

/**
 * Read view shared by EncryptedData and its Builder.
 */
public interface EncryptedDataOrBuilder2 extends
        MessageOrBuilder {

    /**
     * <pre>
     * 加密数据
     * </pre>
     *
     * <code>bytes encryptedData = 1;</code>
     */
    ByteString getEncryptedData();
}
