/*
 * Read-only accessors for a card message: text fields with raw ByteString forms, a
 * string-to-string extras map, and three optional sub-messages, each with a has-check.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

public interface CardOrBuilder extends MessageOrBuilder {

   boolean containsExtras(String key);

   ButtonInfo getButtonParams();

   ButtonInfoOrBuilder getButtonParamsOrBuilder();

   CardContentParams getCardContentParams();

   CardContentParamsOrBuilder getCardContentParamsOrBuilder();

   String getDescription();

   ByteString getDescriptionBytes();

   /**
    * Marked deprecated; getExtrasMap returns the same Map type.
    */
   @Deprecated
   Map<String, String> getExtras();

   int getExtrasCount();

   Map<String, String> getExtrasMap();

   String getExtrasOrDefault(String key, String defaultValue);

   String getExtrasOrThrow(String key);

   ThumbnailList getThumbnailContentParams();

   ThumbnailListOrBuilder getThumbnailContentParamsOrBuilder();

   String getTitle();

   String getTitleAlignment();

   ByteString getTitleAlignmentBytes();

   ByteString getTitleBytes();

   String getType();

   ByteString getTypeBytes();

   boolean hasButtonParams();

   boolean hasCardContentParams();

   boolean hasThumbnailContentParams();
}
