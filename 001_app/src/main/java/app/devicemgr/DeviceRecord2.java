/*
 * Represents a device record message made of a device type string and three nested messages
 * (metadata, spec, status), and uses the protobuf runtime to serialize, parse, compare and hash
 * it. Records are produced by the nested Builder. Setters and parsing set bits in the builder's
 * own bitmask, and buildPartial copies the present fields into a new record, translating those
 * bits into the record's presence mask. Parsing goes through the shared PARSER, which fills a
 * fresh Builder from a CodedInputStream and attaches the partial message to any parse error.
 * Serialized size and hash code are computed once per instance and cached, and fields the schema
 * does not know are kept and written back out.
 */
package app.devicemgr;

import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * After construction, the only writes to an instance are the cached string form of deviceType_,
 * the memoized initialized flag, and the memoized size and hash.
 */
public final class DeviceRecord2
extends GeneratedMessageV3
implements DeviceOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Presence bits for the nested messages: 1 for metaData_, 2 for spec_, 4 for status_. The
     * device type has no bit here; whether it is present is judged by whether the string is empty.
     */
    private int bitField0_;
    public static final int DEVICETYPE_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString. Each getter converts the value to the form it
     * returns and stores that form back here.
     */
    private volatile Object deviceType_ = "";
    public static final int METADATA_FIELD_NUMBER = 2;
    /**
     * Null when the builder had no metadata present; the getters then fall back to Metadata's
     * default instance.
     */
    private Metadata metaData_;
    public static final int SPEC_FIELD_NUMBER = 3;
    private Spec spec_;
    public static final int STATUS_FIELD_NUMBER = 4;
    private Status status_;
    /**
     * Is -1 until isInitialized first runs, then 1.
     */
    private byte memoizedIsInitialized = (byte)-1;

    /**
     * Used by Builder.buildPartial; the fields are copied in afterwards by buildPartial0.
     */
    private DeviceRecord2(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds an empty record; used for DEFAULT_INSTANCE and by newInstance.
     */
    private DeviceRecord2() {
        this.deviceType_ = "";
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return DeviceProto.deviceDescriptor;
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceProto.deviceFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceRecord2.class, Builder.class);
    }

    /**
     * Returns the String if one is cached. Otherwise it decodes the ByteString as UTF-8 and
     * replaces the field with the String, so later calls skip decoding. For example, a record
     * built after setDeviceTypeBytes holds a ByteString until the first call here.
     */
    @Override
    public String getDeviceType() {
        Object object = this.deviceType_;
        if (object instanceof String) {
            return (String)object;
        }
        ByteString byteString = (ByteString)object;
        String string = byteString.toStringUtf8();
        this.deviceType_ = string;
        return string;
    }

    /**
     * Works the other way round from getDeviceType: it encodes a String to UTF-8 once and caches
     * the ByteString. Calls that alternate between the two getters therefore convert every time.
     */
    @Override
    public ByteString getDeviceTypeBytes() {
        Object object = this.deviceType_;
        if (object instanceof String) {
            ByteString byteString = ByteString.copyFromUtf8((String)object);
            this.deviceType_ = byteString;
            return byteString;
        }
        return (ByteString)object;
    }

    /**
     * Tests bit 1 of bitField0_, which buildPartial0 sets only when the builder had the metadata
     * field present.
     */
    @Override
    public boolean hasMetaData() {
        int n = this.bitField0_;
        return (n & 1) != 0;
    }

    /**
     * Never returns null. An absent field reads as Metadata's default instance, so callers must
     * use hasMetaData to tell an unset field from an empty one.
     */
    @Override
    public Metadata getMetaData() {
        return this.metaData_ == null ? Metadata.getDefaultInstance() : this.metaData_;
    }

    @Override
    public MetadataOrBuilder getMetaDataOrBuilder() {
        return this.metaData_ == null ? Metadata.getDefaultInstance() : this.metaData_;
    }

    /**
     * Tests bit 2, the record's spec bit.
     */
    @Override
    public boolean hasSpec() {
        int n = this.bitField0_;
        return (n & 2) != 0;
    }

    @Override
    public Spec getSpec() {
        return this.spec_ == null ? Spec.getDefaultInstance() : this.spec_;
    }

    @Override
    public SpecOrBuilder getSpecOrBuilder() {
        return this.spec_ == null ? Spec.getDefaultInstance() : this.spec_;
    }

    /**
     * Tests bit 4, the record's status bit.
     */
    @Override
    public boolean hasStatus() {
        int n = this.bitField0_;
        return (n & 4) != 0;
    }

    @Override
    public Status getStatus() {
        return this.status_ == null ? Status.getDefaultInstance() : this.status_;
    }

    @Override
    public StatusOrBuilder getStatusOrBuilder() {
        return this.status_ == null ? Status.getDefaultInstance() : this.status_;
    }

    /**
     * No field of this message is checked. The first call stores 1 in memoizedIsInitialized, and
     * every call returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte by = this.memoizedIsInitialized;
        if (by == 1) {
            return true;
        }
        if (by == 0) {
            return false;
        }
        this.memoizedIsInitialized = by = (byte)1;
        return true;
    }

    /**
     * Writes fields in ascending field-number order: the device type only when it is non-empty,
     * each nested message only when its presence bit is set, then any unknown fields kept from
     * parsing. The fields written here must match the ones getSerializedSize counts, because a
     * parent message that embeds this one uses that size as the length prefix.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.deviceType_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.deviceType_);
        }
        if ((this.bitField0_ & 1) != 0) {
            codedOutputStream.writeMessage(2, this.getMetaData());
        }
        if ((this.bitField0_ & 2) != 0) {
            codedOutputStream.writeMessage(3, this.getSpec());
        }
        if ((this.bitField0_ & 4) != 0) {
            codedOutputStream.writeMessage(4, this.getStatus());
        }
        this.getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Sums the same fields that writeTo emits and caches the total in memoizedSize; any value
     * other than -1 is returned directly. Example: deviceType "ab" with no nested messages and no
     * unknown fields gives 1 tag byte + 1 length byte + 2 data bytes = 4.
     */
    @Override
    public int getSerializedSize() {
        int n;
        int n2 = this.memoizedSize;
        if (n2 != -1) {
            return n2;
        }
        n2 = 0;
        if (!GeneratedMessageV3.isStringEmpty(this.deviceType_)) {
            n = GeneratedMessageV3.computeStringSize(1, this.deviceType_);
            n2 = 0 + n;
        }
        // Each step carries the running total forward whether or not the field is present.
        n = n2;
        if ((this.bitField0_ & 1) != 0) {
            n = n2 + CodedOutputStream.computeMessageSize(2, this.getMetaData());
        }
        n2 = n;
        if ((this.bitField0_ & 2) != 0) {
            n2 = n + CodedOutputStream.computeMessageSize(3, this.getSpec());
        }
        n = n2;
        if ((this.bitField0_ & 4) != 0) {
            n = n2 + CodedOutputStream.computeMessageSize(4, this.getStatus());
        }
        n2 = n + this.getUnknownFields().getSerializedSize();
        this.memoizedSize = n2;
        return n2;
    }

    /**
     * Two records are equal when their device types match, each nested message has the same
     * presence on both sides and equal content where present, and their unknown fields match. Any
     * other kind of object is handed to the superclass comparison.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof DeviceRecord2)) {
            return super.equals(object);
        }
        object = (DeviceRecord2)object;
        if (!this.getDeviceType().equals(((DeviceRecord2)object).getDeviceType())) {
            return false;
        }
        if (this.hasMetaData() != ((DeviceRecord2)object).hasMetaData()) {
            return false;
        }
        // Content is compared only when the field is present; the line above has already made sure
        // presence is the same on both sides.
        if (this.hasMetaData() && !this.getMetaData().equals(((DeviceRecord2)object).getMetaData())) {
            return false;
        }
        if (this.hasSpec() != ((DeviceRecord2)object).hasSpec()) {
            return false;
        }
        if (this.hasSpec() && !this.getSpec().equals(((DeviceRecord2)object).getSpec())) {
            return false;
        }
        if (this.hasStatus() != ((DeviceRecord2)object).hasStatus()) {
            return false;
        }
        if (this.hasStatus() && !this.getStatus().equals(((DeviceRecord2)object).getStatus())) {
            return false;
        }
        return this.getUnknownFields().equals(((DeviceRecord2)object).getUnknownFields());
    }

    /**
     * Caches the hash in memoizedHashCode, where 0 means not yet computed, so a hash that happens
     * to be 0 is recomputed on every call. Each present field mixes in its field number after a
     * multiply by 37 and its value hash after a multiply by 53, so both presence and content
     * change the result. The device type is always mixed in, even when it is empty.
     */
    @Override
    public int hashCode() {
        int n = this.memoizedHashCode;
        if (n != 0) {
            return n;
        }
        int n3 = (19 * 41 + getDescriptor().hashCode()) * 37 + 1;
        n3 = n3 * 53 + this.getDeviceType().hashCode();
        if (this.hasMetaData()) {
            n3 = (n3 * 37 + 2) * 53 + this.getMetaData().hashCode();
        }
        if (this.hasSpec()) {
            n3 = (n3 * 37 + 3) * 53 + this.getSpec().hashCode();
        }
        if (this.hasStatus()) {
            n3 = (n3 * 37 + 4) * 53 + this.getStatus().hashCode();
        }
        n3 = n3 * 29 + this.getUnknownFields().hashCode();
        this.memoizedHashCode = n3;
        return n3;
    }

    /**
     * Each byte-based parseFrom overload goes through PARSER, which throws
     * InvalidProtocolBufferException on malformed input. The stream-based overloads below are
     * declared to throw IOException as well.
     */
    public static DeviceRecord2 parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static DeviceRecord2 parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static DeviceRecord2 parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static DeviceRecord2 parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static DeviceRecord2 parseFrom(byte[] byArray) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byArray);
    }

    public static DeviceRecord2 parseFrom(byte[] byArray, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byArray, extensionRegistryLite);
    }

    public static DeviceRecord2 parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static DeviceRecord2 parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * follow one another on one stream; returns null when the stream is already at its end.
     */
    public static DeviceRecord2 parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static DeviceRecord2 parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DeviceRecord2 parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static DeviceRecord2 parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public Builder newBuilderForType() {
        return DeviceRecord2.newBuilder();
    }

    /**
     * Starts from the default instance, which toBuilder turns into an empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the given record's present fields into a new Builder through Builder.mergeFrom.
     */
    public static Builder newBuilder(DeviceRecord2 deviceRecord2) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(deviceRecord2);
    }

    /**
     * The default instance skips the merge because it has nothing to copy; any other record is
     * merged field by field into a fresh Builder.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Creates a Builder attached to a parent builder, for editing this message as a nested field
     * of another one.
     */
    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    public static DeviceRecord2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DeviceRecord2> parser() {
        return PARSER;
    }

    public Parser<DeviceRecord2> getParserForType() {
        return PARSER;
    }

    @Override
    public DeviceRecord2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Called by the runtime to create blank instances; it returns a new empty record rather than
     * the shared default.
     */
    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new DeviceRecord2();
    }

    private static final Parser<DeviceRecord2> PARSER;
    private static final DeviceRecord2 DEFAULT_INSTANCE;

    static {
        // Parses into a fresh Builder and returns buildPartial, so no initialization check runs
        // here. On any failure, the part read so far is attached to the thrown
        // InvalidProtocolBufferException, and a plain IOException is first wrapped into one.
        PARSER = new AbstractParser<DeviceRecord2>(){

            @Override
            public DeviceRecord2 parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                Builder builder = DeviceRecord2.newBuilder();
                try {
                    builder.mergeFrom(codedInputStream, extensionRegistryLite);
                }
                catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                    throw invalidProtocolBufferException.setUnfinishedMessage(builder.buildPartial());
                }
                catch (UninitializedMessageException uninitializedMessageException) {
                    throw uninitializedMessageException.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                }
                catch (IOException iOException) {
                    throw new InvalidProtocolBufferException(iOException).setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };
        // The single empty record returned by getDefaultInstance. toBuilder and Builder.mergeFrom
        // compare against it by identity.
        DEFAULT_INSTANCE = new DeviceRecord2();
    }

    /**
     * Mutable counterpart of DeviceRecord2. A nested message lives either in its plain field
     * (metaData_, spec_, status_) or, once a field builder has been requested, in the matching
     * SingleFieldBuilderV3 with the plain field set to null. Every accessor checks the field
     * builder first.
     */
    public static final class Builder
    extends GeneratedMessageV3.Builder<Builder>
    implements DeviceOrBuilder {
        /**
         * Presence bits in builder order: 1 for deviceType, 2 for metaData, 4 for spec, 8 for
         * status. Every nested bit is one position higher than the record's bit for the same
         * field, and buildPartial0 translates between them.
         */
        private int bitField0_;
        /**
         * Either a String or a ByteString, converted lazily by the getters in the same way as the
         * record's field.
         */
        private Object deviceType_ = "";
        private Metadata metaData_;
        /**
         * Null until getMetaDataFieldBuilder creates it. While it is non-null it holds the
         * metadata value, and metaData_ stays null.
         */
        private SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> metaDataBuilder_;
        private Spec spec_;
        private SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> specBuilder_;
        private Status status_;
        private SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> statusBuilder_;

        public static final Descriptors.Descriptor getDescriptor() {
            return DeviceProto.deviceDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeviceProto.deviceFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceRecord2.class, Builder.class);
        }

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.maybeForceBuilderInitialization();
        }

        /**
         * Only when the runtime's alwaysUseFieldBuilders flag is on, this creates all three field
         * builders up front, so the nested values are held in them from the start.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                this.getMetaDataFieldBuilder();
                this.getSpecFieldBuilder();
                this.getStatusFieldBuilder();
            }
        }

        /**
         * Resets every field and presence bit. Disposing the field builders and setting them to
         * null means the next nested access starts from a new one.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.deviceType_ = "";
            this.metaData_ = null;
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.metaDataBuilder_ = null;
            }
            this.spec_ = null;
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV32 = this.specBuilder_;
            if (singleFieldBuilderV32 != null) {
                singleFieldBuilderV32.dispose();
                this.specBuilder_ = null;
            }
            this.status_ = null;
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV33 = this.statusBuilder_;
            if (singleFieldBuilderV33 != null) {
                singleFieldBuilderV33.dispose();
                this.statusBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return DeviceProto.deviceDescriptor;
        }

        @Override
        public DeviceRecord2 getDefaultInstanceForType() {
            return DeviceRecord2.getDefaultInstance();
        }

        /**
         * Same as buildPartial plus an initialization check. Because DeviceRecord2.isInitialized
         * returns true for every record, this returns the buildPartial result.
         */
        @Override
        public DeviceRecord2 build() {
            DeviceRecord2 deviceRecord2 = this.buildPartial();
            if (deviceRecord2.isInitialized()) {
                return deviceRecord2;
            }
            throw Builder.newUninitializedMessageException(deviceRecord2);
        }

        /**
         * Creates the record and copies fields only if some presence bit is set; with no bits set,
         * the record keeps its constructor defaults.
         */
        @Override
        public DeviceRecord2 buildPartial() {
            DeviceRecord2 deviceRecord2 = new DeviceRecord2(this);
            if (this.bitField0_ != 0) {
                this.buildPartial0(deviceRecord2);
            }
            this.onBuilt();
            return deviceRecord2;
        }

        /**
         * Copies each present field and rebuilds the record's presence mask from the builder's.
         * Example: builder bits 2 and 8 (metadata and status) become record bits 1 and 4, so the
         * record's bitField0_ is 5. The device type is copied under builder bit 1 but gets no
         * record bit, because the record tests it by emptiness. Nested values come from the field
         * builder's build() when a field builder exists, and otherwise from the plain field.
         */
        private void buildPartial0(DeviceRecord2 deviceRecord2) {
            int n = this.bitField0_;
            int n2 = 0;
            if ((n & 1) != 0) {
                deviceRecord2.deviceType_ = this.deviceType_;
            }
            if ((n & 2) != 0) {
                SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
                deviceRecord2.metaData_ = singleFieldBuilderV3 == null ? this.metaData_ : singleFieldBuilderV3.build();
                n2 = 0 | 1;
            }
            if ((n & 4) != 0) {
                SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV32 = this.specBuilder_;
                deviceRecord2.spec_ = singleFieldBuilderV32 == null ? this.spec_ : singleFieldBuilderV32.build();
                n2 |= 2;
            }
            n = n2;
            if ((this.bitField0_ & 8) != 0) {
                SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV33 = this.statusBuilder_;
                deviceRecord2.status_ = singleFieldBuilderV33 == null ? this.status_ : singleFieldBuilderV33.build();
                n = n2 | 4;
            }
            deviceRecord2.bitField0_ |= n;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        /**
         * These reflective setters pass straight to the superclass and only narrow the return type
         * to Builder.
         */
        @Override
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object object) {
            return super.setField(fieldDescriptor, object);
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int n, Object object) {
            return super.setRepeatedField(fieldDescriptor, n, object);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object object) {
            return super.addRepeatedField(fieldDescriptor, object);
        }

        /**
         * Fast path for records of this type; any other message goes through the superclass's
         * descriptor-based merge.
         */
        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof DeviceRecord2) {
                return this.mergeFrom((DeviceRecord2)message);
            }
            super.mergeFrom(message);
            return this;
        }

        /**
         * Merges in the other record's present fields. A non-empty device type replaces this one,
         * nested messages are merged field by field rather than replaced, and unknown fields are
         * merged in. An empty device type in the source never clears this one. Merging the default
         * instance changes nothing, and that case is detected by identity.
         */
        public Builder mergeFrom(DeviceRecord2 deviceRecord2) {
            if (deviceRecord2 == DeviceRecord2.getDefaultInstance()) {
                return this;
            }
            if (!deviceRecord2.getDeviceType().isEmpty()) {
                // Copies the raw String or ByteString form without converting it.
                this.deviceType_ = deviceRecord2.deviceType_;
                this.bitField0_ |= 1;
                this.onChanged();
            }
            if (deviceRecord2.hasMetaData()) {
                this.mergeMetaData(deviceRecord2.getMetaData());
            }
            if (deviceRecord2.hasSpec()) {
                this.mergeSpec(deviceRecord2.getSpec());
            }
            if (deviceRecord2.hasStatus()) {
                this.mergeStatus(deviceRecord2.getStatus());
            }
            this.mergeUnknownFields(deviceRecord2.getUnknownFields());
            this.onChanged();
            return this;
        }

        /**
         * Has no required fields, so a builder can always be built.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until the end of input or an end-group tag, dispatching on the full tag,
         * which is the field number shifted left by 3, OR'd with the wire type. Example: field 2
         * with wire type 2 (length-delimited) gives (2 << 3) | 2 = 18. Nested messages are read
         * into their field builders, so a field that appears twice is merged rather than
         * overwritten. Unrecognised tags are kept as unknown fields.
         */
        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // A null registry is rejected before any input is consumed.
            if (extensionRegistryLite == null) {
                throw new NullPointerException();
            }
            try {
                boolean bl = false;
                while (!bl) {
                    int n = codedInputStream.readTag();
                    // Tag 0 marks the end of the input
                    if (n == 0) {
                        bl = true;
                    } else if (n == 10) {
                        // Throws InvalidProtocolBufferException for bytes that are not valid
                        // UTF-8.
                        this.deviceType_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 1;
                    } else if (n == 18) {
                        codedInputStream.readMessage(this.getMetaDataFieldBuilder().getBuilder(), extensionRegistryLite);
                        this.bitField0_ |= 2;
                    } else if (n == 26) {
                        codedInputStream.readMessage(this.getSpecFieldBuilder().getBuilder(), extensionRegistryLite);
                        this.bitField0_ |= 4;
                    } else if (n == 34) {
                        codedInputStream.readMessage(this.getStatusFieldBuilder().getBuilder(), extensionRegistryLite);
                        this.bitField0_ |= 8;
                    } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, n)) {
                        bl = true;
                    }
                }
            }
            catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                // If the protobuf exception wraps an IOException, rethrows that underlying
                // exception, so callers see the original I/O failure.
                throw invalidProtocolBufferException.unwrapIOException();
            }
            finally {
                // Runs in finally, so fields already read are reported as changes even when
                // parsing fails part way.
                this.onChanged();
            }
            return this;
        }

        /**
         * Uses the same lazy conversion as the record's getter, storing the decoded String in
         * place of the ByteString.
         */
        @Override
        public String getDeviceType() {
            Object object = this.deviceType_;
            if (!(object instanceof String)) {
                ByteString byteString = (ByteString)object;
                String string = byteString.toStringUtf8();
                this.deviceType_ = string;
                return string;
            }
            return (String)object;
        }

        /**
         * Encodes a String once and caches the resulting ByteString in the field.
         */
        @Override
        public ByteString getDeviceTypeBytes() {
            Object object = this.deviceType_;
            if (object instanceof String) {
                ByteString byteString = ByteString.copyFromUtf8((String)object);
                this.deviceType_ = byteString;
                return byteString;
            }
            return (ByteString)object;
        }

        /**
         * Throws NullPointerException for null. An empty string still sets bit 1, but the record
         * built from it writes nothing for the field, and mergeFrom skips it.
         */
        public Builder setDeviceType(String string) {
            if (string != null) {
                this.deviceType_ = string;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Restores the default string and clears bit 1 with the mask 0xFFFFFFFE.
         */
        public Builder clearDeviceType() {
            this.deviceType_ = DeviceRecord2.getDefaultInstance().getDeviceType();
            this.bitField0_ &= 0xFFFFFFFE;
            this.onChanged();
            return this;
        }

        /**
         * Checks the bytes for valid UTF-8 before storing them, throwing IllegalArgumentException
         * otherwise, so invalid bytes are not kept in this field.
         */
        public Builder setDeviceTypeBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.deviceType_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Tests bit 2, the builder's metadata bit.
         */
        @Override
        public boolean hasMetaData() {
            int n = this.bitField0_;
            boolean bl = true;
            if ((n & 2) == 0) {
                bl = false;
            }
            return bl;
        }

        /**
         * Reads through the field builder when one exists; otherwise returns the plain field, or
         * the default instance when the field is unset.
         */
        @Override
        public Metadata getMetaData() {
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            if (singleFieldBuilderV3 == null) {
                Metadata metadata;
                Metadata metadata2 = metadata = this.metaData_;
                if (metadata == null) {
                    metadata2 = Metadata.getDefaultInstance();
                }
                return metadata2;
            }
            return singleFieldBuilderV3.getMessage();
        }

        /**
         * Stores the message directly, or hands it to the existing field builder. In the direct
         * path, a null argument throws NullPointerException.
         */
        public Builder setMetaData(Metadata metadata) {
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            if (singleFieldBuilderV3 == null) {
                if (metadata != null) {
                    this.metaData_ = metadata;
                } else {
                    throw new NullPointerException();
                }
            } else {
                singleFieldBuilderV3.setMessage(metadata);
            }
            this.bitField0_ |= 2;
            this.onChanged();
            return this;
        }

        /**
         * Takes a snapshot through build(), so later edits to the passed builder do not reach this
         * field.
         */
        public Builder setMetaData(Metadata.Builder builder) {
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.metaData_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 2;
            this.onChanged();
            return this;
        }

        /**
         * When this field already holds a non-default message, merges the argument into it field
         * by field through getMetaDataBuilder, which also creates the field builder. Otherwise the
         * argument replaces the plain field. Once a field builder exists, the merge is handed to
         * it.
         */
        public Builder mergeMetaData(Metadata metadata) {
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            Metadata metadata2;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 2) != 0 && (metadata2 = this.metaData_) != null && metadata2 != Metadata.getDefaultInstance()) {
                    this.getMetaDataBuilder().mergeFrom(metadata);
                } else {
                    this.metaData_ = metadata;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(metadata);
            }
            // The presence bit and change notice are applied only when the plain field holds a
            // message after the steps above.
            metadata2 = this.metaData_;
            if (metadata2 != null) {
                this.bitField0_ |= 2;
                this.onChanged();
            }
            return this;
        }

        /**
         * Clears bit 2 with the mask 0xFFFFFFFD and drops both the plain value and any field
         * builder.
         */
        public Builder clearMetaData() {
            this.bitField0_ &= 0xFFFFFFFD;
            this.metaData_ = null;
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.metaDataBuilder_ = null;
            }
            this.onChanged();
            return this;
        }

        /**
         * Marks the field present before returning the editable builder. Just calling this makes
         * hasMetaData true, and the metadata is then written out even if it is left empty.
         */
        public Metadata.Builder getMetaDataBuilder() {
            this.bitField0_ |= 2;
            this.onChanged();
            return this.getMetaDataFieldBuilder().getBuilder();
        }

        /**
         * When a field builder exists, returns its message-or-builder view.
         */
        @Override
        public MetadataOrBuilder getMetaDataOrBuilder() {
            SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> singleFieldBuilderV3 = this.metaDataBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            Metadata metadata = this.metaData_;
            if (metadata == null) {
                metadata = Metadata.getDefaultInstance();
            }
            return metadata;
        }

        /**
         * Created on first use, seeded with the current value or the default. The plain field is
         * then set to null, so the field builder is the only holder of the value.
         * getParentForChildren links it to this builder for change notices.
         */
        private SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder> getMetaDataFieldBuilder() {
            if (this.metaDataBuilder_ == null) {
                this.metaDataBuilder_ = new SingleFieldBuilderV3<Metadata, Metadata.Builder, MetadataOrBuilder>(this.getMetaData(), this.getParentForChildren(), this.isClean());
                this.metaData_ = null;
            }
            return this.metaDataBuilder_;
        }

        /**
         * Tests bit 4, the builder's spec bit.
         */
        @Override
        public boolean hasSpec() {
            int n = this.bitField0_;
            boolean bl = true;
            if ((n & 4) == 0) {
                bl = false;
            }
            return bl;
        }

        /**
         * Reads through the spec field builder when one exists; otherwise returns the plain field
         * or the default instance.
         */
        @Override
        public Spec getSpec() {
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV3 = this.specBuilder_;
            if (singleFieldBuilderV3 == null) {
                Spec spec;
                Spec spec2 = spec = this.spec_;
                if (spec == null) {
                    spec2 = Spec.getDefaultInstance();
                }
                return spec2;
            }
            return singleFieldBuilderV3.getMessage();
        }

        /**
         * Same pattern as setMetaData, with bit 4; in the direct path, a null argument throws
         * NullPointerException.
         */
        public Builder setSpec(Spec spec) {
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV3 = this.specBuilder_;
            if (singleFieldBuilderV3 == null) {
                if (spec != null) {
                    this.spec_ = spec;
                } else {
                    throw new NullPointerException();
                }
            } else {
                singleFieldBuilderV3.setMessage(spec);
            }
            this.bitField0_ |= 4;
            this.onChanged();
            return this;
        }

        /**
         * Takes a snapshot of the passed builder through build().
         */
        public Builder setSpec(Spec.Builder builder) {
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV3 = this.specBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.spec_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 4;
            this.onChanged();
            return this;
        }

        /**
         * Merges field by field into an existing non-default spec; otherwise the argument replaces
         * the plain field, or the merge is handed to the field builder once one exists.
         */
        public Builder mergeSpec(Spec spec) {
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV3 = this.specBuilder_;
            Spec spec2;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 4) != 0 && (spec2 = this.spec_) != null && spec2 != Spec.getDefaultInstance()) {
                    this.getSpecBuilder().mergeFrom(spec);
                } else {
                    this.spec_ = spec;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(spec);
            }
            // Bit 4 is set only when the plain field holds a spec after the steps above.
            spec2 = this.spec_;
            if (spec2 != null) {
                this.bitField0_ |= 4;
                this.onChanged();
            }
            return this;
        }

        /**
         * Clears bit 4 with the mask 0xFFFFFFFB and drops the plain value and any field builder.
         */
        public Builder clearSpec() {
            this.bitField0_ &= 0xFFFFFFFB;
            this.spec_ = null;
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV3 = this.specBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.specBuilder_ = null;
            }
            this.onChanged();
            return this;
        }

        /**
         * Marks spec present even if the returned builder is never edited.
         */
        public Spec.Builder getSpecBuilder() {
            this.bitField0_ |= 4;
            this.onChanged();
            return this.getSpecFieldBuilder().getBuilder();
        }

        /**
         * When a field builder exists, returns its message-or-builder view.
         */
        @Override
        public SpecOrBuilder getSpecOrBuilder() {
            SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> singleFieldBuilderV3 = this.specBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            Spec spec = this.spec_;
            if (spec == null) {
                spec = Spec.getDefaultInstance();
            }
            return spec;
        }

        /**
         * Created lazily from the current spec or the default; spec_ is then set to null, so the
         * field builder holds the value.
         */
        private SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder> getSpecFieldBuilder() {
            if (this.specBuilder_ == null) {
                this.specBuilder_ = new SingleFieldBuilderV3<Spec, Spec.Builder, SpecOrBuilder>(this.getSpec(), this.getParentForChildren(), this.isClean());
                this.spec_ = null;
            }
            return this.specBuilder_;
        }

        /**
         * Tests bit 8, the builder's status bit.
         */
        @Override
        public boolean hasStatus() {
            int n = this.bitField0_;
            boolean bl = true;
            if ((n & 8) == 0) {
                bl = false;
            }
            return bl;
        }

        /**
         * Reads through the status field builder when one exists; otherwise returns the plain
         * field or the default instance.
         */
        @Override
        public Status getStatus() {
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV3 = this.statusBuilder_;
            if (singleFieldBuilderV3 == null) {
                Status status;
                Status status2 = status = this.status_;
                if (status == null) {
                    status2 = Status.getDefaultInstance();
                }
                return status2;
            }
            return singleFieldBuilderV3.getMessage();
        }

        /**
         * Same pattern as setMetaData, with bit 8; in the direct path, a null argument throws
         * NullPointerException.
         */
        public Builder setStatus(Status status) {
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV3 = this.statusBuilder_;
            if (singleFieldBuilderV3 == null) {
                if (status != null) {
                    this.status_ = status;
                } else {
                    throw new NullPointerException();
                }
            } else {
                singleFieldBuilderV3.setMessage(status);
            }
            this.bitField0_ |= 8;
            this.onChanged();
            return this;
        }

        /**
         * Takes a snapshot of the passed builder through build().
         */
        public Builder setStatus(Status.Builder builder) {
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV3 = this.statusBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.status_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 8;
            this.onChanged();
            return this;
        }

        /**
         * Merges field by field into an existing non-default status; otherwise the argument
         * replaces the plain field, or the merge is handed to the field builder once one exists.
         */
        public Builder mergeStatus(Status status) {
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV3 = this.statusBuilder_;
            Status status2;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 8) != 0 && (status2 = this.status_) != null && status2 != Status.getDefaultInstance()) {
                    this.getStatusBuilder().mergeFrom(status);
                } else {
                    this.status_ = status;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(status);
            }
            // Bit 8 is set only when the plain field holds a status after the steps above.
            status2 = this.status_;
            if (status2 != null) {
                this.bitField0_ |= 8;
                this.onChanged();
            }
            return this;
        }

        /**
         * Clears bit 8 with the mask 0xFFFFFFF7 and drops the plain value and any field builder.
         */
        public Builder clearStatus() {
            this.bitField0_ &= 0xFFFFFFF7;
            this.status_ = null;
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV3 = this.statusBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.statusBuilder_ = null;
            }
            this.onChanged();
            return this;
        }

        /**
         * Marks status present even if the returned builder is never edited.
         */
        public Status.Builder getStatusBuilder() {
            this.bitField0_ |= 8;
            this.onChanged();
            return this.getStatusFieldBuilder().getBuilder();
        }

        /**
         * When a field builder exists, returns its message-or-builder view.
         */
        @Override
        public StatusOrBuilder getStatusOrBuilder() {
            SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> singleFieldBuilderV3 = this.statusBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            Status status = this.status_;
            if (status == null) {
                status = Status.getDefaultInstance();
            }
            return status;
        }

        /**
         * Created lazily from the current status or the default; status_ is then set to null, so
         * the field builder holds the value.
         */
        private SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder> getStatusFieldBuilder() {
            if (this.statusBuilder_ == null) {
                this.statusBuilder_ = new SingleFieldBuilderV3<Status, Status.Builder, StatusOrBuilder>(this.getStatus(), this.getParentForChildren(), this.isClean());
                this.status_ = null;
            }
            return this.statusBuilder_;
        }

        /**
         * Passes to the runtime, narrowing the return type to Builder.
         */
        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }
    }
}
