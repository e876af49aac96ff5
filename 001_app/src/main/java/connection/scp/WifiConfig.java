/*
 * Holds a Wi-Fi settings record (a validity flag, network name, passphrase and operating
 * frequency) as an immutable protobuf message paired with a mutable Builder. Values arrive through
 * Builder setters or through PARSER, which feeds a CodedInputStream into Builder.mergeFrom and
 * then calls buildPartial. buildPartial copies only the fields whose bits are set in bitField0_.
 * Each string field holds either a String or a UTF-8 ByteString and converts on demand, keeping
 * the last form asked for. Serialization, size, equality and hashing all treat false, empty and
 * zero as defaults, and size and hash are cached after first use.
 */
package connection.scp;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UninitializedMessageException;

import java.io.IOException;

public final class WifiConfig extends
        GeneratedMessageV3 implements
        WifiConfigOrBuilder {

    private static final long serialVersionUID = 0L;


    // WifiConfig
    // isValid = 1;
    private boolean isValid_ = false;
    // networkName = 2;
    private volatile Object networkName_ = "";
    // passphrase = 3;
    private volatile Object passphrase_ = "";
    // operatingFreq = 4;
    private int operatingFreq_ = 0;

    /**
     * Used by Builder.buildPartial: the superclass takes the builder's unknown fields, then
     * buildPartial0 copies in the fields whose bits are set.
     */
    private WifiConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Backs DEFAULT_INSTANCE and newInstance, leaving all four fields at false, empty and zero.
     */
    private WifiConfig() {
        networkName_ = "";
        passphrase_ = "";
    }


    // isValid
    public static final int ISVALID_FIELD_NUMBER = 1;
    @Override
    public boolean getIsValid() {
        return isValid_;
    }

    // networkName
    public static final int NETWORKNAME_FIELD_NUMBER = 2;
    @Override
    public String getNetworkName() {
        // The field holds a String or, after a bytes setter or bytes request, a ByteString. A
        // ByteString is decoded once and the String is stored back, so later calls skip the
        // decode.
        Object ref = networkName_;
        if (ref instanceof String) return (String) ref;

        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        networkName_ = s;
        return s;
    }
    @Override
    public ByteString getNetworkNameBytes() {
        // Mirror of getNetworkName: a String is encoded to UTF-8 once and replaced by the
        // ByteString, so repeated byte requests reuse it. The field is volatile, so the swapped
        // reference is visible to other threads.
        Object ref = networkName_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            networkName_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    // passphrase
    public static final int PASSPHRASE_FIELD_NUMBER = 3;
    @Override
    public String getPassphrase() {
        // Same lazy String/ByteString caching as the network name getter.
        Object ref = passphrase_;
        if (ref instanceof String) return (String) ref;

        ByteString bs = (ByteString) ref;
        String s = bs.toStringUtf8();
        passphrase_ = s;
        return s;
    }
    @Override
    public ByteString getPassphraseBytes() {
        // Same one-time UTF-8 encoding and caching as getNetworkNameBytes.
        Object ref = passphrase_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            passphrase_ = b;
            return b;
        }
        return (ByteString) ref;
    }

    // operatingFreq
    public static final int OPERATINGFREQ_FIELD_NUMBER = 4;
    @Override
    public int getOperatingFreq() {
        return operatingFreq_;
    }

    /**
     * Returns a new empty message; the argument is ignored.
     */
    @Override
    public Object newInstance(UnusedPrivateParameter unused) {
        return new WifiConfig();
    }


    // ---------- Reflection ----------

    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // Field layout for reflection comes from a descriptor held in ScpProto, the same one
        // Builder.getDescriptor and getDescriptorForType return.
        return ScpProto.p2pGroupOwnerInfoDescriptor;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the shared accessor table to this class and Builder on first use, so reflective
        // getField and setField reach the typed accessors.
        return ScpProto.p2pGroupOwnerInfoFieldTable.ensureFieldAccessorsInitialized(
                        WifiConfig.class, Builder.class);
    }

    /**
     * Memo for isInitialized: -1 means not yet checked, 1 means initialized, 0 means not.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        // No field is required, so the first check records 1 and later calls return true at once.
        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Fields are written in field-number order, and a field equal to its default (false, empty
     * string, 0) is left out, so a default message writes only its unknown fields. Each tag is
     * (field << 3) | wire type, so isValid true emits the bytes 0x08 0x01.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws java.io.IOException {
        // isValid
        if (isValid_ != false) {
            output.writeBool(1, isValid_);
        }
        // networkName
        if (!GeneratedMessageV3.isStringEmpty(networkName_)) {
            GeneratedMessageV3.writeString(output, 2, networkName_);
        }
        // passphrase
        if (!GeneratedMessageV3.isStringEmpty(passphrase_)) {
            GeneratedMessageV3.writeString(output, 3, passphrase_);
        }
        // operatingFreq
        if (operatingFreq_ != 0) {
            output.writeInt32(4, operatingFreq_);
        }
        // Unknown fields kept from parsing are written last, so data for fields this class does
        // not know survives a parse-and-write round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1. The first call sums the same fields writeTo emits and caches
        // the total, which holds because the fields do not change after build.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // isValid
        if (isValid_ != false) {
            // isValid true costs 2 bytes: one tag byte plus one value byte. A networkName of
            // "home" adds 1 tag + 1 length + 4 = 6 bytes, so that message with the other fields at
            // default sizes 8.
            size += CodedOutputStream
                    .computeBoolSize(1, isValid_);
        }
        // networkName
        if (!GeneratedMessageV3.isStringEmpty(networkName_)) {
            size += GeneratedMessageV3.computeStringSize(2, networkName_);
        }
        // passphrase
        if (!GeneratedMessageV3.isStringEmpty(passphrase_)) {
            size += GeneratedMessageV3.computeStringSize(3, passphrase_);
        }
        // operatingFreq
        if (operatingFreq_ != 0) {
            // computeInt32Size sign-extends negatives, so a negative frequency takes 10 value
            // bytes plus the tag byte.
            size += CodedOutputStream
                    .computeInt32Size(4, operatingFreq_);
        }

        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares through the getters, so a String in one message and an equal ByteString in the
        // other still match. Objects of other types fall back to the superclass comparison.
        if (obj == this) return true;
        if (!(obj instanceof WifiConfig)) {
            return super.equals(obj);
        }
        WifiConfig other = (WifiConfig) obj;

        if (getIsValid() != other.getIsValid())
            return false;
        if (!getNetworkName()
                .equals(other.getNetworkName()))
            return false;
        if (!getPassphrase()
                .equals(other.getPassphrase()))
            return false;
        if (getOperatingFreq() != other.getOperatingFreq())
            return false;
        // Unknown fields must match too, so messages parsed from inputs with different extra
        // fields are unequal.
        if (!getUnknownFields().equals(other.getUnknownFields()))
            return false;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int hashCode() {
        // A memoizedHashCode of 0 means not yet computed; the hash is worked out on the first call
        // and cached.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }

        // Mixes the descriptor, then each field number and value with fixed multipliers, then the
        // unknown fields. Messages that are equal under equals therefore hash alike.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + ISVALID_FIELD_NUMBER;
        hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
                        getIsValid());
        hash = (37 * hash) + NETWORKNAME_FIELD_NUMBER;
        hash = (53 * hash) + getNetworkName().hashCode();
        hash = (37 * hash) + PASSPHRASE_FIELD_NUMBER;
        hash = (53 * hash) + getPassphrase().hashCode();
        hash = (37 * hash) + OPERATINGFREQ_FIELD_NUMBER;
        hash = (53 * hash) + getOperatingFreq();
        hash = hash * 29 + getUnknownFields().hashCode();

        memoizedHashCode = hash;
        return hash;
    }

    // Parsers

    public static WifiConfig parseFrom(
            java.nio.ByteBuffer data
    ) throws com.google.protobuf.InvalidProtocolBufferException {
        // Each parseFrom overload hands its input to PARSER. The byte-array, ByteString and
        // ByteBuffer forms report only InvalidProtocolBufferException, while the stream forms go
        // through parseWithIOException and can also throw a plain IOException.
        return PARSER.parseFrom(data);
    }

    public static WifiConfig parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry
    ) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WifiConfig parseFrom(
            com.google.protobuf.ByteString data
    ) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WifiConfig parseFrom(
            com.google.protobuf.ByteString data,
            ExtensionRegistryLite extensionRegistry
    ) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WifiConfig parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static WifiConfig parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry
    ) throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static WifiConfig parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static WifiConfig parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry
    ) throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static WifiConfig parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix and parses only that many bytes, so several messages can
        // share one stream. At a clean end of stream it returns null instead of a message.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static WifiConfig parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry
    ) throws java.io.IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static WifiConfig parseFrom(
            com.google.protobuf.CodedInputStream input
    ) throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static WifiConfig parseFrom(
            com.google.protobuf.CodedInputStream input,
            ExtensionRegistryLite extensionRegistry
    ) throws java.io.IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    // Parser
    private static final WifiConfig DEFAULT_INSTANCE = new WifiConfig();
    /**
     * Parsing starts from newBuilder, which calls DEFAULT_INSTANCE.toBuilder(). Static fields
     * initialize in order, so DEFAULT_INSTANCE already exists when PARSER is first used.
     */
    private static final com.google.protobuf.Parser<WifiConfig>
            PARSER = new AbstractParser<WifiConfig>() {
        @Override
        public WifiConfig parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry
        ) throws InvalidProtocolBufferException {
            // Fills a fresh Builder. On any failure, the fields read so far are attached to the
            // thrown exception as an unfinished message that callers can inspect.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted so that callers only ever see InvalidProtocolBufferException from this
                // parser.
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (java.io.IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check, which would pass anyway since no field
            // is required.
            return builder.buildPartial();
        }
    };

    public static com.google.protobuf.Parser<WifiConfig> parser() {
        return PARSER;
    }

    @Override
    public com.google.protobuf.Parser<WifiConfig> getParserForType() {
        return PARSER;
    }

    // Default Instance

    public static WifiConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public WifiConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }


    // ---------- Builders ----------

    public static Builder newBuilder() {
        // Goes through toBuilder on the default instance, which yields a fresh empty Builder
        // without a merge.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(WifiConfig prototype) {
        // Starts from an empty builder and copies only the prototype's non-default fields.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        // The default instance needs no merge because every field is at its default. Any other
        // message gets its non-default fields copied in by mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder()
                : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(BuilderParent parent) {
        // Builder tied to a parent builder, so its changes are reported upward through onChanged
        // when this message sits inside another builder.
        return new Builder(parent);
    }

    /**
     * Mutable counterpart of WifiConfig. Setters, clears and stream merges update both a field and
     * its bit in bitField0_, and buildPartial turns the set fields into a new message.
     */
    public static final class Builder
            extends GeneratedMessageV3.Builder<Builder> implements
            WifiConfigOrBuilder {

        /**
         * One bit per field marks it as set since the last clear: 1 isValid, 2 networkName, 4
         * passphrase, 8 operatingFreq. For example, after setPassphrase and setOperatingFreq it is
         * 4 | 8 = 12.
         */
        private int bitField0_;

        public static final Descriptors.Descriptor getDescriptor() {
            return ScpProto.p2pGroupOwnerInfoDescriptor;
        }

        @Override
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ScpProto.p2pGroupOwnerInfoFieldTable.ensureFieldAccessorsInitialized(
                            WifiConfig.class, Builder.class);
        }

        // Construct using connection.scp.WifiConfig.newBuilder()
        private Builder() {
            super();

            // WifiConfig
            // isValid = 1;
            // networkName = 2;
            networkName_ = "";
            // passphrase = 3;
            passphrase_ = "";
            // operatingFreq = 4;
        }

        private Builder(BuilderParent parent) {
            super(parent);
        }

        @Override
        public Builder clear() {
            // Resets the unknown fields via super, then every bit and value, so a later
            // buildPartial copies nothing and yields a message equal to the default.
            super.clear();
            bitField0_ = 0;

            // WifiConfig
            // isValid = 1;
            isValid_ = false;
            // networkName = 2;
            networkName_ = "";
            // passphrase = 3;
            passphrase_ = "";
            // operatingFreq = 4;
            operatingFreq_ = 0;

            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return ScpProto.p2pGroupOwnerInfoDescriptor;
        }

        @Override
        public WifiConfig getDefaultInstanceForType() {
            return WifiConfig
                    .getDefaultInstance();
        }

        @Override
        public WifiConfig build() {
            WifiConfig result = buildPartial();
            // With no required fields the check passes, so build returns the same message as
            // buildPartial.
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public WifiConfig buildPartial() {
            WifiConfig result
                    = new WifiConfig(this);

            // With no bits set, the new message keeps its own defaults and the copy step is
            // skipped.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }

            onBuilt();
            return result;
        }

        private void buildPartial0(WifiConfig result) {
            // Reads the bits once, then each test copies one field by reference. For example, bits
            // 2 and 8 copy networkName and operatingFreq and leave isValid false and passphrase
            // empty.
            int from_bitField0_ = bitField0_;

            if (((from_bitField0_ & 1) != 0)) {
                result.isValid_ = isValid_;
            }
            if (((from_bitField0_ & 2) != 0)) {
                result.networkName_ = networkName_;
            }
            if (((from_bitField0_ & 4) != 0)) {
                result.passphrase_ = passphrase_;
            }
            if (((from_bitField0_ & 8) != 0)) {
                result.operatingFreq_ = operatingFreq_;
            }
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                final Descriptors.FieldDescriptor field,
                final Object value
        ) {
            return super.setField(field, value);
        }

        @Override
        public Builder
        clearField(final Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                final Descriptors.OneofDescriptor oneof
        ) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                final Descriptors.FieldDescriptor field,
                final int index,
                final Object value
        ) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                final Descriptors.FieldDescriptor field,
                final Object value
        ) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A WifiConfig takes the typed merge below; any other message uses the superclass's
            // reflective merge.
            if (other instanceof WifiConfig) {
                return mergeFrom((WifiConfig) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(WifiConfig other) {
            // Merging the default instance changes nothing, so it returns at once. Otherwise only
            // non-default values are copied: false, empty or zero in other never clears a value
            // already here. For example, merging {isValid=false, operatingFreq=6} into a builder
            // holding isValid=true keeps isValid true and sets operatingFreq to 6.
            if (other == WifiConfig.getDefaultInstance()) return this;

            // WifiConfig
            // isValid
            if (other.getIsValid() != false) {
                setIsValid(other.getIsValid());
            }
            // networkName
            if (!other.getNetworkName().isEmpty()) {
                // Takes the stored String or ByteString as it is, avoiding a decode or an encode.
                networkName_ = other.networkName_;
                bitField0_ |= 2;
                onChanged();
            }
            // passphrase
            if (!other.getPassphrase().isEmpty()) {
                passphrase_ = other.passphrase_;
                bitField0_ |= 4;
                onChanged();
            }
            // operatingFreq
            if (other.getOperatingFreq() != 0) {
                setOperatingFreq(other.getOperatingFreq());
            }

            // The unknown fields of other are merged in as well.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry
        ) throws IOException {
            // Calling getClass throws NullPointerException when the registry is null, before any
            // input is read.
            extensionRegistry.getClass();
            try {
                boolean done = false;
                // Reads tags until the end of input. A tag is (field << 3) | wire type: 8 is field
                // 1 varint, 18 is field 2 length-delimited, 26 is field 3 length-delimited, and 32
                // is field 4 varint. A repeated tag overwrites the earlier value.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // readTag returns 0 at the end of input.
                        case 0: {
                            done = true;
                            break;
                        }
                        case 8: {
                            isValid_ = input.readBool();
                            bitField0_ |= 0x00000001;
                            break;
                        }
                        case 18: {
                            // Invalid UTF-8 makes readStringRequireUtf8 throw, which ends the
                            // parse.
                            networkName_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000002;
                            break;
                        }
                        case 26: {
                            passphrase_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000004;
                            break;
                        }
                        case 32: {
                            operatingFreq_ = input.readInt32();
                            bitField0_ |= 0x00000008;
                            break;
                        }
                        // Any other tag, including a known field with an unexpected wire type, is
                        // kept as an unknown field. parseUnknownField returns false on an
                        // end-group tag, which ends this message.
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // Rethrows the underlying IOException when the protobuf exception was only
                // wrapping one.
                throw e.unwrapIOException();
            } finally {
                // Runs even after a failure, so a parent builder learns about the fields already
                // stored.
                onChanged();
            }
            return this;
        }


        @Override
        public final Builder setUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields
        ) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final com.google.protobuf.UnknownFieldSet unknownFields
        ) {
            return super.mergeUnknownFields(unknownFields);
        }


        // isValid
        private boolean isValid_;
        public boolean getIsValid() {
            return isValid_;
        }
        /**
         * Setting false still marks bit 1, but writeTo skips false, so it is never serialized.
         */
        public Builder setIsValid(boolean value) {
            isValid_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }
        /**
         * Clears bit 1 as well as the value, so buildPartial will not copy isValid.
         */
        public Builder clearIsValid() {
            bitField0_ = (bitField0_ & ~0x00000001);
            isValid_ = false;
            onChanged();
            return this;
        }

        // networkName
        private Object networkName_ = "";
        public String getNetworkName() {
            // Same lazy String/ByteString caching as the message getters, applied to the builder's
            // own field.
            Object ref = networkName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                networkName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        public ByteString getNetworkNameBytes() {
            Object ref = networkName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                networkName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        public Builder setNetworkName(String value) {
            // Null is rejected up front. An empty string is accepted and marks bit 2, but writeTo
            // leaves it out.
            if (value == null) throw new NullPointerException();

            networkName_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        public Builder setNetworkNameBytes(ByteString value) {
            if (value == null) throw new NullPointerException();

            // The bytes must be valid UTF-8; otherwise checkByteStringIsUtf8 throws, and the field
            // and its bit stay unchanged.
            checkByteStringIsUtf8(value);
            networkName_ = value;

            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }
        public Builder clearNetworkName() {
            // Resets to the default instance's empty name and clears bit 2, so buildPartial leaves
            // the message's own empty default.
            networkName_ = getDefaultInstance().getNetworkName();
            bitField0_ = (bitField0_ & ~0x00000002);
            onChanged();
            return this;
        }

        // passphrase
        private Object passphrase_ = "";
        public String getPassphrase() {
            // Same lazy caching as getNetworkName, on the passphrase field.
            Object ref = passphrase_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                passphrase_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        public ByteString getPassphraseBytes() {
            Object ref = passphrase_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                passphrase_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        public Builder setPassphrase(String value) {
            if (value == null) throw new NullPointerException();

            passphrase_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }
        public Builder setPassphraseBytes(ByteString value) {
            // Rejects null and non-UTF-8 bytes before storing them, just as setNetworkNameBytes
            // does.
            if (value == null) throw new NullPointerException();

            checkByteStringIsUtf8(value);
            passphrase_ = value;

            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }
        public Builder clearPassphrase() {
            // Restores the empty default and clears bit 4.
            passphrase_ = getDefaultInstance().getPassphrase();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
            return this;
        }

        // operatingFreq
        private int operatingFreq_ ;
        public int getOperatingFreq() {
            return operatingFreq_;
        }
        /**
         * Any int is accepted. Zero still marks bit 8 but is skipped by writeTo.
         */
        public Builder setOperatingFreq(int value) {
            operatingFreq_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }
        public Builder clearOperatingFreq() {
            bitField0_ = (bitField0_ & ~0x00000008);
            operatingFreq_ = 0;
            onChanged();
            return this;
        }
    }
}
