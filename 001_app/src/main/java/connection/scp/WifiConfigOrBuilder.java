/*
 * Read access shared by the Wi-Fi settings message and its builder, so the flag, name, passphrase
 * and frequency can be read from either one.
 */
package connection.scp;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface WifiConfigOrBuilder extends
        MessageOrBuilder {

    // isValid
    boolean getIsValid();

    // networkName
    String getNetworkName();
    ByteString getNetworkNameBytes();

    // passphrase
    String getPassphrase();
    ByteString getPassphraseBytes();

    // operatingFreq
    int getOperatingFreq();
}
