/*
 * Holds a six-field record (tag, auth code, protocol device state, connect type, device type and
 * device ID) and converts it to and from the protobuf wire format. A mutable Builder collects
 * values and marks each one it sets in a bit mask, and buildPartial copies only the marked values
 * into an immutable message. Parsing goes through PARSER, which drives Builder.mergeFrom over a
 * CodedInputStream. writeTo and getSerializedSize emit the same fields in ascending field order
 * and skip empty strings and zero integers. The field layout comes from the descriptor and
 * accessor table held in ClientDataProto.
 */
package app.device5;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Each string field is stored as an Object that holds either a String or a UTF-8 ByteString, and
 * the getters swap it to the other form when asked for it. Equality holds by content, while the
 * serialized size and hash code are cached after first use.
 */
public final class DeviceAuthInfo extends GeneratedMessageV3 implements DeviceInfoOrBuilder2 {
    /**
     * Shared empty message with every field at its default; toBuilder and Builder.mergeFrom
     * compare against it by identity to skip work.
     */
    private static final DeviceAuthInfo DEFAULT_INSTANCE = new DeviceAuthInfo();
    /**
     * Wire field numbers are tag 1, authCode 2, protocolDeviceState 3, connectType 4, deviceType 5
     * and deviceId 6. mergeFrom, writeTo, getSerializedSize and hashCode hard-code the same
     * numbers, so any change must be made in all of them together.
     */
    public static final int AUTHCODE_FIELD_NUMBER = 2;
    /**
     * Parses by merging into a fresh Builder; on any failure the thrown exception carries the
     * fields read so far, built with buildPartial, so a caller can inspect a truncated message.
     */
    private static final Parser<DeviceAuthInfo> PARSER = new AbstractParser() {
        public Object parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = DeviceAuthInfo.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                // A builder error is recast so the parser only ever throws
                // InvalidProtocolBufferException.
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                // Plain I/O errors are wrapped as well, keeping that single exception type.
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    public static final int CONNECTTYPE_FIELD_NUMBER = 4;
    public static final int DEVICEID_FIELD_NUMBER = 6;
    public static final int DEVICETYPE_FIELD_NUMBER = 5;
    public static final int PROTOCOLDEVICESTATE_FIELD_NUMBER = 3;
    public static final int TAG_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    /**
     * An empty string also counts as unset: writeTo skips it and Builder.mergeFrom does not copy
     * it.
     */
    private volatile Object authCode_ = "";
    private int connectType_ = 0;
    private volatile Object deviceId_ = "";
    private int deviceType_ = 0;
    /**
     * Cache for isInitialized, where -1 means not yet checked and 1 means checked true; 0 would
     * mean false, but nothing in this class stores 0.
     */
    private byte memoizedIsInitialized = (byte) -1;
    private int protocolDeviceState_ = 0;
    private volatile Object tag_ = "";

    /**
     * Mutable accumulator that stays usable after build; later changes do not reach messages
     * already built, because buildPartial copies ints by value and strings as immutable
     * references.
     */
    public static final class Builder extends com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements DeviceInfoOrBuilder2 {
        /**
         * Presence mask with bit 1 for tag, 2 for authCode, 4 for protocolDeviceState, 8 for
         * connectType, 16 for deviceType and 32 for deviceId. Setters, mergeFrom and parsing raise
         * the bits, clear and the clearX methods lower them, and buildPartial0 reads them.
         */
        private int bitField0_;
        private Object authCode_ = "";
        private int connectType_;
        private Object deviceId_ = "";
        private int deviceType_;
        private int protocolDeviceState_;
        private Object tag_ = "";

        public static final Descriptors.Descriptor getDescriptor() {
            return ClientDataProto.deviceAuthInfoDescriptor;
        }

        /**
         * Binds the reflective accessors to this class and Builder before returning the table that
         * setField and the other descriptor-based methods use.
         */
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ClientDataProto.deviceAuthInfoFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceAuthInfo.class, Builder.class);
        }

        private Builder() {
        }

        private Builder(BuilderParent parent) {
            super(parent);
        }

        /**
         * Resets every field and the mask, so a following buildPartial yields a message equal to
         * the default instance.
         */
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.tag_ = "";
            this.authCode_ = "";
            this.protocolDeviceState_ = 0;
            this.connectType_ = 0;
            this.deviceType_ = 0;
            this.deviceId_ = "";
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return ClientDataProto.deviceAuthInfoDescriptor;
        }

        public DeviceAuthInfo getDefaultInstanceForType() {
            return DeviceAuthInfo.getDefaultInstance();
        }

        /**
         * Throws only if the built message reports itself not initialized; with isInitialized as
         * written in this class, the partial result is returned unchanged.
         */
        public DeviceAuthInfo build() {
            DeviceAuthInfo result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException(result);
        }

        /**
         * The superclass constructor picks up the builder's unknown fields. Field values come from
         * buildPartial0, which is skipped when no mask bit is set, so all six fields stay at their
         * defaults.
         */
        public DeviceAuthInfo buildPartial() {
            DeviceAuthInfo result = new DeviceAuthInfo((com.google.protobuf.GeneratedMessageV3.Builder) this);
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Copies only fields whose mask bit is set; a mask of 5 (bits 1 and 4), for example,
         * copies tag and protocolDeviceState and leaves the other four at an empty string or 0.
         */
        private void buildPartial0(DeviceAuthInfo result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                result.tag_ = this.tag_;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.authCode_ = this.authCode_;
            }
            if ((from_bitField0_ & 4) != 0) {
                result.protocolDeviceState_ = this.protocolDeviceState_;
            }
            if ((from_bitField0_ & 8) != 0) {
                result.connectType_ = this.connectType_;
            }
            if ((from_bitField0_ & 16) != 0) {
                result.deviceType_ = this.deviceType_;
            }
            if ((from_bitField0_ & 32) != 0) {
                result.deviceId_ = this.deviceId_;
            }
        }

        public Builder clone() {
            return (Builder) super.clone();
        }

        /**
         * Descriptor-based setters go through the accessor table and return this builder cast back
         * to its own type for chaining.
         */
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        /**
         * A message of the same type takes the field-by-field path below; any other Message falls
         * back to the superclass merge driven by descriptors.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof DeviceAuthInfo) {
                return mergeFrom((DeviceAuthInfo) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * A non-empty string or non-zero int in other overwrites this builder's value, while an
         * empty or zero value leaves it untouched. Merging other with tag "" and deviceType 7 into
         * a builder holding tag "a" and deviceType 2 gives tag "a" and deviceType 7. A merge
         * therefore never resets a field to its default; the clear methods do that.
         */
        public Builder mergeFrom(DeviceAuthInfo other) {
            // The check is by identity only; another instance with all defaults still runs through
            // the checks below and contributes nothing but its unknown fields.
            if (other == DeviceAuthInfo.getDefaultInstance()) {
                return this;
            }
            if (!other.getTag().isEmpty()) {
                // Copies the raw reference, String or ByteString, without forcing a conversion.
                this.tag_ = other.tag_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!other.getAuthCode().isEmpty()) {
                this.authCode_ = other.authCode_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (other.getProtocolDeviceState() != 0) {
                setProtocolDeviceState(other.getProtocolDeviceState());
            }
            if (other.getConnectType() != 0) {
                setConnectType(other.getConnectType());
            }
            if (other.getDeviceType() != 0) {
                setDeviceType(other.getDeviceType());
            }
            if (!other.getDeviceId().isEmpty()) {
                this.deviceId_ = other.deviceId_;
                this.bitField0_ |= 32;
                onChanged();
            }
            // Unknown fields from other are merged in even when every known field was at its
            // default.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * No field is required, so the builder reports itself ready to build in every state.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads key after key until the stream ends (key 0) or parseUnknownField reports an
         * end-group key. Each key is the field number shifted left three bits plus the wire type,
         * so 10 is field 1 length-delimited, 24 is field 3 varint and 50 is field 6
         * length-delimited. A repeated key overwrites the earlier value, so the last occurrence
         * wins, and keys for any other number are kept as unknown fields.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                // Bytes that are not valid UTF-8 raise an exception instead of
                                // being stored.
                                this.tag_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            } else if (tag == 18) {
                                this.authCode_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                            } else if (tag == 24) {
                                this.protocolDeviceState_ = input.readInt32();
                                this.bitField0_ |= 4;
                            } else if (tag == 32) {
                                this.connectType_ = input.readInt32();
                                this.bitField0_ |= 8;
                            } else if (tag == 40) {
                                this.deviceType_ = input.readInt32();
                                this.bitField0_ |= 16;
                            } else if (tag != 50) {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true;
                                }
                            } else {
                                this.deviceId_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 32;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // If the exception only wraps an IOException, that IOException is rethrown
                        // so the caller sees the underlying I/O error.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // onChanged still runs on failure, so a parent builder learns of the fields
                    // merged before the exception.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        /**
         * A ByteString is decoded to a String once and cached in the field, so later calls return
         * the cached String directly.
         */
        public String getTag() {
            Object ref = this.tag_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.tag_ = s;
            return s;
        }

        /**
         * The reverse cache: a String is encoded to UTF-8 once and the resulting ByteString is
         * kept.
         */
        public ByteString getTagBytes() {
            Object ref = this.tag_;
            if (ref instanceof String) {
                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.tag_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }

        /**
         * Null throws NullPointerException. An empty string still raises the mask bit, but writeTo
         * treats it as unset.
         */
        public Builder setTag(String value) {
            if (value != null) {
                this.tag_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearTag() {
            // Restores the empty-string default and clears bit 1, since -2 has every bit set
            // except bit 1.
            this.tag_ = DeviceAuthInfo.getDefaultInstance().getTag();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        public Builder setTagBytes(ByteString value) {
            if (value != null) {
                // Validates UTF-8 before storing, matching the check that parsing performs.
                checkByteStringIsUtf8(value);
                this.tag_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public String getAuthCode() {
            Object ref = this.authCode_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.authCode_ = s;
            return s;
        }

        public ByteString getAuthCodeBytes() {
            Object ref = this.authCode_;
            if (ref instanceof String) {
                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.authCode_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }

        public Builder setAuthCode(String value) {
            if (value != null) {
                this.authCode_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearAuthCode() {
            this.authCode_ = DeviceAuthInfo.getDefaultInstance().getAuthCode();
            // -3 clears only bit 2.
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        public Builder setAuthCodeBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.authCode_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public int getProtocolDeviceState() {
            return this.protocolDeviceState_;
        }

        /**
         * Any int is accepted; a negative value is written as a ten-byte varint because int32
         * encoding sign-extends it to 64 bits.
         */
        public Builder setProtocolDeviceState(int value) {
            this.protocolDeviceState_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder clearProtocolDeviceState() {
            // -5 clears only bit 4, and the value returns to 0.
            this.bitField0_ &= -5;
            this.protocolDeviceState_ = 0;
            onChanged();
            return this;
        }

        public int getConnectType() {
            return this.connectType_;
        }

        public Builder setConnectType(int value) {
            this.connectType_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder clearConnectType() {
            // -9 clears only bit 8.
            this.bitField0_ &= -9;
            this.connectType_ = 0;
            onChanged();
            return this;
        }

        public int getDeviceType() {
            return this.deviceType_;
        }

        public Builder setDeviceType(int value) {
            this.deviceType_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public Builder clearDeviceType() {
            // -17 clears only bit 16.
            this.bitField0_ &= -17;
            this.deviceType_ = 0;
            onChanged();
            return this;
        }

        public String getDeviceId() {
            Object ref = this.deviceId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.deviceId_ = s;
            return s;
        }

        public ByteString getDeviceIdBytes() {
            Object ref = this.deviceId_;
            if (ref instanceof String) {
                ByteString bs = ByteString.copyFromUtf8((String) ref);
                this.deviceId_ = bs;
                return bs;
            }
            return (ByteString) ref;
        }

        public Builder setDeviceId(String value) {
            if (value != null) {
                this.deviceId_ = value;
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearDeviceId() {
            this.deviceId_ = DeviceAuthInfo.getDefaultInstance().getDeviceId();
            // -33 clears only bit 32.
            this.bitField0_ &= -33;
            onChanged();
            return this;
        }

        public Builder setDeviceIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.deviceId_ = value;
                this.bitField0_ |= 32;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ClientDataProto.deviceAuthInfoDescriptor;
    }

    public FieldAccessorTable internalGetFieldAccessorTable() {
        return ClientDataProto.deviceAuthInfoFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceAuthInfo.class, Builder.class);
    }

    /**
     * The parseFrom overloads all delegate to PARSER. Byte-backed sources throw
     * InvalidProtocolBufferException, while stream sources go through parseWithIOException so
     * plain I/O failures surface as IOException.
     */
    public static DeviceAuthInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (DeviceAuthInfo) PARSER.parseFrom(data);
    }

    public static DeviceAuthInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DeviceAuthInfo) PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceAuthInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (DeviceAuthInfo) PARSER.parseFrom(data);
    }

    public static DeviceAuthInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DeviceAuthInfo) PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceAuthInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (DeviceAuthInfo) PARSER.parseFrom(data);
    }

    public static DeviceAuthInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (DeviceAuthInfo) PARSER.parseFrom(data, extensionRegistry);
    }

    public static DeviceAuthInfo parseFrom(InputStream input) throws IOException {
        return (DeviceAuthInfo) GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceAuthInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DeviceAuthInfo) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message, which lets
     * several messages share one stream.
     */
    public static DeviceAuthInfo parseDelimitedFrom(InputStream input) throws IOException {
        return (DeviceAuthInfo) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DeviceAuthInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DeviceAuthInfo) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DeviceAuthInfo parseFrom(CodedInputStream input) throws IOException {
        return (DeviceAuthInfo) GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DeviceAuthInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DeviceAuthInfo) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DeviceAuthInfo prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance has nothing to copy, so it gets a bare builder. Any other instance is
     * copied through mergeFrom, which skips empty and zero values; these are defaults anyway, so
     * the copy holds the same content.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    public static DeviceAuthInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DeviceAuthInfo> parser() {
        return PARSER;
    }

    /**
     * Returns a fresh blank message, separate from DEFAULT_INSTANCE.
     */
    public Object newInstance(UnusedPrivateParameter unused) {
        return new DeviceAuthInfo();
    }

    private DeviceAuthInfo() {
    }

    private DeviceAuthInfo(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Same lazy String/ByteString swap as in Builder; because the field is volatile, a swapped
     * reference written by one thread is visible to others.
     */
    public String getTag() {
        Object ref = this.tag_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.tag_ = s;
        return s;
    }

    public ByteString getTagBytes() {
        Object ref = this.tag_;
        if (ref instanceof String) {
            ByteString bs = ByteString.copyFromUtf8((String) ref);
            this.tag_ = bs;
            return bs;
        }
        return (ByteString) ref;
    }

    public String getAuthCode() {
        Object ref = this.authCode_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.authCode_ = s;
        return s;
    }

    public ByteString getAuthCodeBytes() {
        Object ref = this.authCode_;
        if (ref instanceof String) {
            ByteString bs = ByteString.copyFromUtf8((String) ref);
            this.authCode_ = bs;
            return bs;
        }
        return (ByteString) ref;
    }

    public int getProtocolDeviceState() {
        return this.protocolDeviceState_;
    }

    public int getConnectType() {
        return this.connectType_;
    }

    public int getDeviceType() {
        return this.deviceType_;
    }

    public String getDeviceId() {
        Object ref = this.deviceId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.deviceId_ = s;
        return s;
    }

    public ByteString getDeviceIdBytes() {
        Object ref = this.deviceId_;
        if (ref instanceof String) {
            ByteString bs = ByteString.copyFromUtf8((String) ref);
            this.deviceId_ = bs;
            return bs;
        }
        return (ByteString) ref;
    }

    /**
     * The first call stores 1 and returns true, since no field is required.
     */
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == (byte) 1) {
            return true;
        }
        if (isInitialized == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    /**
     * Because empty strings and zero ints are skipped, a default message writes nothing but its
     * unknown fields. The fields written and their order must stay in step with getSerializedSize.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!isStringEmpty(this.tag_)) {
            GeneratedMessageV3.writeString(output, 1, this.tag_);
        }
        if (!isStringEmpty(this.authCode_)) {
            GeneratedMessageV3.writeString(output, 2, this.authCode_);
        }
        int i = this.protocolDeviceState_;
        if (i != 0) {
            output.writeInt32(3, i);
        }
        int i2 = this.connectType_;
        if (i2 != 0) {
            output.writeInt32(4, i2);
        }
        int i3 = this.deviceType_;
        if (i3 != 0) {
            output.writeInt32(5, i3);
        }
        if (!isStringEmpty(this.deviceId_)) {
            GeneratedMessageV3.writeString(output, 6, this.deviceId_);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * The result is cached in memoizedSize, where -1 means not yet computed; swapping a string's
     * representation does not change the encoded bytes, so the cached value stays valid.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        // For example, tag "ab" adds one key byte, one length byte and two data bytes, giving 4.
        int computeStringSize = isStringEmpty(this.tag_) ? 0 : 0 + GeneratedMessageV3.computeStringSize(1, this.tag_);
        if (!isStringEmpty(this.authCode_)) {
            computeStringSize += GeneratedMessageV3.computeStringSize(2, this.authCode_);
        }
        int i = this.protocolDeviceState_;
        if (i != 0) {
            computeStringSize += CodedOutputStream.computeInt32Size(3, i);
        }
        int i2 = this.connectType_;
        if (i2 != 0) {
            computeStringSize += CodedOutputStream.computeInt32Size(4, i2);
        }
        int i3 = this.deviceType_;
        if (i3 != 0) {
            computeStringSize += CodedOutputStream.computeInt32Size(5, i3);
        }
        if (!isStringEmpty(this.deviceId_)) {
            computeStringSize += GeneratedMessageV3.computeStringSize(6, this.deviceId_);
        }
        // Unknown fields are counted after the known ones, matching the order writeTo uses.
        int size2 = computeStringSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = size2;
        return size2;
    }

    /**
     * Compares every field through the String getters, so one side holding a ByteString and the
     * other a String still compare equal; unknown fields must also match.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceAuthInfo)) {
            // Other types go to the superclass comparison instead of returning false here.
            return super.equals(obj);
        }
        DeviceAuthInfo other = (DeviceAuthInfo) obj;
        if (!getTag().equals(other.getTag()) || !getAuthCode().equals(other.getAuthCode()) || getProtocolDeviceState() != other.getProtocolDeviceState() || getConnectType() != other.getConnectType() || getDeviceType() != other.getDeviceType() || !getDeviceId().equals(other.getDeviceId()) || !getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    /**
     * Mixes in the descriptor, then each field number and value in order, then the unknown fields,
     * and must agree with equals. The result is cached in memoizedHashCode, where 0 means not
     * computed, so a hash that works out to 0 is recomputed on every call.
     */
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hash = ((779 + getDescriptor().hashCode()) * 37) + 1;
        int hash2 = (((((((((((((((((((((hash * 53) + getTag().hashCode()) * 37) + 2) * 53) + getAuthCode().hashCode()) * 37) + 3) * 53) + getProtocolDeviceState()) * 37) + 4) * 53) + getConnectType()) * 37) + 5) * 53) + getDeviceType()) * 37) + 6) * 53) + getDeviceId().hashCode();
        int hash3 = (hash2 * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash3;
        return hash3;
    }

    public DeviceAuthInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public Parser<DeviceAuthInfo> getParserForType() {
        return PARSER;
    }
}
