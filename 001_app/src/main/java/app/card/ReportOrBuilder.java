package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.ProtocolStringList;
import java.util.List;
import java.util.Map;

/**
 * Read-only view of PackageSnapshot's fields, shared by the message and its builder.
 */
public interface ReportOrBuilder extends MessageOrBuilder {
    Map<String, String> getExtrasData();

    boolean containsExtrasData(String key);

    int getExtrasDataCount();

    Map<String, String> getExtrasDataMap();

    String getExtrasDataOrDefault(String key, String defaultValue);

    String getExtrasDataOrThrow(String key);

    String getName();

    ByteString getNameBytes();

    String getPackageNames(int index);

    ByteString getPackageNamesBytes(int index);

    int getPackageNamesCount();

    ShareAttachment getRecords(int index);

    int getRecordsCount();

    List<ShareAttachment> getRecordsList();

    ShareAttachmentOrBuilder getRecordsOrBuilder(int index);

    ProtocolStringList getPackageNamesList();
}

