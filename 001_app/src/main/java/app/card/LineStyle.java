/*
 * Defines a protocol-buffers message for one styled line, with its builder. The message has three
 * text fields (line type, content, alignment) and an optional nested Icon message. Each text field
 * is stored as either a String or a UTF-8 ByteString and is converted lazily on first read in the
 * other form, with the result cached in place. Bytes come in through PARSER, which runs
 * LineStyleBuilder.mergeFrom over the tagged stream and then buildPartial, which copies only the
 * fields whose builder presence bits are set into a new immutable LineStyle. Output goes through
 * getSerializedSize and writeTo, which skip empty strings and an absent icon, so a default-valued
 * field costs no bytes.
 */
package app.card;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances come only from the private constructors: from a builder's buildPartial, as the shared
 * empty default, or through newInstance. There are no setters on the message itself.
 */
public final class LineStyle extends GeneratedMessageV3 implements LineStyleOrBuilder {

    /**
     * Wire field numbers; hashCode mixes these numbers in before each field's value.
     */
    public static final int LINETYPE_FIELD_NUMBER = 1;
    public static final int CONTENT_FIELD_NUMBER = 2;
    public static final int ICON_FIELD_NUMBER = 3;
    public static final int ALIGNMENT_FIELD_NUMBER = 4;
    private static final long serialVersionUID = 0L;
    /**
     * Shared empty message with all strings empty and no icon. newBuilder starts from it, and
     * toBuilder recognises it by identity to skip merging.
     */
    private static final LineStyle DEFAULT_INSTANCE = new LineStyle();

    /**
     * Parser behind every parseFrom overload. On any failure it attaches what was read so far (via
     * buildPartial) to the thrown InvalidProtocolBufferException, so callers can inspect the
     * partial message. IOExceptions and uninitialized-message errors are converted to that same
     * exception type.
     */
    private static final Parser<LineStyle> PARSER = new AbstractParser<LineStyle>() {
        @Override
        public LineStyle parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            LineStyleBuilder builder = newBuilder();

            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }

            // Uses buildPartial rather than build, so no initialization check runs here;
            // isInitialized returns true for this message in any case.
            return builder.buildPartial();
        }
    };

    /**
     * Message presence bits: only bit 0x1 is used, and it means an icon was set. Strings have no
     * presence bit here; an empty string is treated as unset when writing.
     */
    private int bitField0_;

    /**
     * Holds either a String or a ByteString, and the getters swap in whichever form was last asked
     * for. Volatile, so a value swapped in by one reading thread is visible to others.
     */
    private volatile Object lineType_ = "";

    private volatile Object content_ = "";

    /**
     * Null when no icon was set; getIcon then returns Icon's default instance rather than null.
     */
    private Icon icon_;

    private volatile Object alignment_ = "";

    /**
     * Cached isInitialized result: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * The base class takes the builder's unknown fields; the field values are copied in afterwards
     * by buildPartial0.
     */
    private LineStyle(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance. All strings start empty and icon_ stays null.
     */
    private LineStyle() {
        this.lineType_ = "";
        this.content_ = "";
        this.alignment_ = "";
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.internalTextLineViewDataDescriptor;
    }

    /**
     * Every parseFrom overload delegates to PARSER. The ByteBuffer, ByteString and byte-array
     * forms throw InvalidProtocolBufferException directly, while the stream forms below go through
     * parseWithIOException and can also surface plain IOExceptions.
     */
    public static LineStyle parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static LineStyle parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static LineStyle parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static LineStyle parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static LineStyle parseFrom(byte[] bs) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bs);
    }

    public static LineStyle parseFrom(byte[] bs, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bs, extensionRegistryLite);
    }

    public static LineStyle parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static LineStyle parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static LineStyle parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static LineStyle parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix before the message body, so several messages can be read back
     * to back from one stream.
     */
    public static LineStyle parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static LineStyle parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static LineStyleBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the given message into a fresh builder; its non-empty strings and present icon
     * overwrite the empty defaults.
     */
    public static LineStyleBuilder newBuilder(LineStyle lineStyle) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(lineStyle);
    }

    public static LineStyle getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<LineStyle> parser() {
        return PARSER;
    }

    /**
     * Compares fields in number order. The icon is compared only when both sides have one, so an
     * absent icon and a set-but-default icon count as different. Unknown fields take part too.
     * Objects that are not LineStyle fall back to the library's generic equals.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof LineStyle)) {
            return super.equals(o);
        }
        LineStyle other = (LineStyle) o;

        if (!getLineType().equals(other.getLineType())) {
            return false;
        }

        if (!getContent().equals(other.getContent())) {
            return false;
        }

        if (hasIcon() != other.hasIcon()) {
            return false;
        }

        if (hasIcon()) {
            if (!getIcon().equals(other.getIcon())) {
                return false;
            }
        }

        if (!getAlignment().equals(other.getAlignment())) {
            return false;
        }

        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }

        return true;
    }

    @Override
    public String getAlignment() {
        // If the field still holds raw bytes from parsing, this decodes them as UTF-8 once and
        // stores the String back, so later calls return it without decoding again.
        Object obj = this.alignment_;
        if (obj instanceof String) {
            return (String) obj;
        }

        ByteString bs = (ByteString) obj;
        String s = bs.toStringUtf8();
        this.alignment_ = s;

        return s;
    }

    @Override
    public com.google.protobuf.ByteString getAlignmentBytes() {
        // Reverse of getAlignment: it encodes a held String to UTF-8 and caches the ByteString, so
        // later byte reads skip the encoding.
        Object obj = this.alignment_;
        if (obj instanceof String) {
            ByteString byteString = ByteString.copyFromUtf8((String) obj);
            this.alignment_ = byteString;
            return byteString;
        }

        return (ByteString) obj;
    }

    @Override
    public String getContent() {
        // Same lazy decode-and-cache as getAlignment, applied to field 2.
        Object obj = this.content_;
        if (obj instanceof String) {
            return (String) obj;
        }

        ByteString byteString = (ByteString) obj;
        String s = byteString.toStringUtf8();
        this.content_ = s;

        return s;
    }

    @Override
    public com.google.protobuf.ByteString getContentBytes() {
        // Same encode-and-cache as getAlignmentBytes, applied to field 2.
        Object obj = this.content_;
        if (obj instanceof String) {
            ByteString bs = ByteString.copyFromUtf8((String) obj);
            this.content_ = bs;
            return bs;
        }

        return (ByteString) obj;
    }

    @Override
    public Icon getIcon() {
        // Never returns null: an unset icon reads as Icon's default instance, so use hasIcon to
        // tell the two cases apart.
        Icon icon = this.icon_;
        return icon == null ? Icon.getDefaultInstance() : icon;
    }

    @Override
    public IconOrBuilder getIconOrBuilder() {
        Icon icon = this.icon_;
        return icon == null ? Icon.getDefaultInstance() : icon;
    }

    @Override
    public String getLineType() {
        // Same lazy decode-and-cache as getAlignment, applied to field 1.
        Object obj = this.lineType_;
        if (obj instanceof String) {
            return (String) obj;
        }

        ByteString bs = (ByteString) obj;
        String s = bs.toStringUtf8();
        this.lineType_ = s;

        return s;
    }

    @Override
    public com.google.protobuf.ByteString getLineTypeBytes() {
        // Same encode-and-cache as getAlignmentBytes, applied to field 1.
        Object obj = this.lineType_;
        if (obj instanceof String) {
            ByteString byteString = ByteString.copyFromUtf8((String) obj);
            this.lineType_ = byteString;
            return byteString;
        }

        return (ByteString) obj;
    }

    @Override
    public Parser<LineStyle> getParserForType() {
        return PARSER;
    }

    @Override
    public boolean hasIcon() {
        // Tests message bit 0x1, which buildPartial0 sets only when the builder had its icon bit
        // 0x4.
        return (bitField0_ & 0x00000001) != 0;
    }

    @Override
    public LineStyle getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable builder. Its bitField0_ has one bit per field (0x1 lineType, 0x2 content, 0x4 icon,
     * 0x8 alignment); setters and parsing set these bits and the clear methods remove them. The
     * icon lives either directly in icon_ or, once a nested builder is requested, inside
     * iconBuilder_; icon_ is null whenever iconBuilder_ exists.
     */
    public static final class LineStyleBuilder extends GeneratedMessageV3.Builder<LineStyleBuilder> implements LineStyleOrBuilder {

        private int bitField0_;

        private Object lineType_ = "";

        private Object content_ = "";

        private Icon icon_;

        /**
         * Created lazily by getIconFieldBuilder. Once it exists it owns the icon value, and clear
         * or clearIcon dispose of it.
         */
        private SingleFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> iconBuilder_;

        private Object alignment_ = "";

        private LineStyleBuilder() {
            maybeForceBuilderInitialization();
        }

        private LineStyleBuilder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.internalTextLineViewDataDescriptor;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.internalTextLineViewDataDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalTextLineViewDataFieldAccessorTable.ensureFieldAccessorsInitialized(LineStyle.class, LineStyleBuilder.class);
        }

        /**
         * Creates the icon field builder eagerly only when the library's alwaysUseFieldBuilders
         * flag is on; otherwise it waits until first needed.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getIconFieldBuilder();
            }
        }

        @Override
        public LineStyleBuilder clear() {
            super.clear();
            bitField0_ = 0;
            lineType_ = "";
            content_ = "";
            icon_ = null;
            if (iconBuilder_ != null) {
                iconBuilder_.dispose();
                iconBuilder_ = null;
            }
            alignment_ = "";
            return this;
        }

        @Override
        public LineStyle getDefaultInstanceForType() {
            return LineStyle.getDefaultInstance();
        }

        @Override
        public LineStyle build() {
            LineStyle result = buildPartial();
            // This check cannot fail for this message, because isInitialized always returns true.
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public LineStyle buildPartial() {
            LineStyle result = new LineStyle(this);
            // Skips the copy when no bit is set, leaving the new message with all default values.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(LineStyle result) {
            // Maps builder bits to the message. Strings are copied as held, whether String or
            // ByteString, and builder bit 0x4 becomes message bit 0x1. Example: builder bits
            // 0b1100 (icon and alignment) copy the icon and the alignment, and the message's
            // bitField0_ ends as 0x1.
            final int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.lineType_ = lineType_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.content_ = content_;
            }
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000004) != 0)) {
                // With a live nested builder the icon is built from it now; otherwise the held
                // message is used directly.
                result.icon_ = iconBuilder_ == null
                    ? icon_
                    : iconBuilder_.build();
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.alignment_ = alignment_;
            }
            result.bitField0_ |= to_bitField0_;
        }

        @Override
        public LineStyleBuilder clone() {
            return super.clone();
        }

        @Override
        public LineStyleBuilder setField(final Descriptors.FieldDescriptor field, final Object value) {
          return super.setField(field, value);
        }

        @Override
        public LineStyleBuilder clearField(final Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }

        @Override
        public LineStyleBuilder clearOneof(final Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public LineStyleBuilder setRepeatedField(final Descriptors.FieldDescriptor field,
                                                 final int index, final Object value) {
          return super.setRepeatedField(field, index, value);
        }

        @Override
        public LineStyleBuilder addRepeatedField(final Descriptors.FieldDescriptor field,
                                                 final Object value) {
          return super.addRepeatedField(field, value);
        }

        @Override
        public LineStyleBuilder mergeFrom(final com.google.protobuf.Message other) {
            // Typed fast path for LineStyle; other Message types go to the reflective merge in the
            // base class.
            if (other instanceof LineStyle) {
                return mergeFrom((LineStyle) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Overwrites each string only when the other's value is non-empty, so a merge never clears
         * a field here. The icon is merged field by field rather than replaced, and unknown fields
         * are merged in. Merging the shared default instance returns at once with no change.
         */
        public LineStyleBuilder mergeFrom(final LineStyle other) {
            if (other == LineStyle.getDefaultInstance()) {
                return this;
            }
            if (!other.getLineType().isEmpty()) {
                lineType_ = other.lineType_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (!other.getContent().isEmpty()) {
                content_ = other.content_;
                bitField0_ |= 0x00000002;
                onChanged();
            }
            if (other.hasIcon()) {
                mergeIcon(other.getIcon());
            }
            if (!other.getAlignment().isEmpty()) {
                alignment_ = other.alignment_;
                bitField0_ |= 0x00000008;
                onChanged();
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so a builder is always ready to build.
            return true;
        }

        /**
         * Reads tags until end of input (tag 0) or an end-group tag. Each tag is the field number
         * shifted left 3 bits, ORed with wire type 2 (length-delimited): field 1 gives 1<<3|2 =
         * 10, field 2 gives 18, field 3 gives 26 and field 4 gives 34. A second occurrence of a
         * string field overwrites the first, while a second icon merges into the same nested
         * builder.
         */
        @Override
        public LineStyleBuilder mergeFrom(
                final com.google.protobuf.CodedInputStream input,
                final com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // Rejects a null registry before any bytes are consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    final int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 10: {
                            // readStringRequireUtf8 rejects bytes that are not valid UTF-8 with an
                            // InvalidProtocolBufferException.
                            lineType_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        case 18: {
                            content_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        case 26: {
                            // Parses into the nested icon builder, creating it if needed, so data
                            // from several icon occurrences accumulates.
                            input.readMessage(
                                getIconFieldBuilder().getBuilder(),
                                extensionRegistry);
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 26
                        case 34: {
                            alignment_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 34
                        default: {
                            // Unrecognised tags are kept as unknown fields, so they survive
                            // re-serialization. A false return means an end-group tag ended this
                            // message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (final com.google.protobuf.InvalidProtocolBufferException e) {
                // If the exception wraps an underlying IOException, that IOException is rethrown
                // instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so fields read before the error are still reported
                // as changed.
                onChanged();
            } // finally
            return this;
        }

        @Override
        public String getLineType() {
            Object ref = lineType_;
            if (!(ref instanceof String)) {
                final com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                final String s = bs.toStringUtf8();
                lineType_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public com.google.protobuf.ByteString
        getLineTypeBytes() {
            Object ref = lineType_;
            if (ref instanceof String) {
                final com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                lineType_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        /**
         * <code>string lineType = 1;</code>
         * @param value The lineType to set.
         * @return This builder for chaining.
         */
        public LineStyleBuilder setLineType(
            final String value) {
          // Null is rejected. An empty string is accepted and still sets the presence bit, though
          // the built message will not serialize it.
          if (value == null) { throw new NullPointerException(); }
          lineType_ = value;
          bitField0_ |= 0x00000001;
          onChanged();
          return this;
        }

        /**
         * <code>string lineType = 1;</code>
         * @return This builder for chaining.
         */
        public LineStyleBuilder clearLineType() {
          // Restores the default's empty value and drops bit 0x1, so buildPartial leaves the
          // message field at its own empty default.
          lineType_ = getDefaultInstance().getLineType();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
          return this;
        }

        /**
         * <code>string lineType = 1;</code>
         * @param value The bytes for lineType to set.
         * @return This builder for chaining.
         */
        public LineStyleBuilder setLineTypeBytes(
                final com.google.protobuf.ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Bytes that are not valid UTF-8 are rejected, which keeps the field decodable by the
            // String getters.
            checkByteStringIsUtf8(value);
            lineType_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        @Override
        public String getContent() {
          final Object ref = content_;
          if (!(ref instanceof String)) {
            final com.google.protobuf.ByteString bs =
                (com.google.protobuf.ByteString) ref;
            final String s = bs.toStringUtf8();
            content_ = s;
            return s;
          } else {
            return (String) ref;
          }
        }

        @Override
        public com.google.protobuf.ByteString
        getContentBytes() {
          final Object ref = content_;
          if (ref instanceof String) {
            final com.google.protobuf.ByteString b =
                com.google.protobuf.ByteString.copyFromUtf8(
                    (String) ref);
            content_ = b;
            return b;
          } else {
            return (com.google.protobuf.ByteString) ref;
          }
        }

        /**
         * <code>string content = 2;</code>
         * @param value The content to set.
         * @return This builder for chaining.
         */
        public LineStyleBuilder setContent(
            final String value) {
          // Same null rule as setLineType. An empty value sets bit 0x2 but is not written out.
          if (value == null) { throw new NullPointerException(); }
          content_ = value;
          bitField0_ |= 0x00000002;
          onChanged();
          return this;
        }

        /**
         * <code>string content = 2;</code>
         * @return This builder for chaining.
         */
        public LineStyleBuilder clearContent() {
          content_ = getDefaultInstance().getContent();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
          return this;
        }

        /**
         * <code>string content = 2;</code>
         * @param value The bytes for content to set.
         * @return This builder for chaining.
         */
        public LineStyleBuilder setContentBytes(
                final com.google.protobuf.ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Same UTF-8 check as setLineTypeBytes, applied to content.
            checkByteStringIsUtf8(value);
            content_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        @Override
        public boolean hasIcon() {
          // Builder-side presence uses bit 0x4, not the message's 0x1.
          return ((bitField0_ & 0x00000004) != 0);
        }

        @Override
        public Icon getIcon() {
          // Reads through the nested builder when one exists, since icon_ is null in that state.
          if (iconBuilder_ == null) {
            return icon_ == null ? Icon.getDefaultInstance() : icon_;
          } else {
            return iconBuilder_.getMessage();
          }
        }

        /**
         * Replaces the icon outright, unlike mergeIcon, which combines fields.
         */
        public LineStyleBuilder setIcon(final Icon value) {
          if (iconBuilder_ == null) {
            if (value == null) {
              throw new NullPointerException();
            }
            icon_ = value;
          } else {
            iconBuilder_.setMessage(value);
          }
          bitField0_ |= 0x00000004;
          onChanged();
          return this;
        }

        public LineStyleBuilder setIcon(
            final Icon.IconBuilder builderForValue) {
          if (iconBuilder_ == null) {
            // Builds the given builder now, so later changes to that builder do not reach this
            // one.
            icon_ = builderForValue.build();
          } else {
            iconBuilder_.setMessage(builderForValue.build());
          }
          bitField0_ |= 0x00000004;
          onChanged();
          return this;
        }

        /**
         * Combines field by field only when a non-default icon is already held directly; otherwise
         * the given icon is stored as is. Example: with no icon set and no nested builder,
         * mergeIcon(x) stores x in icon_ and sets bit 0x4.
         */
        public LineStyleBuilder mergeIcon(final Icon value) {
            if (iconBuilder_ == null) {
                if (((bitField0_ & 0x00000004) != 0) &&
                        icon_ != null &&
                        icon_ != Icon.getDefaultInstance()) {
                    // getIconBuilder moves icon_ into a new nested builder before the merge,
                    // leaving icon_ null.
                    getIconBuilder().mergeFrom(value);
                } else {
                    icon_ = value;
                }
            } else {
                iconBuilder_.mergeFrom(value);
            }
            if (icon_ != null) {
                bitField0_ |= 0x00000004;
                onChanged();
            }
            return this;
        }

        public LineStyleBuilder clearIcon() {
          // Drops the presence bit and both holders, and disposes the nested builder, so a later
          // getIconBuilder starts from the default icon.
          bitField0_ = (bitField0_ & ~0x00000004);
          icon_ = null;
          if (iconBuilder_ != null) {
            iconBuilder_.dispose();
            iconBuilder_ = null;
          }
          onChanged();
          return this;
        }

        /**
         * Marks the icon present even if the caller never edits it. The built message will then
         * have hasIcon true and will write the icon, empty if untouched.
         */
        public Icon.IconBuilder getIconBuilder() {
          bitField0_ |= 0x00000004;
          onChanged();
          return getIconFieldBuilder().getBuilder();
        }

        @Override
        public IconOrBuilder getIconOrBuilder() {
          if (iconBuilder_ != null) {
            return iconBuilder_.getMessageOrBuilder();
          } else {
            return icon_ == null ?
                Icon.getDefaultInstance() : icon_;
          }
        }

        private com.google.protobuf.SingleFieldBuilderV3<
            Icon, Icon.IconBuilder, IconOrBuilder>
            getIconFieldBuilder() {
          // Seeds the nested builder with the current icon (or the default), then nulls icon_ so
          // the nested builder is the single holder of the value.
          if (iconBuilder_ == null) {
            iconBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                Icon, Icon.IconBuilder, IconOrBuilder>(
                getIcon(),
                getParentForChildren(),
                isClean());
            icon_ = null;
          }
          return iconBuilder_;
        }

        @Override
        public String getAlignment() {
            // Same lazy decode-and-cache as the message-side getter, applied to the builder's
            // copy.
            final Object ref = alignment_;
            if (!(ref instanceof String)) {
                final com.google.protobuf.ByteString bs =
                        (com.google.protobuf.ByteString) ref;
                final String s = bs.toStringUtf8();
                alignment_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public com.google.protobuf.ByteString
        getAlignmentBytes() {
            Object ref = alignment_;
            if (ref instanceof String) {
                final com.google.protobuf.ByteString b =
                        com.google.protobuf.ByteString.copyFromUtf8(
                                (String) ref);
                alignment_ = b;
                return b;
            } else {
                return (com.google.protobuf.ByteString) ref;
            }
        }

        /**
         * <code>string alignment = 4;</code>
         * @param value The alignment to set.
         * @return This builder for chaining.
         */
        public LineStyleBuilder setAlignment(
            final String value) {
          // Same null rule as setLineType. An empty value sets bit 0x8 but is not written out.
          if (value == null) { throw new NullPointerException(); }
          alignment_ = value;
          bitField0_ |= 0x00000008;
          onChanged();
          return this;
        }

        /**
         * <code>string alignment = 4;</code>
         * @return This builder for chaining.
         */
        public LineStyleBuilder clearAlignment() {
          // Restores the empty default and drops bit 0x8.
          alignment_ = getDefaultInstance().getAlignment();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
          return this;
        }

        /**
         * <code>string alignment = 4;</code>
         * @param value The bytes for alignment to set.
         * @return This builder for chaining.
         */
        public LineStyleBuilder setAlignmentBytes(
                final com.google.protobuf.ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Same UTF-8 check as setLineTypeBytes, applied to alignment.
            checkByteStringIsUtf8(value);
            alignment_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        @Override
        public final LineStyleBuilder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            // Overridden only to return LineStyleBuilder for chaining.
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final LineStyleBuilder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * The size is cached in memoizedSize, where -1 means not yet computed; the message is
     * immutable, so the cache never goes stale. It uses the same skip rules as writeTo, and the
     * two must stay in step. Example: lineType "ab" alone gives 1 tag byte + 1 length byte + 2
     * data bytes = 4.
     */
    @Override
    public int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }

        i = 0;
        if (!isStringEmpty(this.lineType_)) {
            i = GeneratedMessageV3.computeStringSize(1, this.lineType_);
        }

        if (!isStringEmpty(this.content_)) {
            i += GeneratedMessageV3.computeStringSize(2, this.content_);
        }

        if ((this.bitField0_ & 0x00000001) != 0) {
            // Counts the nested icon's tag, length prefix and body.
            i += CodedOutputStream.computeMessageSize(3, getIcon());
        }

        if (!isStringEmpty(this.alignment_)) {
            i += GeneratedMessageV3.computeStringSize(4, this.alignment_);
        }

        // Unknown fields kept from parsing count toward the size, and writeTo writes them back.
        i += getUnknownFields().getSerializedSize();

        this.memoizedSize = i;
        return i;
    }

    /**
     * Memoized, with 0 meaning not computed, so a hash that happens to equal 0 is recomputed on
     * each call. It starts from the descriptor's hash, then mixes in each field number (times 37)
     * and each value (times 53). The icon contributes only when present, which matches equals.
     */
    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + LINETYPE_FIELD_NUMBER;
        hash = (53 * hash) + getLineType().hashCode();
        hash = (37 * hash) + CONTENT_FIELD_NUMBER;
        hash = (53 * hash) + getContent().hashCode();
        if (hasIcon()) {
          hash = (37 * hash) + ICON_FIELD_NUMBER;
          hash = (53 * hash) + getIcon().hashCode();
        }
        hash = (37 * hash) + ALIGNMENT_FIELD_NUMBER;
        hash = (53 * hash) + getAlignment().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Writes fields in ascending number order and skips the same empty or absent fields that
        // getSerializedSize leaves out.
        if (!isStringEmpty(lineType_)) {
            GeneratedMessageV3.writeString(output, 1, lineType_);
        }
        if (!isStringEmpty(content_)) {
            GeneratedMessageV3.writeString(output, 2, content_);
        }
        if ((bitField0_ & 0x00000001) != 0) {
            output.writeMessage(3, getIcon());
        }
        if (!isStringEmpty(alignment_)) {
            GeneratedMessageV3.writeString(output, 4, alignment_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * There are no required fields, so this only stores and returns true on the first call.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }

        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Gives the library a blank instance; the parameter is not used.
     */
    @Override
    public Object newInstance(UnusedPrivateParameter unused) {
        return new LineStyle();
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalTextLineViewDataFieldAccessorTable.ensureFieldAccessorsInitialized(LineStyle.class, LineStyleBuilder.class);
    }

    @Override
    public LineStyleBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public LineStyleBuilder toBuilder() {
        // The default instance needs no merge, so it gets a fresh empty builder.
        return this == DEFAULT_INSTANCE ? new LineStyleBuilder() : new LineStyleBuilder().mergeFrom(this);
    }

    @Override
    public LineStyleBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // Creates a builder attached to a parent builder, for when this message is edited as part
        // of another message's builder.
        return new LineStyleBuilder(builderParent);
    }
}
