/*
 * Read-only accessors for a share-entry protobuf message and its builder: names, a reshare flag, a
 * repeated package-name list readable by index or as a whole, a string extras map with lookup
 * helpers, and an optional card whose presence hasCard reports.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

public interface ShareEntryOrBuilder extends MessageOrBuilder {
    boolean containsExtrasData(String key);

    AppDialog getCard();

    AlertDialogOrBuilder getCardOrBuilder();

    @Deprecated
    Map<String, String> getExtrasData();

    int getExtrasDataCount();

    Map<String, String> getExtrasDataMap();

    String getExtrasDataOrDefault(String key, String defaultValue);

    String getExtrasDataOrThrow(String key);

    boolean getIsReShare();

    String getName();

    ByteString getNameBytes();

    String getPackageNames(int index);

    ByteString getPackageNamesBytes(int index);

    int getPackageNamesCount();

    List<String> getPackageNamesList();

    String getShareName();

    ByteString getShareNameBytes();

    boolean hasCard();
}
