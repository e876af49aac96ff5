/*
 * Holds a protocol buffer message with a byte-string display device, two int32 codes and two
 * optional nested messages, together with the Builder used to create and change it. Values are set
 * on a Builder, which records each field it touches in its own presence bits. buildPartial copies
 * those fields into a new message whose presence bits track only the two nested messages.
 * Serialization writes scalars only when they are not zero or empty and nested messages only when
 * present; getSerializedSize mirrors writeTo and caches its result. Parsing goes through one
 * static PARSER that feeds a fresh Builder through mergeFrom(CodedInputStream), and each static
 * parseFrom overload delegates to it.
 */
package connection;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Instances are never changed after construction, so the size, hash and initialization results can
 * be cached in fields the first time they are computed.
 */
public final class DisplayConfig extends
        GeneratedMessageV3 implements
        DisplayConfigOrBuilder {
    private static final long serialVersionUID = 0L;

    // Use DisplayConfig.newBuilder() to construct.
    private DisplayConfig(GeneratedMessageV3.Builder<?> builder) {
        // The defaults set here are overwritten afterwards by Builder.buildPartial0, but only for
        // fields whose Builder presence bit is set, so any untouched field keeps the zero or empty
        // value assigned below.
        super(builder);
        displayDevice_ = ByteString.EMPTY;
        connectType_ = 0;
        channelType_ = 0;
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance; it leaves both nested message fields null, which
     * their getters turn into default instances.
     */
    private DisplayConfig() {
        displayDevice_ = ByteString.EMPTY;
        connectType_ = 0;
        channelType_ = 0;
    }

    /**
     * Lets the protobuf runtime create an empty instance reflectively; the unused parameter type
     * only limits who can call it.
     */
    @Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
            UnusedPrivateParameter unused) {
        return new DisplayConfig();
    }

    /**
     * The descriptor belongs to ConnectionProto and is shared by the message and its Builder;
     * reflection-based features and hashCode depend on it.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return ConnectionProto.displayConfigDescriptor;
    }

    /**
     * Links the descriptor's reflective accessors to this class and its Builder on first use;
     * later calls reuse the table that has already been set up.
     */
    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        return ConnectionProto.displayConfigFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        DisplayConfig.class, DisplayConfig.Builder.class);
    }

    /**
     * Presence bits for the message fields only: 0x1 marks extra and 0x2 marks directDecision. The
     * three scalar fields have no bit, so an explicit zero cannot be told apart from an unset
     * value.
     */
    private int bitField0_;
    /**
     * Field numbers are the wire numbers from the schema and are also mixed into hashCode, so
     * changing one changes both the encoding and the hash.
     */
    public static final int DISPLAYDEVICE_FIELD_NUMBER = 1;
    private ByteString displayDevice_;

    /**
     * {@code bytes displayDevice = 1;}
     *
     * @return The displayDevice.
     */
    @Override
    public ByteString getDisplayDevice() {
        return displayDevice_;
    }

    public static final int CONNECTTYPE_FIELD_NUMBER = 2;
    private int connectType_;

    /**
     * {@code int32 connectType = 2;}
     *
     * @return The connectType.
     */
    @Override
    public int getConnectType() {
        return connectType_;
    }

    public static final int CHANNELTYPE_FIELD_NUMBER = 3;
    private int channelType_;

    /**
     * {@code int32 channelType = 3;}
     *
     * @return The channelType.
     */
    @Override
    public int getChannelType() {
        return channelType_;
    }

    public static final int EXTRA_FIELD_NUMBER = 4;
    private connection.Extra extra_;

    /**
     * {@code .connection.Extra extra = 4;}
     *
     * @return Whether the extra field is set.
     */
    @Override
    public boolean hasExtra() {
        // Presence comes from the bit rather than from a null check, because buildPartial0 sets
        // the bit and the field together.
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * {@code .connection.Extra extra = 4;}
     *
     * @return The extra.
     */
    @Override
    public connection.Extra getExtra() {
        // Never returns null: an unset field reads as the shared empty Extra, so callers must use
        // hasExtra to tell "absent" from "present but empty".
        return extra_ == null ? connection.Extra.getDefaultInstance() : extra_;
    }

    /**
     * {@code .connection.Extra extra = 4;}
     */
    @Override
    public connection.ExtraOrBuilder getExtraOrBuilder() {
        return extra_ == null ? connection.Extra.getDefaultInstance() : extra_;
    }

    public static final int DIRECTDECISION_FIELD_NUMBER = 5;
    private connection.DirectDecision directDecision_;

    /**
     * {@code .connection.DirectDecision directDecision = 5;}
     *
     * @return Whether the directDecision field is set.
     */
    @Override
    public boolean hasDirectDecision() {
        // Bit 0x2 in the message corresponds to bit 0x10 in the Builder, since the Builder numbers
        // all five fields while the message numbers only the two nested ones.
        return ((bitField0_ & 0x00000002) != 0);
    }

    /**
     * {@code .connection.DirectDecision directDecision = 5;}
     *
     * @return The directDecision.
     */
    @Override
    public connection.DirectDecision getDirectDecision() {
        // As with getExtra, a missing value reads as the shared default DirectDecision and never
        // as null.
        return directDecision_ == null ? connection.DirectDecision.getDefaultInstance() : directDecision_;
    }

    /**
     * {@code .connection.DirectDecision directDecision = 5;}
     */
    @Override
    public connection.DirectDecisionOrBuilder getDirectDecisionOrBuilder() {
        return directDecision_ == null ? connection.DirectDecision.getDefaultInstance() : directDecision_;
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        // The message declares no checks on its fields, so the first call stores 1 and every call
        // returns true; the 0 branch is kept only to match the cache's three states.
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
     * Writes fields in ascending field-number order. Scalars are written only when they are not
     * zero or empty, and nested messages only when their presence bit is set, so an all-default
     * message encodes as zero bytes apart from any unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        if (!displayDevice_.isEmpty()) {
            output.writeBytes(1, displayDevice_);
        }
        if (connectType_ != 0) {
            output.writeInt32(2, connectType_);
        }
        if (channelType_ != 0) {
            output.writeInt32(3, channelType_);
        }
        // getExtra is used instead of extra_ so the nested message that gets written is the same
        // object that getSerializedSize measured.
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(4, getExtra());
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(5, getDirectDecision());
        }
        // Unknown fields kept from parsing are written after the known ones, so data from fields
        // this class does not know about survives a parse-then-write round trip.
        getUnknownFields().writeTo(output);
    }

    /**
     * Each condition here must match writeTo exactly, because the cached size is used to size
     * output buffers and to prefix nested messages with their length.
     */
    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first computation; the message cannot change afterwards, so
        // the cached value stays valid.
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!displayDevice_.isEmpty()) {
            size += CodedOutputStream
                    .computeBytesSize(1, displayDevice_);
        }
        if (connectType_ != 0) {
            // Each int32 costs one tag byte plus its varint; for example connectType 5 adds 2
            // bytes, while a negative value is sign-extended to a 10-byte varint and adds 11.
            size += CodedOutputStream
                    .computeInt32Size(2, connectType_);
        }
        if (channelType_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(3, channelType_);
        }
        if (((bitField0_ & 0x00000001) != 0)) {
            // computeMessageSize counts the tag, the length prefix and the nested message's own
            // serialized size.
            size += CodedOutputStream
                    .computeMessageSize(4, getExtra());
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(5, getDirectDecision());
        }
        // Unknown fields count toward the size in the same way writeTo appends them.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Two messages are equal when every scalar matches, each nested field has the same presence
     * and, if present, equal contents, and their unknown fields match.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DisplayConfig)) {
            // For any other type the comparison is left to the base class.
            return super.equals(obj);
        }
        DisplayConfig other = (DisplayConfig) obj;

        if (!getDisplayDevice()
                .equals(other.getDisplayDevice())) {
            return false;
        }
        if (getConnectType()
                != other.getConnectType()) {
            return false;
        }
        if (getChannelType()
                != other.getChannelType()) {
            return false;
        }
        // Presence is compared first, so an absent Extra does not equal a present but empty one,
        // even though both getters return an equal default.
        if (hasExtra() != other.hasExtra()) {
            return false;
        }
        if (hasExtra()) {
            if (!getExtra()
                    .equals(other.getExtra())) {
                return false;
            }
        }
        if (hasDirectDecision() != other.hasDirectDecision()) {
            return false;
        }
        if (hasDirectDecision()) {
            if (!getDirectDecision()
                    .equals(other.getDirectDecision())) {
                return false;
            }
        }
        // Unknown fields take part in equality, so two messages that differ only in unrecognized
        // data are not equal.
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    /**
     * The hash is built from the descriptor and from field numbers and values in field order,
     * which keeps it consistent with equals: scalars always count, and nested messages count only
     * when present, just as equals compares them.
     */
    @Override
    public int hashCode() {
        // 0 marks "not computed", so a message whose hash actually works out to 0 is recomputed on
        // each call; the result is still correct.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + DISPLAYDEVICE_FIELD_NUMBER;
        hash = (53 * hash) + getDisplayDevice().hashCode();
        hash = (37 * hash) + CONNECTTYPE_FIELD_NUMBER;
        hash = (53 * hash) + getConnectType();
        hash = (37 * hash) + CHANNELTYPE_FIELD_NUMBER;
        hash = (53 * hash) + getChannelType();
        // Absent nested fields add nothing to the hash, which matches equals treating them as
        // absent rather than as default values.
        if (hasExtra()) {
            hash = (37 * hash) + EXTRA_FIELD_NUMBER;
            hash = (53 * hash) + getExtra().hashCode();
        }
        if (hasDirectDecision()) {
            hash = (37 * hash) + DIRECTDECISION_FIELD_NUMBER;
            hash = (53 * hash) + getDirectDecision().hashCode();
        }
        // Unknown fields are folded in last, in the same way equals compares them.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Each parseFrom overload passes its input unchanged to PARSER; the overloads differ only in
     * input type and in whether extensions are resolved through a registry.
     */
    public static DisplayConfig parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DisplayConfig parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DisplayConfig parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DisplayConfig parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DisplayConfig parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DisplayConfig parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream inputs go through parseWithIOException so that I/O failures reach the caller as
     * IOException rather than wrapped in a protocol buffer exception.
     */
    public static DisplayConfig parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DisplayConfig parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * The delimited form first reads a varint length and then parses exactly that many bytes, so
     * several messages can be read one after another from one stream.
     */
    public static DisplayConfig parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static DisplayConfig parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DisplayConfig parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static DisplayConfig parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * newBuilderForType and newBuilder both start from DEFAULT_INSTANCE, so a new Builder holds
     * every field at its default.
     */
    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Merging the prototype into an empty Builder copies only its non-default scalars and present
     * nested fields, which gives the same result as prototype.toBuilder().
     */
    public static Builder newBuilder(DisplayConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance holds nothing to copy, so the merge is skipped for it; any other
     * message is merged field by field into a new Builder.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * A Builder made with a parent tells that parent when it changes, so a containing builder can
     * rebuild its own cached state.
     */
    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * The Builder keeps mutable copies of all five fields and a presence bit for each; build and
     * buildPartial copy the fields into a new message and leave the Builder usable.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            DisplayConfigOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return ConnectionProto.displayConfigDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return ConnectionProto.displayConfigFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DisplayConfig.class, DisplayConfig.Builder.class);
        }

        // Construct using DisplayConfig.newBuilder()
        private Builder() {
            // Nested field builders are normally created lazily; this call creates them up front
            // only when the runtime flag checked below is set.
            maybeForceBuilderInitialization();
        }

        /**
         * The parent passed here receives change notifications from this Builder once it is used
         * as a nested builder.
         */
        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getExtraFieldBuilder();
                getDirectDecisionFieldBuilder();
            }
        }

        /**
         * Resets every field and presence bit. Each nested field builder is disposed and dropped
         * so it no longer reports to this Builder, and the next access starts from the plain value
         * path again.
         */
        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            displayDevice_ = ByteString.EMPTY;
            connectType_ = 0;
            channelType_ = 0;
            extra_ = null;
            if (extraBuilder_ != null) {
                extraBuilder_.dispose();
                extraBuilder_ = null;
            }
            directDecision_ = null;
            if (directDecisionBuilder_ != null) {
                directDecisionBuilder_.dispose();
                directDecisionBuilder_ = null;
            }
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return ConnectionProto.displayConfigDescriptor;
        }

        @Override
        public DisplayConfig getDefaultInstanceForType() {
            return DisplayConfig.getDefaultInstance();
        }

        /**
         * build adds an initialization check on top of buildPartial; since isInitialized always
         * returns true here, the exception path is never taken for this message.
         */
        @Override
        public DisplayConfig build() {
            DisplayConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * buildPartial returns a new message on each call, so later changes to the Builder do not
         * affect messages already built.
         */
        @Override
        public DisplayConfig buildPartial() {
            DisplayConfig result = new DisplayConfig(this);
            // When no bit is set, the constructor's defaults are already right and the copy step
            // can be skipped.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            // onBuilt marks the Builder as clean, so later changes notify any parent again.
            onBuilt();
            return result;
        }

        /**
         * Builder bits 0x1, 0x2 and 0x4 select the scalars, and 0x8 and 0x10 select the nested
         * fields, which become message bits 0x1 and 0x2. For example, Builder bits 0x19 copy
         * displayDevice, extra and directDecision and leave the message with bits 0x3.
         */
        private void buildPartial0(DisplayConfig result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.displayDevice_ = displayDevice_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.connectType_ = connectType_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.channelType_ = channelType_;
            }
            // The message's presence bits are gathered apart and OR-ed in at the end, because the
            // two bit layouts differ and the Builder bits cannot simply be copied.
            int to_bitField0_ = 0;
            if (((from_bitField0_ & 0x00000008) != 0)) {
                // The value comes from whichever store is active: the plain field, or the nested
                // builder once one has been created, since getExtraFieldBuilder moves the value
                // into the builder and nulls extra_.
                result.extra_ = extraBuilder_ == null
                        ? extra_
                        : extraBuilder_.build();
                to_bitField0_ |= 0x00000001;
            }
            if (((from_bitField0_ & 0x00000010) != 0)) {
                result.directDecision_ = directDecisionBuilder_ == null
                        ? directDecision_
                        : directDecisionBuilder_.build();
                to_bitField0_ |= 0x00000002;
            }
            // The bits are OR-ed in rather than assigned, because the constructor leaves
            // result.bitField0_ at zero.
            result.bitField0_ |= to_bitField0_;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                com.google.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * A message of this same class takes the typed path below; any other message type is
         * merged reflectively by the base class through field descriptors.
         */
        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            if (other instanceof DisplayConfig) {
                return mergeFrom((DisplayConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Scalars from other overwrite this Builder only when they are not zero or empty, so a
         * merge can never reset a field to its default. Nested messages are merged recursively
         * rather than replaced.
         */
        public Builder mergeFrom(DisplayConfig other) {
            // Merging the default instance changes nothing, so the method returns early and does
            // not even call onChanged.
            if (other == DisplayConfig.getDefaultInstance()) {
                return this;
            }
            if (other.getDisplayDevice() != ByteString.EMPTY) {
                setDisplayDevice(other.getDisplayDevice());
            }
            if (other.getConnectType() != 0) {
                setConnectType(other.getConnectType());
            }
            if (other.getChannelType() != 0) {
                setChannelType(other.getChannelType());
            }
            // mergeExtra merges into any existing non-default Extra, so fields set inside both
            // messages follow the nested message's own merge rules.
            if (other.hasExtra()) {
                mergeExtra(other.getExtra());
            }
            if (other.hasDirectDecision()) {
                mergeDirectDecision(other.getDirectDecision());
            }
            // Unknown fields from other are added to this Builder's own and carried into the next
            // build.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tagged fields until end of input or an end-group tag. A field that appears more
         * than once takes the last scalar value, while nested messages are merged into the same
         * nested builder; for example, two copies of field 4 combine into one Extra.
         */
        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A registry is required even when the message has no extensions; callers without one
            // pass the empty registry.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag packs the field number and wire type as (number << 3) | type;
                    // readTag returns 0 at end of input.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2 (length-delimited bytes); tags 16 and
                        // 24 below are fields 2 and 3 with wire type 0 (varint).
                        case 10:
                            displayDevice_ = input.readBytes();
                            bitField0_ |= 0x00000001;
                            break;
                        case 16:
                            connectType_ = input.readInt32();
                            bitField0_ |= 0x00000002;
                            break;
                        case 24:
                            channelType_ = input.readInt32();
                            bitField0_ |= 0x00000004;
                            break;
                        // Tags 34 and 42 are fields 4 and 5, length-delimited. Reading into the
                        // nested builder switches the field to builder mode and merges the
                        // incoming data into whatever is already present.
                        case 34:
                            input.readMessage(
                                    getExtraFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000008;
                            break;
                        case 42:
                            input.readMessage(
                                    getDirectDecisionFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000010;
                            break;
                        // Any other tag is stored as an unknown field; parseUnknownField returns
                        // false only for an end-group tag, which ends this message.
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // A wrapped IOException is rethrown as the original IOException, so stream
                // failures are not reported as malformed data.
                throw e.unwrapIOException();
            } finally {
                // onChanged runs even when parsing fails, so a parent builder also sees the fields
                // that were read before the error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * One presence bit per field, in field order: 0x1 displayDevice, 0x2 connectType, 0x4
         * channelType, 0x8 extra, 0x10 directDecision.
         */
        private int bitField0_;

        private ByteString displayDevice_ = ByteString.EMPTY;

        /**
         * {@code bytes displayDevice = 1;}
         *
         * @return The displayDevice.
         */
        @Override
        public ByteString getDisplayDevice() {
            return displayDevice_;
        }

        /**
         * {@code bytes displayDevice = 1;}
         *
         * @param value The displayDevice to set.
         * @return This builder for chaining.
         */
        public Builder setDisplayDevice(ByteString value) {
            // Null is rejected; an empty ByteString is accepted and still sets the presence bit,
            // although writeTo omits empty bytes.
            if (value == null) {
                throw new NullPointerException();
            }
            displayDevice_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * {@code bytes displayDevice = 1;}
         *
         * @return This builder for chaining.
         */
        public Builder clearDisplayDevice() {
            // Both the bit and the value are reset, so a later buildPartial skips this field and
            // leaves the message's empty default.
            bitField0_ = (bitField0_ & ~0x00000001);
            displayDevice_ = getDefaultInstance().getDisplayDevice();
            onChanged();
            return this;
        }

        private int connectType_;

        /**
         * {@code int32 connectType = 2;}
         *
         * @return The connectType.
         */
        @Override
        public int getConnectType() {
            return connectType_;
        }

        /**
         * {@code int32 connectType = 2;}
         *
         * @param value The connectType to set.
         * @return This builder for chaining.
         */
        public Builder setConnectType(int value) {

            // Any int32 is accepted, including 0; the bit is set, but a zero value is still
            // omitted by writeTo and ignored by mergeFrom.
            connectType_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * {@code int32 connectType = 2;}
         *
         * @return This builder for chaining.
         */
        public Builder clearConnectType() {
            // Clearing connectType and channelType sets the value back to 0 and drops the bit, so
            // buildPartial leaves the message's default.
            bitField0_ = (bitField0_ & ~0x00000002);
            connectType_ = 0;
            onChanged();
            return this;
        }

        private int channelType_;

        /**
         * {@code int32 channelType = 3;}
         *
         * @return The channelType.
         */
        @Override
        public int getChannelType() {
            return channelType_;
        }

        /**
         * {@code int32 channelType = 3;}
         *
         * @param value The channelType to set.
         * @return This builder for chaining.
         */
        public Builder setChannelType(int value) {

            channelType_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * {@code int32 channelType = 3;}
         *
         * @return This builder for chaining.
         */
        public Builder clearChannelType() {
            bitField0_ = (bitField0_ & ~0x00000004);
            channelType_ = 0;
            onChanged();
            return this;
        }

        /**
         * At most one of extra_ and extraBuilder_ holds the value: extra_ is used until a nested
         * builder is requested, after which extraBuilder_ owns it and extra_ stays null.
         */
        private connection.Extra extra_;
        private SingleFieldBuilderV3<Extra, Extra.Builder, ExtraOrBuilder> extraBuilder_;

        /**
         * {@code .connection.Extra extra = 4;}
         *
         * @return Whether the extra field is set.
         */
        public boolean hasExtra() {
            return ((bitField0_ & 0x00000008) != 0);
        }

        /**
         * {@code .connection.Extra extra = 4;}
         *
         * @return The extra.
         */
        public connection.Extra getExtra() {
            // Reads from whichever store is active, and falls back to the shared default when
            // nothing has been set.
            if (extraBuilder_ == null) {
                return extra_ == null ? connection.Extra.getDefaultInstance() : extra_;
            } else {
                return extraBuilder_.getMessage();
            }
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        public Builder setExtra(connection.Extra value) {
            // On the plain path null is rejected here; on the builder path the value is handed to
            // the nested builder instead.
            if (extraBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                extra_ = value;
            } else {
                extraBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        public Builder setExtra(
                connection.Extra.Builder builderForValue) {
            // The given builder is built at once, so changing it afterwards has no effect on this
            // Builder.
            if (extraBuilder_ == null) {
                extra_ = builderForValue.build();
            } else {
                extraBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        public Builder mergeExtra(connection.Extra value) {
            // An existing non-default value is merged into through a nested builder; when the
            // field is unset or holds the default, the incoming value simply replaces it.
            if (extraBuilder_ == null) {
                if (((bitField0_ & 0x00000008) != 0)
                        && extra_ != null
                        && extra_ != connection.Extra.getDefaultInstance()) {
                    getExtraBuilder().mergeFrom(value);
                } else {
                    extra_ = value;
                }
            } else {
                extraBuilder_.mergeFrom(value);
            }
            if (extra_ != null) {
                bitField0_ |= 0x00000008;
                onChanged();
            }
            return this;
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        public Builder clearExtra() {
            // Disposing the nested builder detaches it from this Builder, so changes made later
            // through an old getExtraBuilder reference are no longer seen here.
            bitField0_ = (bitField0_ & ~0x00000008);
            extra_ = null;
            if (extraBuilder_ != null) {
                extraBuilder_.dispose();
                extraBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        public Extra.Builder getExtraBuilder() {
            // Marks the field present before returning a mutable builder, so even an unchanged
            // nested builder yields a present, empty Extra when built.
            bitField0_ |= 0x00000008;
            onChanged();
            return getExtraFieldBuilder().getBuilder();
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        public connection.ExtraOrBuilder getExtraOrBuilder() {
            // Gives a read-only view without forcing a nested builder to be created, unlike
            // getExtraBuilder.
            if (extraBuilder_ != null) {
                return extraBuilder_.getMessageOrBuilder();
            } else {
                return extra_ == null ?
                        connection.Extra.getDefaultInstance() : extra_;
            }
        }

        /**
         * {@code .connection.Extra extra = 4;}
         */
        private SingleFieldBuilderV3<Extra, Extra.Builder, ExtraOrBuilder>
        getExtraFieldBuilder() {
            // The first call moves the current value into a new nested builder that reports
            // changes to this Builder, and nulls extra_ so only one store holds the value from
            // then on.
            if (extraBuilder_ == null) {
                extraBuilder_ = new SingleFieldBuilderV3<>(
                                getExtra(),
                                getParentForChildren(),
                                isClean());
                extra_ = null;
            }
            return extraBuilder_;
        }

        /**
         * directDecision uses the same dual-store scheme as extra, with presence bit 0x10 in place
         * of 0x8.
         */
        private connection.DirectDecision directDecision_;
        private SingleFieldBuilderV3<DirectDecision, DirectDecision.Builder, DirectDecisionOrBuilder> directDecisionBuilder_;

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         *
         * @return Whether the directDecision field is set.
         */
        public boolean hasDirectDecision() {
            return ((bitField0_ & 0x00000010) != 0);
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         *
         * @return The directDecision.
         */
        public connection.DirectDecision getDirectDecision() {
            if (directDecisionBuilder_ == null) {
                return directDecision_ == null ? connection.DirectDecision.getDefaultInstance() : directDecision_;
            } else {
                return directDecisionBuilder_.getMessage();
            }
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        public Builder setDirectDecision(connection.DirectDecision value) {
            if (directDecisionBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                directDecision_ = value;
            } else {
                directDecisionBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        public Builder setDirectDecision(
                connection.DirectDecision.Builder builderForValue) {
            if (directDecisionBuilder_ == null) {
                directDecision_ = builderForValue.build();
            } else {
                directDecisionBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        public Builder mergeDirectDecision(connection.DirectDecision value) {
            // As in mergeExtra, a present non-default DirectDecision is merged into through its
            // nested builder; otherwise the incoming message replaces it.
            if (directDecisionBuilder_ == null) {
                if (((bitField0_ & 0x00000010) != 0)
                        && directDecision_ != null
                        && directDecision_ != connection.DirectDecision.getDefaultInstance()) {
                    getDirectDecisionBuilder().mergeFrom(value);
                } else {
                    directDecision_ = value;
                }
            } else {
                directDecisionBuilder_.mergeFrom(value);
            }
            if (directDecision_ != null) {
                bitField0_ |= 0x00000010;
                onChanged();
            }
            return this;
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        public Builder clearDirectDecision() {
            bitField0_ = (bitField0_ & ~0x00000010);
            directDecision_ = null;
            if (directDecisionBuilder_ != null) {
                directDecisionBuilder_.dispose();
                directDecisionBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        public DirectDecision.Builder getDirectDecisionBuilder() {
            // The field is marked present before the mutable nested builder is returned, so it
            // appears in the next build even if left unchanged.
            bitField0_ |= 0x00000010;
            onChanged();
            return getDirectDecisionFieldBuilder().getBuilder();
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        public connection.DirectDecisionOrBuilder getDirectDecisionOrBuilder() {
            if (directDecisionBuilder_ != null) {
                return directDecisionBuilder_.getMessageOrBuilder();
            } else {
                return directDecision_ == null ?
                        connection.DirectDecision.getDefaultInstance() : directDecision_;
            }
        }

        /**
         * {@code .connection.DirectDecision directDecision = 5;}
         */
        private SingleFieldBuilderV3<DirectDecision, DirectDecision.Builder, DirectDecisionOrBuilder>
        getDirectDecisionFieldBuilder() {
            // Creating this builder moves the stored value into it and clears directDecision_, so
            // getDirectDecision reads from the builder from then on.
            if (directDecisionBuilder_ == null) {
                directDecisionBuilder_ = new SingleFieldBuilderV3<>(
                                getDirectDecision(),
                                getParentForChildren(),
                                isClean());
                directDecision_ = null;
            }
            return directDecisionBuilder_;
        }

        /**
         * setUnknownFields replaces the whole unknown-field set, while mergeUnknownFields below
         * adds to it; both keep the Builder type for chaining.
         */
        @Override
        public final Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

    }

    /**
     * The all-default message used to start builders, to short-circuit merges and to serve
     * getDefaultInstanceForType.
     */
    private static final DisplayConfig DEFAULT_INSTANCE;

    static {
        // Created once when the class loads, with the empty constructor, so every field is zero,
        // empty or absent.
        DEFAULT_INSTANCE = new DisplayConfig();
    }

    public static DisplayConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * One shared, stateless parser; each call makes its own Builder, so concurrent parses do not
     * interfere with each other.
     */
    private static final Parser<DisplayConfig>
            PARSER = new AbstractParser<DisplayConfig>() {
        @Override
        public DisplayConfig parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Parsing starts from an empty Builder, so the result holds only what the input
            // supplies.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // On failure, the fields parsed so far are built and attached to the exception, so
                // callers can inspect the partial message.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // An initialization failure is converted into the protocol buffer exception type,
                // so callers only need to handle one kind of parse error.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // This returns a partial build with no initialization check; the AbstractParser entry
            // points that call it perform that check themselves.
            return builder.buildPartial();
        }
    };

    /**
     * Exposes the same PARSER used by every static parseFrom method.
     */
    public static Parser<DisplayConfig> parser() {
        return PARSER;
    }

    /**
     * Gives the runtime the parser for this message type when it parses it as a nested or generic
     * message.
     */
    @Override
    public Parser<DisplayConfig> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the same DEFAULT_INSTANCE as the static getDefaultInstance.
     */
    @Override
    public DisplayConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
