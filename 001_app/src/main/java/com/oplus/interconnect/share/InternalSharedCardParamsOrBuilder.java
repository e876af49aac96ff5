/*
 * Read accessors for card parameters: type, title and description; a thumbnail held either as raw
 * bytes or as a URI string; and a string-to-string extras map that can be queried by key with a
 * default or a throw.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.Map;

public interface InternalSharedCardParamsOrBuilder extends MessageOrBuilder {
    boolean containsExtras(String key);

    /**
     * Marked deprecated; getExtrasMap returns the same Map<String, String> type.
     */
    @Deprecated
    Map<String, String> getExtras();

    int getExtrasCount();

    Map<String, String> getExtrasMap();

    String getExtrasOrDefault(String key, String defaultValue);

    String getExtrasOrThrow(String key);

    String getDescription();

    ByteString getDescriptionBytes();

    ByteString getThumbnail();

    String getThumbnailUri();

    ByteString getThumbnailUriBytes();

    String getTitle();

    ByteString getTitleBytes();

    String getType();

    ByteString getTypeBytes();
}
