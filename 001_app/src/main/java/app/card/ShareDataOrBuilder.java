package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of share data, so callers can accept a built message or a builder alike.
 */
public interface ShareDataOrBuilder extends MessageOrBuilder {

    /**
     * Counts map entries. Keys are unique, so a repeated key counts once.
     */
    int getExtrasDataCount();

    boolean containsExtrasData(String key);

    @Deprecated
    Map<String, String> getExtrasData();

    Map<String, String> getExtrasDataMap();

    String getExtrasDataOrDefault(
            String key,
            String defaultValue);

    /**
     * Unlike getExtrasDataOrDefault, this gives no fallback for an absent key.
     */
    String getExtrasDataOrThrow(
            String key);

    List<ShareAttachment>
    getRecordsList();

    ShareAttachment getRecords(int index);

    int getRecordsCount();

    /**
     * Same elements as getRecordsList, typed so that builders can be returned too.
     */
    List<? extends ShareAttachmentOrBuilder>
    getRecordsOrBuilderList();

    ShareAttachmentOrBuilder getRecordsOrBuilder(
            int index);

    /**
     * @return The dataSize.
     */
    long getDataSize();

    boolean getIsReShare();

    /**
     * @return A list containing the packageNames.
     */
    List<String>
    getPackageNamesList();

    /**
     * @return The count of packageNames.
     */
    int getPackageNamesCount();

    /**
     * @param index The index of the element to return.
     * @return The packageNames at the given index.
     */
    String getPackageNames(int index);

    /**
     * @param index The index of the value to return.
     * @return The bytes of the packageNames at the given index.
     */
    ByteString
    getPackageNamesBytes(int index);

    /**
     * @return Whether the cardViewData field is set.
     */
    boolean hasCardViewData();

    /**
     * @return The cardViewData.
     */
    ShareCard getCardViewData();

    CardMessageOrBuilder getCardViewDataOrBuilder();

    /**
     * @return The name.
     */
    String getName();

    /**
     * @return The bytes for name.
     */
    ByteString
    getNameBytes();
}
