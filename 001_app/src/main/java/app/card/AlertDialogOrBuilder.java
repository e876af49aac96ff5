/*
 * Read-only accessors shared by a dialog protobuf message and its builder: a string-to-string
 * extra data map with lookup helpers, four text fields each readable as String or UTF-8
 * ByteString, and two raw byte fields, app icon and thumbnail.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

public interface AlertDialogOrBuilder extends MessageOrBuilder {
    boolean containsExtraData(String key);

    @Deprecated
    Map<String, String> getExtraData();

    int getExtraDataCount();

    Map<String, String> getExtraDataMap();

    String getExtraDataOrDefault(String key, String defaultValue);

    String getExtraDataOrThrow(String key);

    String getNegative();

    ByteString getNegativeBytes();

    String getPositive();

    ByteString getPositiveBytes();

    String getTitle();

    ByteString getTitleBytes();

    String getDescription();

    ByteString getDescriptionBytes();

    ByteString getAppIcon();

    ByteString getThumbnail();
}
