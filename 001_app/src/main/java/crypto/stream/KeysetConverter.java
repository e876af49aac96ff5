/*
 * Builds a KeysetInfo from a Keyset. It copies the primary key id and, for each key in list order,
 * the type URL, status, output prefix type and key id, so the result describes the keyset without
 * carrying key data. An empty key list yields info holding only the primary key id.
 */
package crypto.stream;

import com.google.crypto.tink.shaded.protobuf.GeneratedMessageLite;

import java.nio.charset.Charset;

import n2.KeyStatusType;
import n2.Keyset;
import n2.KeysetInfo;
import n2.OutputPrefixType;

public final class KeysetConverter {
    public static final int VERSION = 0;

    static {
        Charset.forName("UTF-8");
    }

    public static KeysetInfo toProto(Keyset keyset) {
        GeneratedMessageLite.Builder infoBuilder = KeysetInfo.newBuilder();
        int primaryKeyId = keyset.getPrimaryKeyId();
        // Each write goes through copyOnWrite first, so the builder's instance is writable before
        // the static setter changes it.
        infoBuilder.copyOnWrite();
        KeysetInfo.setPrimaryKeyId((KeysetInfo) infoBuilder.instance, primaryKeyId);
        for (Keyset.Key key : keyset.getKeyList()) {
            // Each KeyInfo gets a fresh builder, so no field carries over from one key to the
            // next.
            GeneratedMessageLite.Builder keyInfoBuilder = KeysetInfo.KeyInfo.newBuilder();
            String typeUrl = key.getKeyData().getTypeUrl();
            keyInfoBuilder.copyOnWrite();
            KeysetInfo.KeyInfo.setTypeUrl((KeysetInfo.KeyInfo) keyInfoBuilder.instance, typeUrl);
            KeyStatusType status = key.getStatus();
            keyInfoBuilder.copyOnWrite();
            KeysetInfo.KeyInfo.setStatus((KeysetInfo.KeyInfo) keyInfoBuilder.instance, status);
            OutputPrefixType outputPrefixType = key.getOutputPrefixType();
            keyInfoBuilder.copyOnWrite();
            KeysetInfo.KeyInfo.setOutputPrefixType((KeysetInfo.KeyInfo) keyInfoBuilder.instance, outputPrefixType);
            int keyId = key.getKeyId();
            keyInfoBuilder.copyOnWrite();
            KeysetInfo.KeyInfo.setKeyId((KeysetInfo.KeyInfo) keyInfoBuilder.instance, keyId);
            KeysetInfo.KeyInfo keyInfo = (KeysetInfo.KeyInfo) keyInfoBuilder.build();
            infoBuilder.copyOnWrite();
            KeysetInfo.addKeyInfo((KeysetInfo) infoBuilder.instance, keyInfo);
        }
        return (KeysetInfo) infoBuilder.build();
    }
}
