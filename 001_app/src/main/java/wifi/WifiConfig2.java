/*
 * Holds one Wi-Fi configuration record as a protocol buffer message with four fields numbered 1 to
 * 4: an SSID string, a pre-shared key string, a raw bytes field and a further string. Data enters
 * in one of two ways. WifiConfigBuilder setters or mergeFrom calls fill builder fields and mark
 * each one in bitField0_, and then buildPartial copies the marked fields into a new message.
 * Alternatively, PARSER runs the builder's stream mergeFrom and builds the result. writeTo and
 * getSerializedSize turn a message back into wire bytes and skip any field holding its empty
 * default. String fields are stored as either a String or a UTF-8 ByteString, converted on first
 * access in the other form and cached back, while DEFAULT_INSTANCE is the all-empty message every
 * fresh builder starts from.
 */
package wifi;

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

/**
 * Field values are not changed after building, only their String or ByteString form. This is what
 * allows the size, hash and initialization results to be cached in the memoized fields.
 */
public final class WifiConfig2 extends GeneratedMessageV3
        implements
        WifiConfigOrBuilder2 {
    private static final long serialVersionUID = 0L;

    // Use WifiConfig2.newBuilder() to construct.
    private WifiConfig2(Builder<?> builder) {
        // Only builders call this. The builder's buildPartial then assigns the fields it has
        // marked, so unmarked fields keep the empty defaults from their initializers.
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance; every field gets its empty default, which is
     * exactly the value writeTo leaves out.
     */
    private WifiConfig2() {
        ssid_ = "";
        preSharedKey_ = "";
        allowedKeyManagement_ = ByteString.EMPTY;
        allowedKeyManagementStr_ = "";
    }

    @Override
    @SuppressWarnings({ "unused" })
    public Object newInstance(
            UnusedPrivateParameter unused) {
        return new WifiConfig2();
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return RecordWifiConfigsProto.wifiConfigDescriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds the shared accessor table to this class and its builder so that reflective calls
        // such as setField can reach the four fields.
        return RecordWifiConfigsProto.wifiConfigFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        WifiConfig2.class, WifiConfigBuilder.class);
    }

    public static final int SSID_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString. It is volatile so that the form cached by one
     * thread's getter is visible to others. Both forms carry the same text, so two racing getters
     * at worst convert twice.
     */
    @SuppressWarnings("serial")
    private volatile Object ssid_ = "";
    /**
     * <code>string ssid = 1;</code>
     * @return The ssid.
     */
    @Override
    public String getSsid() {
        // Reads the field once into a local so that the type check and the cast act on the same
        // reference, even if another thread replaces the cached form in between.
        Object ref = ssid_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            // Stored bytes are decoded on the first String access and cached, so later calls
            // return without decoding. Parsing and setSsidBytes both reject invalid UTF-8 before
            // bytes get here.
            String s = bs.toStringUtf8();
            ssid_ = s;
            return s;
        }
    }
    /**
     * <code>string ssid = 1;</code>
     * @return The bytes for ssid.
     */
    @Override
    public ByteString
    getSsidBytes() {
        Object ref = ssid_;
        if (ref instanceof String) {
            // Encodes once and caches the bytes; writeTo and getSerializedSize accept either form.
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            ssid_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Field number 2 with the length-delimited wire type 2 gives the tag (2 << 3) | 2 = 18, the
     * case the builder's stream mergeFrom matches.
     */
    public static final int PRESHAREDKEY_FIELD_NUMBER = 2;
    @SuppressWarnings("serial")
    private volatile Object preSharedKey_ = "";
    /**
     * <code>string preSharedKey = 2;</code>
     * @return The preSharedKey.
     */
    @Override
    public String getPreSharedKey() {
        Object ref = preSharedKey_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            // Same decode-once-and-cache scheme as getSsid.
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            preSharedKey_ = s;
            return s;
        }
    }
    /**
     * <code>string preSharedKey = 2;</code>
     * @return The bytes for preSharedKey.
     */
    @Override
    public ByteString
    getPreSharedKeyBytes() {
        Object ref = preSharedKey_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            preSharedKey_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int ALLOWEDKEYMANAGEMENT_FIELD_NUMBER = 3;
    /**
     * Raw bytes are kept as given, with no text conversion, so this field has a single form and is
     * not volatile.
     */
    private ByteString allowedKeyManagement_ = ByteString.EMPTY;
    /**
     * <code>bytes allowedKeyManagement = 3;</code>
     * @return The allowedKeyManagement.
     */
    @Override
    public ByteString getAllowedKeyManagement() {
        return allowedKeyManagement_;
    }

    public static final int ALLOWEDKEYMANAGEMENTSTR_FIELD_NUMBER = 4;
    /**
     * Same dual String or ByteString storage as ssid_.
     */
    @SuppressWarnings("serial")
    private volatile Object allowedKeyManagementStr_ = "";
    /**
     * <code>string allowedKeyManagementStr = 4;</code>
     * @return The allowedKeyManagementStr.
     */
    @Override
    public String getAllowedKeyManagementStr() {
        Object ref = allowedKeyManagementStr_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            allowedKeyManagementStr_ = s;
            return s;
        }
    }
    /**
     * <code>string allowedKeyManagementStr = 4;</code>
     * @return The bytes for allowedKeyManagementStr.
     */
    @Override
    public ByteString
    getAllowedKeyManagementStrBytes() {
        Object ref = allowedKeyManagementStr_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            allowedKeyManagementStr_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * -1 means not yet computed, 1 means true and 0 means false. With no required fields, the
     * check ends at true.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // There are no required fields to inspect, so caching 1 straight away makes every later
        // call return at the first test.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // Fields equal to their empty default are not written at all; an empty SSID writes nothing
        // and parses back as "".
        if (!isStringEmpty(ssid_)) {
            GeneratedMessageV3.writeString(output, 1, ssid_);
        }
        if (!isStringEmpty(preSharedKey_)) {
            GeneratedMessageV3.writeString(output, 2, preSharedKey_);
        }
        // isEmpty tests the length, so any zero-length ByteString is skipped.
        if (!allowedKeyManagement_.isEmpty()) {
            output.writeBytes(3, allowedKeyManagement_);
        }
        if (!isStringEmpty(allowedKeyManagementStr_)) {
            GeneratedMessageV3.writeString(output, 4, allowedKeyManagementStr_);
        }
        // Unknown fields kept from parsing are written after the known ones, so data from field
        // numbers this class does not handle survives a parse-and-write round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. Because field values do not change after building, the first
        // computed total is reused.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (!isStringEmpty(ssid_)) {
            // Example: the ssid "abc" costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
            // The length prefix grows to 2 bytes once the data reaches 128 bytes.
            size += GeneratedMessageV3.computeStringSize(1, ssid_);
        }
        if (!isStringEmpty(preSharedKey_)) {
            size += GeneratedMessageV3.computeStringSize(2, preSharedKey_);
        }
        if (!allowedKeyManagement_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(3, allowedKeyManagement_);
        }
        if (!isStringEmpty(allowedKeyManagementStr_)) {
            size += GeneratedMessageV3.computeStringSize(4, allowedKeyManagementStr_);
        }
        // This must agree with writeTo field for field, because the protobuf toByteArray allocates
        // exactly this many bytes before writing.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of any other type fall back to the inherited comparison.
        if (!(obj instanceof WifiConfig2)) {
            return super.equals(obj);
        }
        WifiConfig2 other = (WifiConfig2) obj;

        // Compares decoded Strings, so two messages with the same text match whichever form each
        // one has cached.
        if (!getSsid()
                .equals(other.getSsid())) return false;
        if (!getPreSharedKey()
                .equals(other.getPreSharedKey())) return false;
        // ByteString.equals compares content, not identity.
        if (!getAllowedKeyManagement()
                .equals(other.getAllowedKeyManagement())) return false;
        if (!getAllowedKeyManagementStr()
                .equals(other.getAllowedKeyManagementStr())) return false;
        // Unknown fields count too, so messages that differ only in unrecognised parsed data are
        // not equal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // 0 marks a hash not yet computed. A hash that works out to exactly 0 is recomputed on
        // each call, always with the same result.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starting from 41, the first step gives 779 plus the descriptor's hash. Each field then
        // mixes in its number before its value, so the same value contributes differently
        // depending on the field.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + SSID_FIELD_NUMBER;
        // Uses getters, as equals does, so equal messages hash alike whichever String or
        // ByteString form they cache.
        hash = (53 * hash) + getSsid().hashCode();
        hash = (37 * hash) + PRESHAREDKEY_FIELD_NUMBER;
        hash = (53 * hash) + getPreSharedKey().hashCode();
        hash = (37 * hash) + ALLOWEDKEYMANAGEMENT_FIELD_NUMBER;
        hash = (53 * hash) + getAllowedKeyManagement().hashCode();
        hash = (37 * hash) + ALLOWEDKEYMANAGEMENTSTR_FIELD_NUMBER;
        hash = (53 * hash) + getAllowedKeyManagementStr().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * The byte-array, ByteString and ByteBuffer variants throw InvalidProtocolBufferException on
     * malformed data, and that exception carries the message built up to the failure.
     */
    public static WifiConfig2 parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WifiConfig2 parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WifiConfig2 parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WifiConfig2 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static WifiConfig2 parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static WifiConfig2 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream variants go through parseWithIOException, which rethrows an underlying IOException as
     * itself rather than wrapped.
     */
    public static WifiConfig2 parseFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WifiConfig2 parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix, then exactly that many bytes, so several messages can be read
     * in turn from one stream. It returns null when the stream is already at its end.
     */
    public static WifiConfig2 parseDelimitedFrom(java.io.InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static WifiConfig2 parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads until the given stream ends or an end-group tag is met.
     */
    public static WifiConfig2 parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static WifiConfig2 parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public WifiConfigBuilder newBuilderForType() {
        return newBuilder();
    }
    public static WifiConfigBuilder newBuilder() {
        // Starts from the empty default, so a new builder has no field bits set.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static WifiConfigBuilder newBuilder(WifiConfig2 prototype) {
        // Only the non-empty fields of prototype are copied in. Empty fields add nothing, since
        // the builder already holds the same defaults.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public WifiConfigBuilder toBuilder() {
        // The default instance would contribute nothing to a merge, so a bare builder is returned
        // for it.
        return this == DEFAULT_INSTANCE
                ? new WifiConfigBuilder() : new WifiConfigBuilder().mergeFrom(this);
    }

    @Override
    public WifiConfigBuilder newBuilderForType(
            BuilderParent parent) {
        // The builder is attached to parent, so that changes reported through onChanged also reach
        // the parent builder.
        WifiConfigBuilder builder = new WifiConfigBuilder(parent);
        return builder;
    }

    /**
     * Mutable counterpart of the message. Each setter marks its field in bitField0_: 0x1 for ssid,
     * 0x2 for preSharedKey, 0x4 for allowedKeyManagement and 0x8 for allowedKeyManagementStr.
     * buildPartial reads these bits to know what to copy.
     */
    public static final class WifiConfigBuilder extends
            GeneratedMessageV3.Builder<WifiConfigBuilder> implements
            WifiConfigOrBuilder2 {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return RecordWifiConfigsProto.wifiConfigDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return RecordWifiConfigsProto.wifiConfigFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            WifiConfig2.class, WifiConfigBuilder.class);
        }

        private WifiConfigBuilder() {

        }

        private WifiConfigBuilder(
                BuilderParent parent) {
            super(parent);

        }
        @Override
        public WifiConfigBuilder clear() {
            // The base clear resets unknown fields. Zeroing bitField0_ together with the values
            // means a later buildPartial copies nothing.
            super.clear();
            bitField0_ = 0;
            ssid_ = "";
            preSharedKey_ = "";
            allowedKeyManagement_ = ByteString.EMPTY;
            allowedKeyManagementStr_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return RecordWifiConfigsProto.wifiConfigDescriptor;
        }

        @Override
        public WifiConfig2 getDefaultInstanceForType() {
            return WifiConfig2.getDefaultInstance();
        }

        @Override
        public WifiConfig2 build() {
            // isInitialized is always true here, so this never throws and returns the same message
            // as buildPartial.
            WifiConfig2 result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WifiConfig2 buildPartial() {
            // The new message starts with empty defaults from its own field initializers.
            WifiConfig2 result = new WifiConfig2(this);
            // With no bit set, all fields already hold their defaults, so the copy is skipped.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Copies only marked fields, in whichever form the builder holds. Example: after
         * setSsid("x") alone, bitField0_ is 0x1, so only ssid_ is copied and the rest stay "" or
         * EMPTY.
         */
        private void buildPartial0(WifiConfig2 result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.ssid_ = ssid_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.preSharedKey_ = preSharedKey_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.allowedKeyManagement_ = allowedKeyManagement_;
            }
            if (((from_bitField0_ & 0x00000008) != 0)) {
                result.allowedKeyManagementStr_ = allowedKeyManagementStr_;
            }
        }

        /**
         * These overrides only narrow the return type to WifiConfigBuilder so that chained calls
         * keep the concrete type.
         */
        @Override
        public WifiConfigBuilder clone() {
            return super.clone();
        }
        @Override
        public WifiConfigBuilder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public WifiConfigBuilder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public WifiConfigBuilder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public WifiConfigBuilder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public WifiConfigBuilder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public final WifiConfigBuilder setUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }
        @Override
        public final WifiConfigBuilder mergeUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
        @Override
        public WifiConfigBuilder mergeFrom(Message other) {
            // A WifiConfig2 goes to the field-wise merge below; any other Message is handed to the
            // base class.
            if (other instanceof WifiConfig2) {
                return mergeFrom((WifiConfig2)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public WifiConfigBuilder mergeFrom(WifiConfig2 other) {
            // Merging the default instance changes nothing, so the method returns at once without
            // marking the builder changed.
            if (other == WifiConfig2.getDefaultInstance()) return this;
            // Only non-empty values overwrite, so merging never clears a field. The raw field is
            // copied rather than the getter result, so a ByteString form is carried over without
            // decoding.
            if (!other.getSsid().isEmpty()) {
                ssid_ = other.ssid_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (!other.getPreSharedKey().isEmpty()) {
                preSharedKey_ = other.preSharedKey_;
                bitField0_ |= 0x00000002;
                onChanged();
            }
            if (other.getAllowedKeyManagement() != ByteString.EMPTY) {
                // Goes through the setter, which sets bit 0x4 and calls onChanged itself.
                setAllowedKeyManagement(other.getAllowedKeyManagement());
            }
            if (!other.getAllowedKeyManagementStr().isEmpty()) {
                allowedKeyManagementStr_ = other.allowedKeyManagementStr_;
                bitField0_ |= 0x00000008;
                onChanged();
            }
            // Unknown fields of other are merged in as well.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so the builder can always build.
            return true;
        }

        @Override
        public WifiConfigBuilder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any input is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is (field number << 3) | wire type. The four fields all use wire
                    // type 2, giving 10, 18, 26 and 34. readTag returns 0 at the end of input,
                    // which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid
                        // UTF-8. If field 1 appears twice in the input, the later value overwrites
                        // the earlier one.
                        case 10: {
                            ssid_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        case 18: {
                            preSharedKey_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        case 26: {
                            // Bytes are taken as they are, with no UTF-8 check.
                            allowedKeyManagement_ = input.readBytes();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 26
                        case 34: {
                            allowedKeyManagementStr_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 34
                        default: {
                            // Any other tag is kept as an unknown field, including a known field
                            // number with an unexpected wire type, such as tag 8 for field 1. A
                            // false return means an end-group tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // When the parse error wraps an IOException, that original exception is rethrown;
                // otherwise the same exception is rethrown.
                throw e.unwrapIOException();
            } finally {
                // Runs on failure too, so fields read before an error stay in the builder. PARSER
                // builds them into the partial message it attaches to the exception.
                onChanged();
            } // finally
            return this;
        }
        /**
         * Set by setters, merges and parsing; cleared by clear and the per-field clear methods.
         */
        private int bitField0_;

        /**
         * Same dual String or ByteString form as the message field, but not volatile.
         */
        private Object ssid_ = "";
        /**
         * <code>string ssid = 1;</code>
         * @return The ssid.
         */
        public String getSsid() {
            Object ref = ssid_;
            // Text held as bytes is decoded once and kept as a String.
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                ssid_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string ssid = 1;</code>
         * @return The bytes for ssid.
         */
        public ByteString
        getSsidBytes() {
            Object ref = ssid_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                ssid_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string ssid = 1;</code>
         * @param value The ssid to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setSsid(
                String value) {
            // Null is rejected rather than treated as a clear; clearSsid resets the field instead.
            if (value == null) { throw new NullPointerException(); }
            ssid_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }
        /**
         * <code>string ssid = 1;</code>
         * @return This builder for chaining.
         */
        public WifiConfigBuilder clearSsid() {
            // Resets to the default instance's value and drops the bit, so buildPartial leaves the
            // message's own "" in place.
            ssid_ = getDefaultInstance().getSsid();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }
        /**
         * <code>string ssid = 1;</code>
         * @param value The bytes for ssid to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setSsidBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 with
            // IllegalArgumentException, giving the same guarantee that parsing gives.
            checkByteStringIsUtf8(value);
            ssid_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Same storage, bit handling and null and UTF-8 rules as ssid_, under bit 0x2.
         */
        private Object preSharedKey_ = "";
        /**
         * <code>string preSharedKey = 2;</code>
         * @return The preSharedKey.
         */
        public String getPreSharedKey() {
            Object ref = preSharedKey_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                preSharedKey_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string preSharedKey = 2;</code>
         * @return The bytes for preSharedKey.
         */
        public ByteString
        getPreSharedKeyBytes() {
            Object ref = preSharedKey_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                preSharedKey_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string preSharedKey = 2;</code>
         * @param value The preSharedKey to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setPreSharedKey(
                String value) {
            if (value == null) { throw new NullPointerException(); }
            preSharedKey_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        /**
         * <code>string preSharedKey = 2;</code>
         * @return This builder for chaining.
         */
        public WifiConfigBuilder clearPreSharedKey() {
            preSharedKey_ = getDefaultInstance().getPreSharedKey();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }
        /**
         * <code>string preSharedKey = 2;</code>
         * @param value The bytes for preSharedKey to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setPreSharedKeyBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            checkByteStringIsUtf8(value);
            preSharedKey_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * Builder copy of field 3, marked by bit 0x4.
         */
        private ByteString allowedKeyManagement_ = ByteString.EMPTY;
        /**
         * <code>bytes allowedKeyManagement = 3;</code>
         * @return The allowedKeyManagement.
         */
        @Override
        public ByteString getAllowedKeyManagement() {
            return allowedKeyManagement_;
        }
        /**
         * <code>bytes allowedKeyManagement = 3;</code>
         * @param value The allowedKeyManagement to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setAllowedKeyManagement(ByteString value) {
            // Any non-null ByteString sets bit 0x4, an empty one included. An empty value is still
            // left out by writeTo.
            if (value == null) { throw new NullPointerException(); }
            allowedKeyManagement_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }
        /**
         * <code>bytes allowedKeyManagement = 3;</code>
         * @return This builder for chaining.
         */
        public WifiConfigBuilder clearAllowedKeyManagement() {
            // Ends in the same state as the other clear methods: bit dropped and the value back at
            // EMPTY.
            bitField0_ = (bitField0_ & ~0x00000004);
            allowedKeyManagement_ = getDefaultInstance().getAllowedKeyManagement();
            onChanged();
            return this;
        }

        /**
         * Same scheme as ssid_, under bit 0x8.
         */
        private Object allowedKeyManagementStr_ = "";
        /**
         * <code>string allowedKeyManagementStr = 4;</code>
         * @return The allowedKeyManagementStr.
         */
        public String getAllowedKeyManagementStr() {
            Object ref = allowedKeyManagementStr_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                allowedKeyManagementStr_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        /**
         * <code>string allowedKeyManagementStr = 4;</code>
         * @return The bytes for allowedKeyManagementStr.
         */
        public ByteString
        getAllowedKeyManagementStrBytes() {
            Object ref = allowedKeyManagementStr_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                allowedKeyManagementStr_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * <code>string allowedKeyManagementStr = 4;</code>
         * @param value The allowedKeyManagementStr to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setAllowedKeyManagementStr(
                String value) {
            if (value == null) { throw new NullPointerException(); }
            allowedKeyManagementStr_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        /**
         * <code>string allowedKeyManagementStr = 4;</code>
         * @return This builder for chaining.
         */
        public WifiConfigBuilder clearAllowedKeyManagementStr() {
            allowedKeyManagementStr_ = getDefaultInstance().getAllowedKeyManagementStr();
            bitField0_ = (bitField0_ & ~0x00000008);
            onChanged();
            return this;
        }
        /**
         * <code>string allowedKeyManagementStr = 4;</code>
         * @param value The bytes for allowedKeyManagementStr to set.
         * @return This builder for chaining.
         */
        public WifiConfigBuilder setAllowedKeyManagementStrBytes(
                ByteString value) {
            if (value == null) { throw new NullPointerException(); }
            // Same UTF-8 check as setSsidBytes.
            checkByteStringIsUtf8(value);
            allowedKeyManagementStr_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

    }

    /**
     * Created once, when the class is initialized. It is the all-empty instance that newBuilder
     * starts from and that mergeFrom and toBuilder compare against by identity.
     */
    private static final WifiConfig2 DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new WifiConfig2();
    }

    public static WifiConfig2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<WifiConfig2>
            PARSER = new AbstractParser<WifiConfig2>() {
        @Override
        public WifiConfig2 parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            // Each parse uses a fresh builder, so the single PARSER instance holds no state
            // between calls.
            WifiConfigBuilder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // The partial message lets a caller see which fields were read before the failure.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted to InvalidProtocolBufferException, with the partial message attached,
                // so callers deal with a single exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped in the same way.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the isInitialized check; the AbstractParser parseFrom methods run
            // that check after this returns.
            return builder.buildPartial();
        }
    };

    /**
     * The same shared instance that getParserForType returns.
     */
    public static Parser<WifiConfig2> parser() {
        return PARSER;
    }

    @Override
    public Parser<WifiConfig2> getParserForType() {
        return PARSER;
    }

    @Override
    public WifiConfig2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
