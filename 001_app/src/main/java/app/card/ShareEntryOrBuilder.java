package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

/**
 * Read access to a share entry. hasCard separates an absent card from an empty one. Package names
 * are indexed from 0 to getPackageNamesCount() - 1.
 */
public interface ShareEntryOrBuilder extends MessageOrBuilder {
    boolean containsExtrasData(String str);

    AppDialog getCard();

    AlertDialogOrBuilder getCardOrBuilder();

    @Deprecated
    Map<String, String> getExtrasData();

    int getExtrasDataCount();

    Map<String, String> getExtrasDataMap();

    String getExtrasDataOrDefault(String str, String str2);

    String getExtrasDataOrThrow(String str);

    boolean getIsReShare();

    String getName();

    ByteString getNameBytes();

    String getPackageNames(int i);

    ByteString getPackageNamesBytes(int i);

    int getPackageNamesCount();

    List<String> getPackageNamesList();

    String getShareName();

    ByteString getShareNameBytes();

    boolean hasCard();
}
