/*
 * Holds a read-only scan request: a client id string, a discovery strategy and a scan mode kept as
 * raw enum numbers, a repeated list of device type integers, and a duration in milliseconds, and
 * converts it to and from the protocol buffers wire format. Callers fill a mutable Builder, whose
 * bitField0_ records which fields were set, and build or buildPartial copies just those fields
 * into a new message. Parsing runs through PARSER, which drives Builder.mergeFrom over the input
 * tags and attaches the partly read message to any failure. Writing must follow a size pass,
 * because writeTo reuses the packed device type length that getSerializedSize caches.
 */
package device;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Both constructors are private, so instances come only from Builder, the parse methods or
 * getDefaultInstance.
 */
public final class ScanRequest extends GeneratedMessageV3 implements ScanRequestOrBuilder {
    /**
     * Shared all-default message; Builder.mergeFrom skips it by identity, and toBuilder returns a
     * fresh builder for it instead of merging.
     */
    private static final ScanRequest DEFAULT_INSTANCE;
    /**
     * Each tag read in Builder.mergeFrom is a field number shifted left by three plus a wire type:
     * field 1 gives tag 10, and field 3 gives tag 24 for one value or tag 26 for a packed run.
     */
    public static final int CLIENTID_FIELD_NUMBER = 1;
    public static final int DEVICETYPE_FIELD_NUMBER = 3;
    public static final int DISCOVERYSTRATEGY_FIELD_NUMBER = 2;
    public static final int DURATIONMILLIS_FIELD_NUMBER = 5;
    private static final Parser<ScanRequest> PARSER;
    public static final int SCANMODE_FIELD_NUMBER = 4;
    private static final long serialVersionUID = 0;
    /**
     * Holds either a String or a UTF-8 ByteString; each getter converts to the form it returns and
     * stores that form back, so repeated calls of one getter convert only once.
     */
    private volatile Object clientId_;
    private Internal.IntList deviceType_;
    /**
     * Byte count of the packed device type values without their tag or length prefix, filled by
     * getSerializedSize for writeTo to use; -1 until the first size pass.
     */
    private int deviceTypeMemoizedSerializedSize;
    /**
     * Enum fields keep the raw number, so a number with no matching constant survives parsing and
     * writing unchanged.
     */
    private int discoveryStrategy_;
    private long durationMillis_;
    private int scanMode_;
    /**
     * -1 means not yet checked, 0 false, 1 true; isInitialized caches its answer here.
     */
    private byte memoizedIsInitialized;

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ScanRequestOrBuilder {
        /**
         * Set bits mark fields to copy into a built message: 1 clientId, 2 discoveryStrategy, 4
         * deviceType, 8 scanMode, 16 durationMillis.
         */
        private int bitField0_;
        private Object clientId_;
        private Internal.IntList deviceType_;
        private int discoveryStrategy_;
        private long durationMillis_;
        private int scanMode_;

        /**
         * Used by newBuilderForType(BuilderParent) so that onChanged can reach an enclosing
         * builder; the starting values match the message defaults, with durationMillis_ left at
         * Java's zero.
         */
        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.clientId_ = "";
            this.discoveryStrategy_ = 0;
            this.deviceType_ = GeneratedMessageV3.emptyIntList();
            this.scanMode_ = 0;
        }

        /**
         * Copies only flagged fields; unflagged ones keep the defaults set by the ScanRequest
         * constructor.
         */
        private void buildPartial0(ScanRequest scanRequest) {
            int bits = this.bitField0_;
            if ((bits & 1) != 0) {
                scanRequest.clientId_ = this.clientId_;
            }
            if ((bits & 2) != 0) {
                scanRequest.discoveryStrategy_ = this.discoveryStrategy_;
            }
            if ((bits & 4) != 0) {
                // The list is frozen before it is shared with the message, so a later edit in this
                // builder goes through ensureDeviceTypeIsMutable, which copies it first and leaves
                // the built message unchanged.
                this.deviceType_.makeImmutable();
                scanRequest.deviceType_ = this.deviceType_;
            }
            if ((bits & 8) != 0) {
                scanRequest.scanMode_ = this.scanMode_;
            }
            if ((bits & 16) != 0) {
                scanRequest.durationMillis_ = this.durationMillis_;
            }
        }

        /**
         * Copy-on-write step: a list that is shared or frozen is replaced by a mutable copy before
         * any edit, and bit 4 is set because an edited list must be copied into the next build.
         */
        private void ensureDeviceTypeIsMutable() {
            if (!this.deviceType_.isModifiable()) {
                this.deviceType_ = GeneratedMessageV3.makeMutableCopy(this.deviceType_);
            }
            this.bitField0_ |= 4;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return DeviceProto.scanRequestDescriptor;
        }

        /**
         * Appends every element in iteration order after any existing ones; duplicates are kept.
         */
        public Builder addAllDeviceType(Iterable<? extends Integer> iterable) {
            ensureDeviceTypeIsMutable();
            AbstractMessageLite.Builder.addAll(iterable, this.deviceType_);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder addDeviceType(int value) {
            ensureDeviceTypeIsMutable();
            this.deviceType_.addInt(value);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * -2 has every bit set but the lowest, so only the clientId flag is cleared.
         */
        public Builder clearClientId() {
            this.clientId_ = ScanRequest.getDefaultInstance().getClientId();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        /**
         * -5 clears only bit 4; a new empty list replaces the old one rather than emptying it, so
         * a list already shared with a built message is not touched.
         */
        public Builder clearDeviceType() {
            this.deviceType_ = GeneratedMessageV3.emptyIntList();
            this.bitField0_ &= -5;
            onChanged();
            return this;
        }

        /**
         * -3 clears only bit 2; the same pattern follows with -17 for bit 16 and -9 for bit 8.
         */
        public Builder clearDiscoveryStrategy() {
            this.bitField0_ &= -3;
            this.discoveryStrategy_ = 0;
            onChanged();
            return this;
        }

        public Builder clearDurationMillis() {
            this.bitField0_ &= -17;
            this.durationMillis_ = 0L;
            onChanged();
            return this;
        }

        public Builder clearScanMode() {
            this.bitField0_ &= -9;
            this.scanMode_ = 0;
            onChanged();
            return this;
        }

        /**
         * Same lazy conversion as the message getter: a stored ByteString is decoded once and
         * replaced by the String.
         */
        @Override
        public String getClientId() {
            Object obj = this.clientId_;
            if (!(obj instanceof String)) {
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.clientId_ = stringUtf8;
                return stringUtf8;
            }
            return (String) obj;
        }

        @Override
        public ByteString getClientIdBytes() {
            Object obj = this.clientId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString byteStringCopyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.clientId_ = byteStringCopyFromUtf8;
            return byteStringCopyFromUtf8;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return DeviceProto.scanRequestDescriptor;
        }

        @Override
        public int getDeviceType(int index) {
            return this.deviceType_.getInt(index);
        }

        @Override
        public int getDeviceTypeCount() {
            return this.deviceType_.size();
        }

        /**
         * Freezes the list before returning it, so the caller cannot edit the builder through it
         * and the next builder edit works on a copy, leaving the returned list as it was.
         */
        @Override
        public List<Integer> getDeviceTypeList() {
            this.deviceType_.makeImmutable();
            return this.deviceType_;
        }

        /**
         * Numbers with no matching constant map to UNRECOGNIZED; getDiscoveryStrategyValue still
         * returns the raw number.
         */
        @Override
        public DiscoveryStrategy2 getDiscoveryStrategy() {
            DiscoveryStrategy2 discoveryStrategy2ForNumber = DiscoveryStrategy2.forNumber(this.discoveryStrategy_);
            return discoveryStrategy2ForNumber == null ? DiscoveryStrategy2.UNRECOGNIZED : discoveryStrategy2ForNumber;
        }

        @Override
        public int getDiscoveryStrategyValue() {
            return this.discoveryStrategy_;
        }

        @Override
        public long getDurationMillis() {
            return this.durationMillis_;
        }

        @Override
        public ScanMode getScanMode() {
            ScanMode scanModeForNumber = ScanMode.forNumber(this.scanMode_);
            return scanModeForNumber == null ? ScanMode.UNRECOGNIZED : scanModeForNumber;
        }

        @Override
        public int getScanModeValue() {
            return this.scanMode_;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeviceProto.scanRequestFieldAccessorTable.ensureFieldAccessorsInitialized(ScanRequest.class, Builder.class);
        }

        /**
         * No field here is required, so a builder always reports itself complete.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * value.getClass() throws NullPointerException for null before any state changes.
         */
        public Builder setClientId(String value) {
            value.getClass();
            this.clientId_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Invalid UTF-8 makes checkByteStringIsUtf8 throw before the value is stored, so
         * getClientId can always decode the bytes.
         */
        public Builder setClientIdBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.clientId_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * The index must already exist in the list; this replaces an element and never grows the
         * list.
         */
        public Builder setDeviceType(int index, int value) {
            ensureDeviceTypeIsMutable();
            this.deviceType_.setInt(index, value);
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder setDiscoveryStrategy(DiscoveryStrategy2 discoveryStrategy2) {
            discoveryStrategy2.getClass();
            this.bitField0_ |= 2;
            this.discoveryStrategy_ = discoveryStrategy2.getNumber();
            onChanged();
            return this;
        }

        /**
         * Accepts any int, including numbers with no constant; getDiscoveryStrategy then returns
         * UNRECOGNIZED.
         */
        public Builder setDiscoveryStrategyValue(int value) {
            this.discoveryStrategy_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        /**
         * Any long is accepted, negative ones too; only a nonzero value is written to the wire.
         */
        public Builder setDurationMillis(long value) {
            this.durationMillis_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public Builder setScanMode(ScanMode scanMode) {
            scanMode.getClass();
            this.bitField0_ |= 8;
            this.scanMode_ = scanMode.getNumber();
            onChanged();
            return this;
        }

        /**
         * Like setDiscoveryStrategyValue, stores the number without checking it against ScanMode.
         */
        public Builder setScanModeValue(int value) {
            this.scanMode_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        /**
         * Delegates to buildPartial and throws UninitializedMessageException only when the result
         * reports itself as not initialized.
         */
        @Override
        public ScanRequest build() {
            ScanRequest scanRequestBuildPartial = buildPartial();
            if (scanRequestBuildPartial.isInitialized()) {
                return scanRequestBuildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(scanRequestBuildPartial);
        }

        @Override
        public ScanRequest buildPartial() {
            ScanRequest scanRequest = new ScanRequest(this);
            // With no bit set the new message keeps all its constructor defaults, so the copy step
            // is skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(scanRequest);
            }
            onBuilt();
            return scanRequest;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        @Override
        public ScanRequest getDefaultInstanceForType() {
            return ScanRequest.getDefaultInstance();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * Resets every flag and field, including durationMillis_, which the constructors leave at
         * Java's zero.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.clientId_ = "";
            this.discoveryStrategy_ = 0;
            this.deviceType_ = GeneratedMessageV3.emptyIntList();
            this.scanMode_ = 0;
            this.durationMillis_ = 0L;
            return this;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        /**
         * A ScanRequest takes the typed merge below; any other message goes through the base
         * class's descriptor-driven merge.
         */
        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof ScanRequest) {
                return mergeFrom((ScanRequest) message);
            }
            super.mergeFrom(message);
            return this;
        }

        /**
         * Merges into this builder: scalars from the source win only when nonzero or non-empty,
         * and device types are appended. For example, a builder holding [1] merged with a source
         * holding [2, 3] ends with [1, 2, 3].
         */
        public Builder mergeFrom(ScanRequest scanRequest) {
            // The identity check against the default instance skips a merge that could not change
            // anything.
            if (scanRequest == ScanRequest.getDefaultInstance()) {
                return this;
            }
            // A zero or empty value in the source never overwrites a value already set here, since
            // the wire format cannot tell it apart from an unset field.
            if (!scanRequest.getClientId().isEmpty()) {
                this.clientId_ = scanRequest.clientId_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (scanRequest.discoveryStrategy_ != 0) {
                setDiscoveryStrategyValue(scanRequest.getDiscoveryStrategyValue());
            }
            if (!scanRequest.deviceType_.isEmpty()) {
                // An empty builder list simply shares the source's frozen list, and a later edit
                // copies it via ensureDeviceTypeIsMutable.
                if (this.deviceType_.isEmpty()) {
                    this.deviceType_ = scanRequest.deviceType_;
                    this.deviceType_.makeImmutable();
                    this.bitField0_ |= 4;
                } else {
                    ensureDeviceTypeIsMutable();
                    this.deviceType_.addAll(scanRequest.deviceType_);
                }
                onChanged();
            }
            if (scanRequest.scanMode_ != 0) {
                setScanModeValue(scanRequest.getScanModeValue());
            }
            if (scanRequest.getDurationMillis() != 0) {
                setDurationMillis(scanRequest.getDurationMillis());
            }
            // Unknown fields from the source are merged too, so data read from an unknown field
            // number is kept on the next write.
            mergeUnknownFields(scanRequest.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Reads tags until the end of input and stores each known field into this builder; a later
         * value for the same scalar field replaces an earlier one, while device types accumulate.
         */
        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Throws NullPointerException for a null registry before anything is read.
            extensionRegistryLite.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = codedInputStream.readTag();
                        // readTag returns 0 at the end of input, which ends the loop.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.clientId_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 1;
                        } else if (tag == 16) {
                            this.discoveryStrategy_ = codedInputStream.readEnum();
                            this.bitField0_ |= 2;
                        } else if (tag == 24) {
                            // Tag 24 carries a single unpacked device type;
                            // ensureDeviceTypeIsMutable also sets bit 4, so no separate flag step
                            // is needed.
                            int int32 = codedInputStream.readInt32();
                            ensureDeviceTypeIsMutable();
                            this.deviceType_.addInt(int32);
                        } else if (tag == 26) {
                            // packed encoding of deviceType
                            int limit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
                            ensureDeviceTypeIsMutable();
                            // The limit pushed just above caps reads at the packed length prefix,
                            // so this loop stops at the end of the run; a three-byte run holding 1
                            // and 300 adds two elements.
                            while (codedInputStream.getBytesUntilLimit() > 0) {
                                this.deviceType_.addInt(codedInputStream.readInt32());
                            }
                            // Restores the outer limit so the tags after the packed run can still
                            // be read.
                            codedInputStream.popLimit(limit);
                        } else if (tag == 32) {
                            this.scanMode_ = codedInputStream.readEnum();
                            this.bitField0_ |= 8;
                        } else if (tag == 40) {
                            this.durationMillis_ = codedInputStream.readInt64();
                            this.bitField0_ |= 16;
                        } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // An IOException wrapped in InvalidProtocolBufferException is rethrown as
                        // the plain IOException it carries.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    // Notifies listeners before rethrowing, so fields already read are reported
                    // even when parsing fails part way.
                    onChanged();
                    throw t;
                }
            }
            onChanged();
            return this;
        }

        private Builder() {
            this.clientId_ = "";
            this.discoveryStrategy_ = 0;
            this.deviceType_ = GeneratedMessageV3.emptyIntList();
            this.scanMode_ = 0;
        }
    }

    static {
        // The default instance is created before the parser, and both are shared by every caller.
        ScanRequest scanRequest = new ScanRequest();
        DEFAULT_INSTANCE = scanRequest;
        PARSER = new AbstractParser<ScanRequest>() {
            @Override
            public final ScanRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                // Each parse fills a fresh builder; every failure path attaches buildPartial's
                // result, so callers can inspect what was read before the error.
                Builder builderNewBuilder = ScanRequest.newBuilder();
                try {
                    builderNewBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return builderNewBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builderNewBuilder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builderNewBuilder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builderNewBuilder.buildPartial());
                }
            }
        };
    }

    /**
     * Fields start at defaults here; buildPartial0 then overwrites the flagged ones on the new
     * message.
     */
    private ScanRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.clientId_ = "";
        this.discoveryStrategy_ = 0;
        this.deviceType_ = GeneratedMessageV3.emptyIntList();
        // -1 marks the packed size and the initialization check as not yet computed.
        this.deviceTypeMemoizedSerializedSize = -1;
        this.scanMode_ = 0;
        this.durationMillis_ = 0L;
        this.memoizedIsInitialized = -1;
    }

    private ScanRequest() {
        this.clientId_ = "";
        this.discoveryStrategy_ = 0;
        this.deviceType_ = GeneratedMessageV3.emptyIntList();
        this.deviceTypeMemoizedSerializedSize = -1;
        this.scanMode_ = 0;
        this.durationMillis_ = 0L;
        this.memoizedIsInitialized = -1;
    }

    public static ScanRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return DeviceProto.scanRequestDescriptor;
    }

    /**
     * Starts from the default instance, so toBuilder returns an empty Builder without merging.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes as one message.
     */
    public static ScanRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static ScanRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static Parser<ScanRequest> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ScanRequest)) {
            // Other types fall back to the base class comparison rather than failing at once.
            return super.equals(obj);
        }
        ScanRequest scanRequest = (ScanRequest) obj;
        // Compares raw enum numbers, device types element by element in order, and unknown fields
        // too, so two messages that differ only in unknown data are not equal.
        return getClientId().equals(scanRequest.getClientId()) && this.discoveryStrategy_ == scanRequest.discoveryStrategy_ && getDeviceTypeList().equals(scanRequest.getDeviceTypeList()) && this.scanMode_ == scanRequest.scanMode_ && getDurationMillis() == scanRequest.getDurationMillis() && getUnknownFields().equals(scanRequest.getUnknownFields());
    }

    @Override
    public String getClientId() {
        Object obj = this.clientId_;
        if (!(obj instanceof String)) {
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.clientId_ = stringUtf8;
            return stringUtf8;
        }
        return (String) obj;
    }

    @Override
    public ByteString getClientIdBytes() {
        Object obj = this.clientId_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString byteStringCopyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.clientId_ = byteStringCopyFromUtf8;
        return byteStringCopyFromUtf8;
    }

    @Override
    public int getDeviceType(int index) {
        return this.deviceType_.getInt(index);
    }

    @Override
    public int getDeviceTypeCount() {
        return this.deviceType_.size();
    }

    @Override
    public List<Integer> getDeviceTypeList() {
        // Returns the stored list itself; on a built message it was frozen in buildPartial0 or by
        // mergeFrom.
        return this.deviceType_;
    }

    @Override
    public DiscoveryStrategy2 getDiscoveryStrategy() {
        DiscoveryStrategy2 discoveryStrategy2ForNumber = DiscoveryStrategy2.forNumber(this.discoveryStrategy_);
        return discoveryStrategy2ForNumber == null ? DiscoveryStrategy2.UNRECOGNIZED : discoveryStrategy2ForNumber;
    }

    @Override
    public int getDiscoveryStrategyValue() {
        return this.discoveryStrategy_;
    }

    @Override
    public long getDurationMillis() {
        return this.durationMillis_;
    }

    @Override
    public Parser<ScanRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public ScanMode getScanMode() {
        ScanMode scanModeForNumber = ScanMode.forNumber(this.scanMode_);
        return scanModeForNumber == null ? ScanMode.UNRECOGNIZED : scanModeForNumber;
    }

    @Override
    public int getScanModeValue() {
        return this.scanMode_;
    }

    /**
     * Sums the size of each field that writeTo will emit and caches it in memoizedSize, -1 meaning
     * not yet known. For example, device types [1, 300] take 1 and 2 varint bytes, so dataSize is
     * 3, and the tag and length prefix add 2 more, giving 5 bytes.
     */
    @Override
    public int getSerializedSize() {
        int serializedSize;
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        if (GeneratedMessageV3.isStringEmpty(this.clientId_)) {
            serializedSize = 0;
        } else {
            serializedSize = GeneratedMessageV3.computeStringSize(1, this.clientId_) + 0;
        }
        // The strategy is left out only when it equals BLE's number; writeTo uses the same test,
        // so size and output agree.
        if (this.discoveryStrategy_ != DiscoveryStrategy2.BLE.getNumber()) {
            serializedSize += CodedOutputStream.computeEnumSize(2, this.discoveryStrategy_);
        }
        int dataSize = 0;
        for (int i = 0; i < this.deviceType_.size(); i++) {
            dataSize += CodedOutputStream.computeInt32SizeNoTag(this.deviceType_.getInt(i));
        }
        int totalSize = serializedSize + dataSize;
        // Adds one byte for tag 26 plus the varint length of dataSize, only when the list is
        // non-empty, because an empty list is written as nothing.
        if (!getDeviceTypeList().isEmpty()) {
            totalSize = totalSize + 1 + CodedOutputStream.computeInt32SizeNoTag(dataSize);
        }
        // Stored so writeTo can write the same length prefix without a second pass over the list.
        this.deviceTypeMemoizedSerializedSize = dataSize;
        if (this.scanMode_ != ScanMode.SCAN_MODE_LOW_POWER.getNumber()) {
            totalSize += CodedOutputStream.computeEnumSize(4, this.scanMode_);
        }
        long durationMillis = this.durationMillis_;
        if (durationMillis != 0) {
            totalSize += CodedOutputStream.computeInt64Size(5, durationMillis);
        }
        // Unknown fields are counted so that data kept from parsing is written back.
        int result = totalSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = result;
        return result;
    }

    /**
     * Computed once and cached in memoizedHashCode; each field is mixed in with its field number,
     * and device types only when the list is non-empty.
     */
    @Override
    public int hashCode() {
        int memoized = this.memoizedHashCode;
        if (memoized != 0) {
            return memoized;
        }
        int hashCode = ((getDescriptor().hashCode() + 779) * 37 + 1) * 53;
        int hash = ((getClientId().hashCode() + hashCode) * 37 + 2) * 53 + this.discoveryStrategy_;
        if (getDeviceTypeCount() > 0) {
            hash = getDeviceTypeList().hashCode() + androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 3, 53);
        }
        int scanModeHash = androidx.datastore.preferences.protobuf.SharedSteps.hashStep(androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 4, 53), this.scanMode_, 37, 5, 53);
        int result = getUnknownFields().hashCode() + (Internal.hashLong(getDurationMillis()) + scanModeHash) * 29;
        this.memoizedHashCode = result;
        return result;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceProto.scanRequestFieldAccessorTable.ensureFieldAccessorsInitialized(ScanRequest.class, Builder.class);
    }

    /**
     * Caches true on first call; there are no required fields to check, so it never stores 0.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new ScanRequest();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Copies this message's non-default fields into a new Builder, so editing the builder never
     * changes this message.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * Writes fields in field number order, leaving out default ones, with the same conditions
     * getSerializedSize uses to count bytes.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Must run first: it fills deviceTypeMemoizedSerializedSize, which the packed length
        // prefix below depends on.
        getSerializedSize();
        if (!GeneratedMessageV3.isStringEmpty(this.clientId_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.clientId_);
        }
        if (this.discoveryStrategy_ != DiscoveryStrategy2.BLE.getNumber()) {
            codedOutputStream.writeEnum(2, this.discoveryStrategy_);
        }
        if (getDeviceTypeList().size() > 0) {
            // Tag 26 is field 3 with wire type 2, followed by the cached byte length of the packed
            // values.
            codedOutputStream.writeUInt32NoTag(26);
            codedOutputStream.writeUInt32NoTag(this.deviceTypeMemoizedSerializedSize);
        }
        // Values follow with no tags of their own; an empty list writes nothing here.
        for (int i = 0; i < this.deviceType_.size(); i++) {
            codedOutputStream.writeInt32NoTag(this.deviceType_.getInt(i));
        }
        if (this.scanMode_ != ScanMode.SCAN_MODE_LOW_POWER.getNumber()) {
            codedOutputStream.writeEnum(4, this.scanMode_);
        }
        long durationMillis = this.durationMillis_;
        if (durationMillis != 0) {
            codedOutputStream.writeInt64(5, durationMillis);
        }
        // Unknown fields go last, after the known fields.
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Returns a builder already holding a copy of the given message's fields, which setters can
     * then change.
     */
    public static Builder newBuilder(ScanRequest scanRequest) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(scanRequest);
    }

    public static ScanRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static ScanRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    @Override
    public ScanRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The byte and buffer forms throw InvalidProtocolBufferException for malformed input, carrying
     * the partly read message.
     */
    public static ScanRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static ScanRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static ScanRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static ScanRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static ScanRequest parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    /**
     * Stream forms report both read errors and malformed data as IOException.
     */
    public static ScanRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static ScanRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static ScanRequest parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }
}
