/*
 * Defines an immutable protobuf message for a card, together with its mutable builder and its
 * parser. The card has four text fields (type, title, description and title alignment), a
 * string-to-string extras map and three nested message fields. Values are gathered in
 * CardMessageBuilder, either through setters or by mergeFrom reading wire tags. buildPartial then
 * copies only the fields whose builder presence bits are set into a new CardMessage, remapping the
 * three nested-message bits to the message's own bit layout. The message serializes with writeTo,
 * caches its size and hash, and compares by field value. Text fields hold either a String or a
 * ByteString, and each getter caches its conversion in place.
 */
package app.card;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * <pre>
 * card信息
 * </pre>
 */
public final class CardMessage extends
        GeneratedMessageV3 implements
    CardOrBuilder {
  private static final long serialVersionUID = 0L;
  // Use CardMessage.newBuilder() to construct.
  private CardMessage(GeneratedMessageV3.Builder<?> builder) {
    // Hands the builder to the base class only; buildPartial0 copies the field values afterwards,
    // so a message made by this constructor alone has empty fields.
    super(builder);
  }
  /**
   * Called only for DEFAULT_INSTANCE and newInstance. It sets the four text fields to empty and
   * leaves extras_ and the nested messages null, so their getters fall back to the shared empty
   * map and the default instances.
   */
  private CardMessage() {
    type_ = "";
    title_ = "";
    description_ = "";
    titleAlignment_ = "";
  }

  /**
   * Returns a new empty message; the parameter is ignored.
   */
  @Override
  @SuppressWarnings({"unused"})
  public Object newInstance(
      UnusedPrivateParameter unused) {
    return new CardMessage();
  }

  /**
   * Returns the descriptor held by InterconnectShareProto; the message and the builder both return
   * it, and the reflection accessor table is built from the same proto class.
   */
  public static final Descriptors.Descriptor
  getDescriptor() {
    return InterconnectShareProto.internalSharedCardParamsDescriptor;
  }

  /**
   * Reflection hook for map fields. Extras, number 6, is the only map field, so any other number
   * ends in a RuntimeException whose text is built by MessageTextHelpers.withNumber.
   */
  @Override
  public MapFieldReflectionAccessor internalGetMapFieldReflection(
      int number) {
    switch (number) {
      case 6:
        return internalGetExtras();
      default:
        throw new RuntimeException(
            androidx.constraintlayout.solver.MessageTextHelpers.withNumber(
            "Invalid map field number: ", number));
    }
  }
  /**
   * Binds the shared accessor table to this class and its builder; ensureFieldAccessorsInitialized
   * does the binding on first use and returns the same table afterwards.
   */
  @Override
  public FieldAccessorTable
      internalGetFieldAccessorTable() {
    return InterconnectShareProto.internalSharedCardParamsFieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CardMessage.class, CardMessageBuilder.class);
  }

  /**
   * Presence bits for the three nested messages only: 0x1 buttonParams, 0x2
   * thumbnailContentParams, 0x4 cardContentParams. Text fields and extras have no bit here;
   * whether they are empty decides if they are written. The builder keeps its own eight-bit
   * layout, and buildPartial0 translates between the two.
   */
  private int bitField0_;
  public static final int TYPE_FIELD_NUMBER = 1;
  /**
   * Holds a String or a UTF-8 ByteString, whichever a getter last produced. It is volatile so that
   * a conversion cached by one thread is seen whole by another.
   */
  @SuppressWarnings("serial")
  private volatile Object type_ = "";
  /**
   * <pre>
   * 卡片类型
   * </pre>
   *
   * <code>string type = 1;</code>
   * @return The type.
   */
  @Override
  public String getType() {
    // A ByteString is decoded once and the String is written back, so later calls return it
    // directly. getTypeBytes swaps it back, so alternating between the two getters converts each
    // time.
    Object ref = type_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      type_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 卡片类型
   * </pre>
   *
   * <code>string type = 1;</code>
   * @return The bytes for type.
   */
  @Override
  public ByteString
      getTypeBytes() {
    // Encodes the String to UTF-8 and caches the ByteString in its place. For example, a stored
    // "ab" becomes a two-byte ByteString, and the next getType decodes it again.
    Object ref = type_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      type_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int TITLE_FIELD_NUMBER = 4;
  @SuppressWarnings("serial")
  private volatile Object title_ = "";
  /**
   * <pre>
   * 卡片标题
   * </pre>
   *
   * <code>string title = 4;</code>
   * @return The title.
   */
  @Override
  public String getTitle() {
    // Same String/ByteString caching as getType, for field 4.
    Object ref = title_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      title_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 卡片标题
   * </pre>
   *
   * <code>string title = 4;</code>
   * @return The bytes for title.
   */
  @Override
  public ByteString
      getTitleBytes() {
    // Same byte caching as getTypeBytes; the cached form replaces the String until getTitle is
    // called again.
    Object ref = title_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      title_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 5;
  @SuppressWarnings("serial")
  private volatile Object description_ = "";
  /**
   * <pre>
   * 卡片描述
   * </pre>
   *
   * <code>string description = 5;</code>
   * @return The description.
   */
  @Override
  public String getDescription() {
    // Same caching as getType, for field 5.
    Object ref = description_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      description_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 卡片描述
   * </pre>
   *
   * <code>string description = 5;</code>
   * @return The bytes for description.
   */
  @Override
  public ByteString
      getDescriptionBytes() {
    // Same byte caching as getTypeBytes, for field 5.
    Object ref = description_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      description_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  public static final int EXTRAS_FIELD_NUMBER = 6;
  /**
   * Holds the prototype map entry, with an empty string key and value, that fixes how each extras
   * pair is encoded. It is used to make empty and new MapFields, to size entries and to parse
   * them.
   */
  public static final class ExtrasEntryHolder {
    public static final MapEntry<
        String, String> extrasDefaultEntry = 
            MapEntry
            .newDefaultInstance(
                InterconnectShareProto.internalSharedCardParamsExtrasEntryDescriptor,
                WireFormat.FieldType.STRING,
                "",
                WireFormat.FieldType.STRING,
                "");
  }
  /**
   * Null unless a builder hands over its map in buildPartial0; readers go through
   * internalGetExtras, which substitutes an empty MapField.
   */
  @SuppressWarnings("serial")
  private MapField<
      String, String> extras_;
  private MapField<String, String>
  internalGetExtras() {
    // Never returns null: without a map an empty MapField stands in, so counts, lookups, equals,
    // hashing and serialization all see zero entries.
    if (extras_ == null) {
      return MapField.emptyMapField(
          ExtrasEntryHolder.extrasDefaultEntry);
    }
    return extras_;
  }
  public int getExtrasCount() {
    return internalGetExtras().getMap().size();
  }
  /**
   * <pre>
   * 额外参数
   * </pre>
   *
   * <code>map&lt;string, string&gt; extras = 6;</code>
   */
  @Override
  public boolean containsExtras(
      String key) {
    // Null keys are rejected with NullPointerException before the map is consulted.
    if (key == null) { throw new NullPointerException("map key"); }
    return internalGetExtras().getMap().containsKey(key);
  }
  /**
   * Use {@link #getExtrasMap()} instead.
   */
  @Override
  @Deprecated
  public Map<String, String> getExtras() {
    return getExtrasMap();
  }
  /**
   * <pre>
   * 额外参数
   * </pre>
   *
   * <code>map&lt;string, string&gt; extras = 6;</code>
   */
  @Override
  public Map<String, String> getExtrasMap() {
    return internalGetExtras().getMap();
  }
  /**
   * <pre>
   * 额外参数
   * </pre>
   *
   * <code>map&lt;string, string&gt; extras = 6;</code>
   */
  @Override
  public String getExtrasOrDefault(
      String key,
      String defaultValue) {
    if (key == null) { throw new NullPointerException("map key"); }
    Map<String, String> map = 
        internalGetExtras().getMap();
    // containsKey is tested first, so defaultValue is returned only when the key is absent.
    return map.containsKey(key) ? map.get(key) : defaultValue;
  }
  /**
   * <pre>
   * 额外参数
   * </pre>
   *
   * <code>map&lt;string, string&gt; extras = 6;</code>
   */
  @Override
  public String getExtrasOrThrow(
      String key) {
    if (key == null) { throw new NullPointerException("map key"); }
    Map<String, String> map = 
        internalGetExtras().getMap();
    // A missing key raises IllegalArgumentException with no message; for example,
    // getExtrasOrThrow("x") on an empty map throws.
    if (!map.containsKey(key)) {
      throw new IllegalArgumentException();
    }
    return map.get(key);
  }

  public static final int BUTTONPARAMS_FIELD_NUMBER = 7;
  /**
   * Null when unset. Presence is read from bit 0x1 of bitField0_, which buildPartial0 sets
   * alongside this field.
   */
  private ButtonInfo buttonParams_;
  /**
   * <pre>
   * 按钮卡片参数
   * </pre>
   *
   * @return Whether the buttonParams field is set.
   */
  @Override
  public boolean hasButtonParams() {
    // Reports the presence bit, so a field explicitly set to an empty ButtonInfo still counts as
    // present, unlike the text fields.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <pre>
   * 按钮卡片参数
   * </pre>
   *
   * @return The buttonParams.
   */
  @Override
  public ButtonInfo getButtonParams() {
    // Never returns null: an unset field reads as the ButtonInfo default instance, so callers need
    // hasButtonParams to tell unset from empty.
    return buttonParams_ == null ? ButtonInfo.getDefaultInstance() : buttonParams_;
  }
  /**
   * <pre>
   * 按钮卡片参数
   * </pre>
   */
  @Override
  public ButtonInfoOrBuilder getButtonParamsOrBuilder() {
    return buttonParams_ == null ? ButtonInfo.getDefaultInstance() : buttonParams_;
  }

  public static final int THUMBNAILCONTENTPARAMS_FIELD_NUMBER = 8;
  private ThumbnailList thumbnailContentParams_;
  /**
   * <pre>
   * 缩略图内容参数
   * </pre>
   *
   * @return Whether the thumbnailContentParams field is set.
   */
  @Override
  public boolean hasThumbnailContentParams() {
    // Bit 0x2 carries presence for field 8, in the same way as bit 0x1 does for buttonParams.
    return ((bitField0_ & 0x00000002) != 0);
  }
  /**
   * <pre>
   * 缩略图内容参数
   * </pre>
   *
   * @return The thumbnailContentParams.
   */
  @Override
  public ThumbnailList getThumbnailContentParams() {
    // Falls back to the ThumbnailList default instance when unset, never null.
    return thumbnailContentParams_ == null ? ThumbnailList.getDefaultInstance() : thumbnailContentParams_;
  }
  /**
   * <pre>
   * 缩略图内容参数
   * </pre>
   */
  @Override
  public ThumbnailListOrBuilder getThumbnailContentParamsOrBuilder() {
    return thumbnailContentParams_ == null ? ThumbnailList.getDefaultInstance() : thumbnailContentParams_;
  }

  public static final int CARDCONTENTPARAMS_FIELD_NUMBER = 9;
  private CardContentParams cardContentParams_;
  /**
   * <pre>
   * 卡片内容参数
   * </pre>
   *
   * @return Whether the cardContentParams field is set.
   */
  @Override
  public boolean hasCardContentParams() {
    // Bit 0x4 carries presence for field 9.
    return ((bitField0_ & 0x00000004) != 0);
  }
  /**
   * <pre>
   * 卡片内容参数
   * </pre>
   *
   * @return The cardContentParams.
   */
  @Override
  public CardContentParams getCardContentParams() {
    // Falls back to the CardContentParams default instance when unset, never null.
    return cardContentParams_ == null ? CardContentParams.getDefaultInstance() : cardContentParams_;
  }
  /**
   * <pre>
   * 卡片内容参数
   * </pre>
   */
  @Override
  public CardContentParamsOrBuilder getCardContentParamsOrBuilder() {
    return cardContentParams_ == null ? CardContentParams.getDefaultInstance() : cardContentParams_;
  }

  public static final int TITLEALIGNMENT_FIELD_NUMBER = 10;
  @SuppressWarnings("serial")
  private volatile Object titleAlignment_ = "";
  /**
   * <pre>
   * 标题的对齐方式
   * </pre>
   *
   * @return The titleAlignment.
   */
  @Override
  public String getTitleAlignment() {
    // Same String/ByteString caching as getType, for field 10.
    Object ref = titleAlignment_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      ByteString bs = (ByteString) ref;
      String s = bs.toStringUtf8();
      titleAlignment_ = s;
      return s;
    }
  }
  /**
   * <pre>
   * 标题的对齐方式
   * </pre>
   *
   * @return The bytes for titleAlignment.
   */
  @Override
  public ByteString
      getTitleAlignmentBytes() {
    // Same byte caching as getTypeBytes, for field 10.
    Object ref = titleAlignment_;
    if (ref instanceof String) {
      ByteString b = 
          ByteString.copyFromUtf8(
              (String) ref);
      titleAlignment_ = b;
      return b;
    } else {
      return (ByteString) ref;
    }
  }

  /**
   * -1 means not yet checked, 1 initialized and 0 not. Only 1 is ever stored, because no field is
   * checked.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // Nothing is checked, so the first call records 1 and every call returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    // Text fields are skipped when empty, so an empty string and an unset one look the same on the
    // wire and after parsing.
    if (!GeneratedMessageV3.isStringEmpty(type_)) {
      GeneratedMessageV3.writeString(output, 1, type_);
    }
    if (!GeneratedMessageV3.isStringEmpty(title_)) {
      GeneratedMessageV3.writeString(output, 4, title_);
    }
    if (!GeneratedMessageV3.isStringEmpty(description_)) {
      GeneratedMessageV3.writeString(output, 5, description_);
    }
    // The map is written as one length-delimited entry per pair under field 6, with the prototype
    // entry supplying the key and value types.
    GeneratedMessageV3
      .serializeStringMapTo(
        output,
        internalGetExtras(),
        ExtrasEntryHolder.extrasDefaultEntry,
        6);
    // A nested message is written whenever its bit is set, even if it is empty, so its presence
    // survives a round trip.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(7, getButtonParams());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      output.writeMessage(8, getThumbnailContentParams());
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      output.writeMessage(9, getCardContentParams());
    }
    if (!GeneratedMessageV3.isStringEmpty(titleAlignment_)) {
      GeneratedMessageV3.writeString(output, 10, titleAlignment_);
    }
    // Unknown fields kept from parsing are written last, so data under unrecognised field numbers
    // survives re-serialization.
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize starts at -1. The message does not change after building, so the first computed
    // size is cached and returned by later calls.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!GeneratedMessageV3.isStringEmpty(type_)) {
      // computeStringSize counts the tag and length prefix as well as the bytes; for example, a
      // title of "Hi" at field 4 takes 1 tag byte, 1 length byte and 2 data bytes, 4 in all.
      size += GeneratedMessageV3.computeStringSize(1, type_);
    }
    if (!GeneratedMessageV3.isStringEmpty(title_)) {
      size += GeneratedMessageV3.computeStringSize(4, title_);
    }
    if (!GeneratedMessageV3.isStringEmpty(description_)) {
      size += GeneratedMessageV3.computeStringSize(5, description_);
    }
    for (Map.Entry<String, String> entry
         : internalGetExtras().getMap().entrySet()) {
      // Each pair is wrapped in a temporary MapEntry so that its size matches what
      // serializeStringMapTo writes.
      com.google.protobuf.MapEntry<String, String>
      extras__ = ExtrasEntryHolder.extrasDefaultEntry.newBuilderForType()
          .setKey(entry.getKey())
          .setValue(entry.getValue())
          .build();
      size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(6, extras__);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(7, getButtonParams());
    }
    if (((bitField0_ & 0x00000002) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(8, getThumbnailContentParams());
    }
    if (((bitField0_ & 0x00000004) != 0)) {
      size += com.google.protobuf.CodedOutputStream
        .computeMessageSize(9, getCardContentParams());
    }
    if (!GeneratedMessageV3.isStringEmpty(titleAlignment_)) {
      size += GeneratedMessageV3.computeStringSize(10, titleAlignment_);
    }
    // The unknown fields' size is added, because writeTo emits them too.
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj == this) {
     return true;
    }
    // Objects that are not a CardMessage go to the base equals instead of being rejected here.
    if (!(obj instanceof CardMessage)) {
      return super.equals(obj);
    }
    CardMessage other = (CardMessage) obj;

    // Text fields compare through their getters, so a ByteString and a String holding the same
    // characters are equal.
    if (!getType()
        .equals(other.getType())) return false;
    if (!getTitle()
        .equals(other.getTitle())) return false;
    if (!getDescription()
        .equals(other.getDescription())) return false;
    if (!internalGetExtras().equals(
        other.internalGetExtras())) return false;
    // Presence must match before values are compared: an unset field and a set but empty one are
    // unequal, even though both getters return the default instance.
    if (hasButtonParams() != other.hasButtonParams()) return false;
    if (hasButtonParams()) {
      if (!getButtonParams()
          .equals(other.getButtonParams())) return false;
    }
    if (hasThumbnailContentParams() != other.hasThumbnailContentParams()) return false;
    if (hasThumbnailContentParams()) {
      if (!getThumbnailContentParams()
          .equals(other.getThumbnailContentParams())) return false;
    }
    if (hasCardContentParams() != other.hasCardContentParams()) return false;
    if (hasCardContentParams()) {
      if (!getCardContentParams()
          .equals(other.getCardContentParams())) return false;
    }
    if (!getTitleAlignment()
        .equals(other.getTitleAlignment())) return false;
    // Unknown fields take part in equality, so two messages parsed from inputs that differ only in
    // unrecognised fields are unequal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }
  @Override
  public int hashCode() {
    // A memoizedHashCode of 0 means not yet computed; a hash that happens to come out as 0 is
    // therefore recomputed on each call, with the same result.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // The seed and the descriptor hash mix in the message type. Each text field then adds its
    // field number times 37 and its value hash times 53.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + TYPE_FIELD_NUMBER;
    hash = (53 * hash) + getType().hashCode();
    hash = (37 * hash) + TITLE_FIELD_NUMBER;
    hash = (53 * hash) + getTitle().hashCode();
    hash = (37 * hash) + DESCRIPTION_FIELD_NUMBER;
    hash = (53 * hash) + getDescription().hashCode();
    // Extras and the nested messages are mixed in through HashLogHelpers.hashStep only when
    // non-empty or present, matching equals, so equal messages hash alike.
    if (!internalGetExtras().getMap().isEmpty()) {
      hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, EXTRAS_FIELD_NUMBER, 53);
      hash = hash + internalGetExtras().hashCode();
    }
    if (hasButtonParams()) {
      hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, BUTTONPARAMS_FIELD_NUMBER, 53);
      hash = hash + getButtonParams().hashCode();
    }
    if (hasThumbnailContentParams()) {
      hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, THUMBNAILCONTENTPARAMS_FIELD_NUMBER, 53);
      hash = hash + getThumbnailContentParams().hashCode();
    }
    if (hasCardContentParams()) {
      hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, CARDCONTENTPARAMS_FIELD_NUMBER, 53);
      hash = hash + getCardContentParams().hashCode();
    }
    // titleAlignment is mixed in unconditionally, even when empty, unlike the map and nested
    // fields above.
    hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, TITLEALIGNMENT_FIELD_NUMBER, 53);
    hash = hash + getTitleAlignment().hashCode();
    // Unknown fields are mixed in last, since they also count in equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static CardMessage parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    // Every byte-based overload hands the whole input to PARSER; malformed data fails with
    // InvalidProtocolBufferException.
    return PARSER.parseFrom(data);
  }
  public static CardMessage parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CardMessage parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CardMessage parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CardMessage parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CardMessage parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CardMessage parseFrom(InputStream input)
      throws IOException {
    // The stream overloads go through parseWithIOException, so stream read failures reach the
    // caller as IOException rather than wrapped in a protobuf exception.
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CardMessage parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static CardMessage parseDelimitedFrom(InputStream input)
      throws IOException {
    // Reads a varint length prefix and then that many bytes, so several messages can follow one
    // another in one stream.
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static CardMessage parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CardMessage parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static CardMessage parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public CardMessageBuilder newBuilderForType() { return newBuilder(); }
  /**
   * A new builder starts from the default instance, which toBuilder turns into an empty builder
   * without a merge.
   */
  public static CardMessageBuilder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static CardMessageBuilder newBuilder(CardMessage prototype) {
    // Copies the prototype's non-empty text fields, its extras, its present nested messages and
    // its unknown fields into a fresh builder.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public CardMessageBuilder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new CardMessageBuilder() : new CardMessageBuilder().mergeFrom(this);
  }

  @Override
  public CardMessageBuilder newBuilderForType(
      BuilderParent parent) {
    // The parent is passed on so that changes in this builder can be reported to an enclosing
    // builder.
    CardMessageBuilder builder = new CardMessageBuilder(parent);
    return builder;
  }
  /**
   * <pre>
   * card信息
   * </pre>
   */
  public static final class CardMessageBuilder extends
      GeneratedMessageV3.Builder<CardMessageBuilder> implements
      CardOrBuilder {
    public static final Descriptors.Descriptor
        getDescriptor() {
      return InterconnectShareProto.internalSharedCardParamsDescriptor;
    }

    @Override
    public MapFieldReflectionAccessor internalGetMapFieldReflection(
        int number) {
      switch (number) {
      case 6:
        return internalGetExtras();
      default:
        throw new RuntimeException(
            androidx.constraintlayout.solver.MessageTextHelpers.withNumber(
            "Invalid map field number: ", number));
      }
    }
    @SuppressWarnings({"rawtypes"})
    @Override
    public MapFieldReflectionAccessor internalGetMutableMapFieldReflection(
        int number) {
      // Unlike the read-only hook, this goes through internalGetMutableExtras, which makes the map
      // writable and marks extras as set.
      switch (number) {
      case 6:
        return internalGetMutableExtras();
      default:
        throw new RuntimeException(
            androidx.constraintlayout.solver.MessageTextHelpers.withNumber(
            "Invalid map field number: ", number));
      }
    }
    @Override
    public FieldAccessorTable
        internalGetFieldAccessorTable() {
      return InterconnectShareProto.internalSharedCardParamsFieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CardMessage.class, CardMessageBuilder.class);
    }

    /**
     * Builders come from newBuilder, toBuilder or newBuilderForType, never from outside.
     */
    private CardMessageBuilder() {
      maybeForceBuilderInitialization();
    }

    private CardMessageBuilder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When the base class flag alwaysUseFieldBuilders is on, all three nested field builders are
      // created at once instead of on first access.
      if (GeneratedMessageV3
              .alwaysUseFieldBuilders) {
        getButtonParamsFieldBuilder();
        getThumbnailContentParamsFieldBuilder();
        getCardContentParamsFieldBuilder();
      }
    }
    @Override
    public CardMessageBuilder clear() {
      // Resets every field to its default and clears all presence bits. Nested field builders are
      // disposed and dropped, so a later access creates new ones from the empty value.
      super.clear();
      bitField0_ = 0;
      type_ = "";
      title_ = "";
      description_ = "";
      // The extras map is emptied in place through the mutable accessor.
      internalGetMutableExtras().clear();
      buttonParams_ = null;
      if (buttonParamsBuilder_ != null) {
        buttonParamsBuilder_.dispose();
        buttonParamsBuilder_ = null;
      }
      thumbnailContentParams_ = null;
      if (thumbnailContentParamsBuilder_ != null) {
        thumbnailContentParamsBuilder_.dispose();
        thumbnailContentParamsBuilder_ = null;
      }
      cardContentParams_ = null;
      if (cardContentParamsBuilder_ != null) {
        cardContentParamsBuilder_.dispose();
        cardContentParamsBuilder_ = null;
      }
      titleAlignment_ = "";
      return this;
    }

    @Override
    public Descriptors.Descriptor
        getDescriptorForType() {
      return InterconnectShareProto.internalSharedCardParamsDescriptor;
    }

    @Override
    public CardMessage getDefaultInstanceForType() {
      return CardMessage.getDefaultInstance();
    }

    @Override
    public CardMessage build() {
      CardMessage result = buildPartial();
      // isInitialized on the message always returns true, so this check never throws and build
      // behaves like buildPartial.
      if (!result.isInitialized()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CardMessage buildPartial() {
      CardMessage result = new CardMessage(this);
      // When no bit is set, buildPartial0 is skipped and the result keeps its empty defaults from
      // the field initializers.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartial0(
        CardMessage result) {
      // Builder bits 0x1, 0x2, 0x4, 0x8 and 0x80 only decide whether type, title, description,
      // extras and titleAlignment are copied. Bits 0x10, 0x20 and 0x40 become message bits 0x1,
      // 0x2 and 0x4. For example, builder bits 0x52 copy the title and make buttonParams and
      // cardContentParams present, giving message bits 0x5.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.type_ = type_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.title_ = title_;
      }
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.description_ = description_;
      }
      if (((from_bitField0_ & 0x00000008) != 0)) {
        // The built message shares the builder's MapField, made immutable.
        // internalGetMutableExtras copies it before any later builder edit, so the message stays
        // unchanged afterwards.
        result.extras_ = internalGetExtras();
        result.extras_.makeImmutable();
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000010) != 0)) {
        // A field builder, when one exists, holds the value in place of the plain field, which was
        // nulled when it was created.
        result.buttonParams_ = buttonParamsBuilder_ == null
            ? buttonParams_ : buttonParamsBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      if (((from_bitField0_ & 0x00000020) != 0)) {
        result.thumbnailContentParams_ = thumbnailContentParamsBuilder_ == null
            ? thumbnailContentParams_ : thumbnailContentParamsBuilder_.build();
        to_bitField0_ |= 0x00000002;
      }
      if (((from_bitField0_ & 0x00000040) != 0)) {
        result.cardContentParams_ = cardContentParamsBuilder_ == null
            ? cardContentParams_ : cardContentParamsBuilder_.build();
        to_bitField0_ |= 0x00000004;
      }
      if (((from_bitField0_ & 0x00000080) != 0)) {
        result.titleAlignment_ = titleAlignment_;
      }
      // An OR is used so that any bits already on result, which starts at zero, are kept.
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public CardMessageBuilder clone() {
      // This and the overrides below only narrow the return type to CardMessageBuilder so that
      // calls chain; behaviour is the base class's.
      return super.clone();
    }
    @Override
    public CardMessageBuilder setField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.setField(field, value);
    }
    @Override
    public CardMessageBuilder clearField(
        Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
    public CardMessageBuilder clearOneof(
        Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
    public CardMessageBuilder setRepeatedField(
        Descriptors.FieldDescriptor field,
        int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
    public CardMessageBuilder addRepeatedField(
        Descriptors.FieldDescriptor field,
        Object value) {
      return super.addRepeatedField(field, value);
    }
    @Override
    public CardMessageBuilder mergeFrom(Message other) {
      // Same-type messages take the field-by-field merge below; any other Message goes through the
      // base descriptor-based merge.
      if (other instanceof CardMessage) {
        return mergeFrom((CardMessage)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public CardMessageBuilder mergeFrom(CardMessage other) {
      // Merging the default instance changes nothing. Otherwise non-empty text fields overwrite
      // and empty ones keep the builder's value; for example, merging a title of "" over "Hi"
      // keeps "Hi".
      if (other == CardMessage.getDefaultInstance()) return this;
      if (!other.getType().isEmpty()) {
        type_ = other.type_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (!other.getTitle().isEmpty()) {
        title_ = other.title_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if (!other.getDescription().isEmpty()) {
        description_ = other.description_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      // Extras pairs are added, with the other message's value winning on a shared key; bit 0x8 is
      // set even when the other message has no extras.
      internalGetMutableExtras().mergeFrom(
          other.internalGetExtras());
      bitField0_ |= 0x00000008;
      // Present nested messages are merged into the builder's value rather than replacing it,
      // through the merge methods below.
      if (other.hasButtonParams()) {
        mergeButtonParams(other.getButtonParams());
      }
      if (other.hasThumbnailContentParams()) {
        mergeThumbnailContentParams(other.getThumbnailContentParams());
      }
      if (other.hasCardContentParams()) {
        mergeCardContentParams(other.getCardContentParams());
      }
      if (!other.getTitleAlignment().isEmpty()) {
        titleAlignment_ = other.titleAlignment_;
        bitField0_ |= 0x00000080;
        onChanged();
      }
      // Unknown fields are combined with the builder's own, then a single onChanged covers the
      // whole merge.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // No field is required, so the builder always reports itself initialized.
      return true;
    }

    @Override
    public CardMessageBuilder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      // A null registry is rejected before reading starts, even when the input needs no
      // extensions.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        // Each tag is the field number shifted left by three bits, ORed with wire type 2 for
        // length-delimited values; for example, title at field 4 gives 4*8+2=34. A tag of 0 marks
        // the end of the input.
        while (!done) {
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // readStringRequireUtf8 fails on invalid UTF-8. A field seen twice is overwritten,
              // so the last occurrence wins.
              type_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 34: {
              title_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000002;
              break;
            } // case 34
            case 42: {
              description_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 42
            case 50: {
              // Each entry is parsed as its own small message and put into the map, so a key seen
              // twice keeps the later value.
              com.google.protobuf.MapEntry<String, String>
              extras__ = input.readMessage(
                  ExtrasEntryHolder.extrasDefaultEntry.getParserForType(),
                  extensionRegistry);
              internalGetMutableExtras().getMutableMap().put(
                  extras__.getKey(), extras__.getValue());
              bitField0_ |= 0x00000008;
              break;
            } // case 50
            case 58: {
              // Nested messages are read into the field builder's builder, so repeated occurrences
              // of field 7 merge instead of replacing each other.
              input.readMessage(
                  getButtonParamsFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000010;
              break;
            } // case 58
            case 66: {
              input.readMessage(
                  getThumbnailContentParamsFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000020;
              break;
            } // case 66
            case 74: {
              input.readMessage(
                  getCardContentParamsFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000040;
              break;
            } // case 74
            case 82: {
              titleAlignment_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000080;
              break;
            } // case 82
            default: {
              // Unrecognised tags are kept in the unknown field set, which writeTo later emits
              // again.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (InvalidProtocolBufferException e) {
        // unwrapIOException rethrows the underlying IOException when the protobuf exception wraps
        // one, so callers see the stream failure itself.
        throw e.unwrapIOException();
      } finally {
        // onChanged runs even on failure, because fields read before the error have already
        // changed the builder.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Builder presence bits: 0x1 type, 0x2 title, 0x4 description, 0x8 extras, 0x10 buttonParams,
     * 0x20 thumbnailContentParams, 0x40 cardContentParams, 0x80 titleAlignment. They decide what
     * buildPartial0 copies.
     */
    private int bitField0_;

    /**
     * The same String-or-ByteString slot as in the message; setTypeBytes stores a ByteString,
     * which getType later decodes and caches.
     */
    private Object type_ = "";
    /**
     * <pre>
     * 卡片类型
     * </pre>
     *
     * <code>string type = 1;</code>
     * @return The type.
     */
    public String getType() {
      Object ref = type_;
      // Decodes a ByteString once and stores the String back, mirroring the message getter with
      // the branches swapped.
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        type_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 卡片类型
     * </pre>
     *
     * <code>string type = 1;</code>
     * @return The bytes for type.
     */
    public ByteString
        getTypeBytes() {
      Object ref = type_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        type_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 卡片类型
     * </pre>
     *
     * <code>string type = 1;</code>
     * @param value The type to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setType(
        String value) {
      // Null is refused, but an empty string is accepted and sets the bit; for example,
      // setType("") is copied by buildPartial0, yet writeTo still omits field 1.
      if (value == null) { throw new NullPointerException(); }
      type_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片类型
     * </pre>
     *
     * <code>string type = 1;</code>
     * @return This builder for chaining.
     */
    public CardMessageBuilder clearType() {
      // Restores the default empty value and clears the bit, so buildPartial0 leaves the message's
      // own empty default.
      type_ = getDefaultInstance().getType();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片类型
     * </pre>
     *
     * <code>string type = 1;</code>
     * @param value The bytes for type to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setTypeBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // The bytes must be valid UTF-8; the check runs before anything is stored, so the builder is
      // unchanged when it throws.
      AbstractMessageLite.checkByteStringIsUtf8(value);
      
      type_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private Object title_ = "";
    /**
     * <pre>
     * 卡片标题
     * </pre>
     *
     * <code>string title = 4;</code>
     * @return The title.
     */
    public String getTitle() {
      Object ref = title_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        title_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 卡片标题
     * </pre>
     *
     * <code>string title = 4;</code>
     * @return The bytes for title.
     */
    public ByteString
        getTitleBytes() {
      Object ref = title_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        title_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 卡片标题
     * </pre>
     *
     * <code>string title = 4;</code>
     * @param value The title to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setTitle(
        String value) {
      // Null is refused; any other value, including "", replaces the title and sets bit 0x2.
      if (value == null) { throw new NullPointerException(); }
      title_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片标题
     * </pre>
     *
     * <code>string title = 4;</code>
     * @return This builder for chaining.
     */
    public CardMessageBuilder clearTitle() {
      // Restores the empty default and clears bit 0x2.
      title_ = getDefaultInstance().getTitle();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片标题
     * </pre>
     *
     * <code>string title = 4;</code>
     * @param value The bytes for title to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setTitleBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check before storing as setTypeBytes.
      AbstractMessageLite.checkByteStringIsUtf8(value);
      
      title_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    private Object description_ = "";
    /**
     * <pre>
     * 卡片描述
     * </pre>
     *
     * <code>string description = 5;</code>
     * @return The description.
     */
    public String getDescription() {
      Object ref = description_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        description_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 卡片描述
     * </pre>
     *
     * <code>string description = 5;</code>
     * @return The bytes for description.
     */
    public ByteString
        getDescriptionBytes() {
      Object ref = description_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        description_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 卡片描述
     * </pre>
     *
     * <code>string description = 5;</code>
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setDescription(
        String value) {
      // Null is refused; the value replaces the description and sets bit 0x4.
      if (value == null) { throw new NullPointerException(); }
      description_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片描述
     * </pre>
     *
     * <code>string description = 5;</code>
     * @return This builder for chaining.
     */
    public CardMessageBuilder clearDescription() {
      // Restores the empty default and clears bit 0x4.
      description_ = getDefaultInstance().getDescription();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片描述
     * </pre>
     *
     * <code>string description = 5;</code>
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setDescriptionBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check before storing as setTypeBytes.
      AbstractMessageLite.checkByteStringIsUtf8(value);
      
      description_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    /**
     * Null until the first write. After build it may be an immutable MapField shared with the
     * built message, which internalGetMutableExtras then replaces with a copy.
     */
    private MapField<String, String> extras_;
    private MapField<String, String>
    internalGetExtras() {
      // Reads never create the map; without one, the empty MapField stands in.
      if (extras_ == null) {
        return MapField.emptyMapField(
            ExtrasEntryHolder.extrasDefaultEntry);
      }
      return extras_;
    }
    private MapField<String, String>
    internalGetMutableExtras() {
      // Creates the map on first write and copies it when it is immutable, for example right after
      // build shared it. Each call sets bit 0x8 and calls onChanged.
      if (extras_ == null) {
        extras_ = MapField.newMapField(
            ExtrasEntryHolder.extrasDefaultEntry);
      }
      if (!extras_.isMutable()) {
        extras_ = extras_.copy();
      }
      bitField0_ |= 0x00000008;
      onChanged();
      return extras_;
    }
    public int getExtrasCount() {
      return internalGetExtras().getMap().size();
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    @Override
    public boolean containsExtras(
        String key) {
      if (key == null) { throw new NullPointerException("map key"); }
      return internalGetExtras().getMap().containsKey(key);
    }
    /**
     * Use {@link #getExtrasMap()} instead.
     */
    @Override
    @Deprecated
    public Map<String, String> getExtras() {
      return getExtrasMap();
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    @Override
    public Map<String, String> getExtrasMap() {
      return internalGetExtras().getMap();
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    @Override
    public String getExtrasOrDefault(
        String key,
        String defaultValue) {
      if (key == null) { throw new NullPointerException("map key"); }
      Map<String, String> map =
          internalGetExtras().getMap();
      return map.containsKey(key) ? map.get(key) : defaultValue;
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    @Override
    public String getExtrasOrThrow(
        String key) {
      if (key == null) { throw new NullPointerException("map key"); }
      Map<String, String> map =
          internalGetExtras().getMap();
      if (!map.containsKey(key)) {
        throw new IllegalArgumentException();
      }
      return map.get(key);
    }
    public CardMessageBuilder clearExtras() {
      // Empties the map in place through the mutable accessor, which also makes a shared map
      // private to this builder first.
      bitField0_ = (bitField0_ & ~0x00000008);
      internalGetMutableExtras().getMutableMap()
          .clear();
      return this;
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    public CardMessageBuilder removeExtras(
        String key) {
      // A null key is refused; removing an absent key leaves the entries as they are but still
      // makes the map mutable.
      if (key == null) { throw new NullPointerException("map key"); }
      internalGetMutableExtras().getMutableMap()
          .remove(key);
      return this;
    }
    /**
     * Use alternate mutation accessors instead.
     */
    @Deprecated
    public Map<String, String>
    getMutableExtras() {
      // Returns the live backing map; writes through it bypass the null checks that putExtras
      // makes.
      bitField0_ |= 0x00000008;
      return internalGetMutableExtras().getMutableMap();
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    public CardMessageBuilder putExtras(
        String key,
        String value) {
      // Both key and value must be non-null; an existing key's value is replaced.
      if (key == null) { throw new NullPointerException("map key"); }
      if (value == null) { throw new NullPointerException("map value"); }
      internalGetMutableExtras().getMutableMap()
          .put(key, value);
      bitField0_ |= 0x00000008;
      return this;
    }
    /**
     * <pre>
     * 额外参数
     * </pre>
     *
     * <code>map&lt;string, string&gt; extras = 6;</code>
     */
    public CardMessageBuilder putAllExtras(
        Map<String, String> values) {
      // Copies every pair in values into the map, replacing the values of keys already present.
      internalGetMutableExtras().getMutableMap()
          .putAll(values);
      bitField0_ |= 0x00000008;
      return this;
    }

    /**
     * The value lives in one of two places: in buttonParams_ until a field builder exists, and in
     * buttonParamsBuilder_ from then on, when buttonParams_ is nulled.
     */
    private ButtonInfo buttonParams_;
    private com.google.protobuf.SingleFieldBuilderV3<
        ButtonInfo ,ButtonInfo.Builder,ButtonInfoOrBuilder> buttonParamsBuilder_;
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     *
     * @return Whether the buttonParams field is set.
     */
    public boolean hasButtonParams() {
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     *
     * @return The buttonParams.
     */
    public ButtonInfo getButtonParams() {
      // Reads from whichever holder is active and falls back to the default instance, never null.
      if (buttonParamsBuilder_ == null) {
        return buttonParams_ == null ? ButtonInfo.getDefaultInstance() : buttonParams_;
      } else {
        return buttonParamsBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    public CardMessageBuilder setButtonParams(ButtonInfo value) {
      // Without a field builder a null value is refused here; with one, the value goes to
      // setMessage instead.
      if (buttonParamsBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        buttonParams_ = value;
      } else {
        buttonParamsBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    public CardMessageBuilder setButtonParams(
        ButtonInfo.Builder builderForValue) {
      if (buttonParamsBuilder_ == null) {
        // builderForValue is built at once, so later changes to that builder do not reach this
        // field.
        buttonParams_ = builderForValue.build();
      } else {
        buttonParamsBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000010;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    public CardMessageBuilder mergeButtonParams(ButtonInfo value) {
      if (buttonParamsBuilder_ == null) {
        // Merges only into a real value. When the field is set to something other than null or the
        // default instance, value is merged through the nested builder; otherwise value replaces
        // it. For example, merging into an unset field stores value itself.
        if (((bitField0_ & 0x00000010) != 0) &&
          buttonParams_ != null &&
          buttonParams_ != ButtonInfo.getDefaultInstance()) {
          getButtonParamsBuilder().mergeFrom(value);
        } else {
          buttonParams_ = value;
        }
      } else {
        buttonParamsBuilder_.mergeFrom(value);
      }
      if (buttonParams_ != null) {
        bitField0_ |= 0x00000010;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    public CardMessageBuilder clearButtonParams() {
      // Clears the bit and drops both holders, disposing the field builder before dropping it.
      bitField0_ = (bitField0_ & ~0x00000010);
      buttonParams_ = null;
      if (buttonParamsBuilder_ != null) {
        buttonParamsBuilder_.dispose();
        buttonParamsBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    public ButtonInfo.Builder getButtonParamsBuilder() {
      // Marks the field present before returning, so even an untouched nested builder makes
      // buildPartial0 include the field.
      bitField0_ |= 0x00000010;
      onChanged();
      return getButtonParamsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    public ButtonInfoOrBuilder getButtonParamsOrBuilder() {
      // Returns the field builder's live view when one exists, which avoids building a message.
      if (buttonParamsBuilder_ != null) {
        return buttonParamsBuilder_.getMessageOrBuilder();
      } else {
        return buttonParams_ == null ?
            ButtonInfo.getDefaultInstance() : buttonParams_;
      }
    }
    /**
     * <pre>
     * 按钮卡片参数
     * </pre>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder>
        getButtonParamsFieldBuilder() {
      if (buttonParamsBuilder_ == null) {
        // Created lazily from the current value, with this builder as parent and isClean as its
        // starting state. The plain field is then nulled so the field builder alone holds the
        // value.
        buttonParamsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder>(
                getButtonParams(),
                getParentForChildren(),
                isClean());
        buttonParams_ = null;
      }
      return buttonParamsBuilder_;
    }

    private ThumbnailList thumbnailContentParams_;
    private com.google.protobuf.SingleFieldBuilderV3<
        ThumbnailList, ThumbnailList.Builder, ThumbnailListOrBuilder> thumbnailContentParamsBuilder_;
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     *
     * @return Whether the thumbnailContentParams field is set.
     */
    public boolean hasThumbnailContentParams() {
      // Bit 0x20 carries presence for field 8, in the same two-holder scheme as buttonParams.
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     *
     * @return The thumbnailContentParams.
     */
    public ThumbnailList getThumbnailContentParams() {
      if (thumbnailContentParamsBuilder_ == null) {
        return thumbnailContentParams_ == null ? ThumbnailList.getDefaultInstance() : thumbnailContentParams_;
      } else {
        return thumbnailContentParamsBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    public CardMessageBuilder setThumbnailContentParams(ThumbnailList value) {
      if (thumbnailContentParamsBuilder_ == null) {
        // Without a field builder a null value is refused; with one, the value goes to setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        thumbnailContentParams_ = value;
      } else {
        thumbnailContentParamsBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    public CardMessageBuilder setThumbnailContentParams(
        ThumbnailList.Builder builderForValue) {
      if (thumbnailContentParamsBuilder_ == null) {
        thumbnailContentParams_ = builderForValue.build();
      } else {
        thumbnailContentParamsBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000020;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    public CardMessageBuilder mergeThumbnailContentParams(ThumbnailList value) {
      if (thumbnailContentParamsBuilder_ == null) {
        // Same rule as mergeButtonParams: a set, non-default value is merged into, anything else
        // is replaced.
        if (((bitField0_ & 0x00000020) != 0) &&
          thumbnailContentParams_ != null &&
          thumbnailContentParams_ != ThumbnailList.getDefaultInstance()) {
          getThumbnailContentParamsBuilder().mergeFrom(value);
        } else {
          thumbnailContentParams_ = value;
        }
      } else {
        thumbnailContentParamsBuilder_.mergeFrom(value);
      }
      if (thumbnailContentParams_ != null) {
        bitField0_ |= 0x00000020;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    public CardMessageBuilder clearThumbnailContentParams() {
      // Clears bit 0x20 and drops both holders.
      bitField0_ = (bitField0_ & ~0x00000020);
      thumbnailContentParams_ = null;
      if (thumbnailContentParamsBuilder_ != null) {
        thumbnailContentParamsBuilder_.dispose();
        thumbnailContentParamsBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    public ThumbnailList.Builder getThumbnailContentParamsBuilder() {
      // Marks field 8 present before handing out the nested builder.
      bitField0_ |= 0x00000020;
      onChanged();
      return getThumbnailContentParamsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    public ThumbnailListOrBuilder getThumbnailContentParamsOrBuilder() {
      if (thumbnailContentParamsBuilder_ != null) {
        return thumbnailContentParamsBuilder_.getMessageOrBuilder();
      } else {
        return thumbnailContentParams_ == null ?
            ThumbnailList.getDefaultInstance() : thumbnailContentParams_;
      }
    }
    /**
     * <pre>
     * 缩略图内容参数
     * </pre>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        ThumbnailList, ThumbnailList.Builder, ThumbnailListOrBuilder>
        getThumbnailContentParamsFieldBuilder() {
      if (thumbnailContentParamsBuilder_ == null) {
        // Created lazily from the current value; the plain field is nulled afterwards, as for
        // buttonParams.
        thumbnailContentParamsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            ThumbnailList, ThumbnailList.Builder, ThumbnailListOrBuilder>(
                getThumbnailContentParams(),
                getParentForChildren(),
                isClean());
        thumbnailContentParams_ = null;
      }
      return thumbnailContentParamsBuilder_;
    }

    private CardContentParams cardContentParams_;
    private com.google.protobuf.SingleFieldBuilderV3<
        CardContentParams, CardContentParams.Builder, CardContentParamsOrBuilder> cardContentParamsBuilder_;
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     *
     * @return Whether the cardContentParams field is set.
     */
    public boolean hasCardContentParams() {
      // Bit 0x40 carries presence for field 9.
      return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     *
     * @return The cardContentParams.
     */
    public CardContentParams getCardContentParams() {
      if (cardContentParamsBuilder_ == null) {
        return cardContentParams_ == null ? CardContentParams.getDefaultInstance() : cardContentParams_;
      } else {
        return cardContentParamsBuilder_.getMessage();
      }
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    public CardMessageBuilder setCardContentParams(CardContentParams value) {
      if (cardContentParamsBuilder_ == null) {
        // Without a field builder a null value is refused; with one, the value goes to setMessage.
        if (value == null) {
          throw new NullPointerException();
        }
        cardContentParams_ = value;
      } else {
        cardContentParamsBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    public CardMessageBuilder setCardContentParams(
        CardContentParams.Builder builderForValue) {
      if (cardContentParamsBuilder_ == null) {
        cardContentParams_ = builderForValue.build();
      } else {
        cardContentParamsBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000040;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    public CardMessageBuilder mergeCardContentParams(CardContentParams value) {
      if (cardContentParamsBuilder_ == null) {
        // Same rule as mergeButtonParams: a set, non-default value is merged into, anything else
        // is replaced.
        if (((bitField0_ & 0x00000040) != 0) &&
          cardContentParams_ != null &&
          cardContentParams_ != CardContentParams.getDefaultInstance()) {
          getCardContentParamsBuilder().mergeFrom(value);
        } else {
          cardContentParams_ = value;
        }
      } else {
        cardContentParamsBuilder_.mergeFrom(value);
      }
      if (cardContentParams_ != null) {
        bitField0_ |= 0x00000040;
        onChanged();
      }
      return this;
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    public CardMessageBuilder clearCardContentParams() {
      // Clears bit 0x40 and drops both holders.
      bitField0_ = (bitField0_ & ~0x00000040);
      cardContentParams_ = null;
      if (cardContentParamsBuilder_ != null) {
        cardContentParamsBuilder_.dispose();
        cardContentParamsBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    public CardContentParams.Builder getCardContentParamsBuilder() {
      // Marks field 9 present before handing out the nested builder.
      bitField0_ |= 0x00000040;
      onChanged();
      return getCardContentParamsFieldBuilder().getBuilder();
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    public CardContentParamsOrBuilder getCardContentParamsOrBuilder() {
      if (cardContentParamsBuilder_ != null) {
        return cardContentParamsBuilder_.getMessageOrBuilder();
      } else {
        return cardContentParams_ == null ?
            CardContentParams.getDefaultInstance() : cardContentParams_;
      }
    }
    /**
     * <pre>
     * 卡片内容参数
     * </pre>
     */
    private com.google.protobuf.SingleFieldBuilderV3<
        CardContentParams, CardContentParams.Builder, CardContentParamsOrBuilder>
        getCardContentParamsFieldBuilder() {
      if (cardContentParamsBuilder_ == null) {
        // Created lazily from the current value; the plain field is nulled afterwards, as for
        // buttonParams.
        cardContentParamsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
            CardContentParams, CardContentParams.Builder, CardContentParamsOrBuilder>(
                getCardContentParams(),
                getParentForChildren(),
                isClean());
        cardContentParams_ = null;
      }
      return cardContentParamsBuilder_;
    }

    private Object titleAlignment_ = "";
    /**
     * <pre>
     * 标题的对齐方式
     * </pre>
     *
     * @return The titleAlignment.
     */
    public String getTitleAlignment() {
      // Same decode-and-cache step as getType, for field 10.
      Object ref = titleAlignment_;
      if (!(ref instanceof String)) {
        ByteString bs =
            (ByteString) ref;
        String s = bs.toStringUtf8();
        titleAlignment_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <pre>
     * 标题的对齐方式
     * </pre>
     *
     * @return The bytes for titleAlignment.
     */
    public ByteString
        getTitleAlignmentBytes() {
      Object ref = titleAlignment_;
      if (ref instanceof String) {
        ByteString b =
            ByteString.copyFromUtf8(
                (String) ref);
        titleAlignment_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }
    /**
     * <pre>
     * 标题的对齐方式
     * </pre>
     *
     * @param value The titleAlignment to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setTitleAlignment(
        String value) {
      // Null is refused; the value replaces the alignment and sets bit 0x80.
      if (value == null) { throw new NullPointerException(); }
      titleAlignment_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 标题的对齐方式
     * </pre>
     *
     * @return This builder for chaining.
     */
    public CardMessageBuilder clearTitleAlignment() {
      // Restores the empty default and clears bit 0x80.
      titleAlignment_ = getDefaultInstance().getTitleAlignment();
      bitField0_ = (bitField0_ & ~0x00000080);
      onChanged();
      return this;
    }
    /**
     * <pre>
     * 标题的对齐方式
     * </pre>
     *
     * @param value The bytes for titleAlignment to set.
     * @return This builder for chaining.
     */
    public CardMessageBuilder setTitleAlignmentBytes(
        ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check before storing as setTypeBytes.
      AbstractMessageLite.checkByteStringIsUtf8(value);
      
      titleAlignment_ = value;
      bitField0_ |= 0x00000080;
      onChanged();
      return this;
    }
    @Override
    public final CardMessageBuilder setUnknownFields(
        final UnknownFieldSet unknownFields) {
      // Narrows the return type to CardMessageBuilder so that calls chain.
      return super.setUnknownFields(unknownFields);
    }

    @Override
    public final CardMessageBuilder mergeUnknownFields(
        final UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

  }

  /**
   * A single shared empty message made once when the class loads; getDefaultInstance, newBuilder,
   * and the identity checks in toBuilder and mergeFrom all rely on it.
   */
  private static final CardMessage DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new CardMessage();
  }

  public static CardMessage getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final Parser<CardMessage>
      PARSER = new AbstractParser<CardMessage>() {
    // Parses into a fresh builder and returns buildPartial without an initialization check. On
    // failure, the thrown exception carries the fields read so far through setUnfinishedMessage,
    // and a plain IOException is first wrapped in InvalidProtocolBufferException.
    @Override
    public CardMessage parsePartialFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      CardMessageBuilder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static Parser<CardMessage> parser() {
    return PARSER;
  }

  @Override
  public Parser<CardMessage> getParserForType() {
    // The instance method returns the same static PARSER as parser().
    return PARSER;
  }

  @Override
  public CardMessage getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
