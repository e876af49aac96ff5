package app.device5;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;
import java.util.Map;

/**
 * Read-only view of DialogMessage's fields, shared by the message and its builder.
 */
public interface NotificationOrBuilder extends MessageOrBuilder {
    ByteString getAppIcon();

    ByteString getThumbnail();

    String getTitle();

    ByteString getTitleBytes();

    String getDescription();

    ByteString getDescriptionBytes();

    String getPositive();

    ByteString getPositiveBytes();

    String getNegative();

    ByteString getNegativeBytes();

    int getExtraDataCount();

    boolean containsExtraData(String key);

    Map<String, String> getExtraData();

    Map<String, String> getExtraDataMap();

    String getExtraDataOrDefault(String key, String defaultValue);

    String getExtraDataOrThrow(String key);
}

