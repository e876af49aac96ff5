/*
 * Holds one device record of seven fields as an immutable protocol buffer message: name, key type,
 * custom bytes, device type, active trigger mode, model id and link type. It comes with a mutable
 * builder and a link-type enum. Every static parse method goes through PARSER, which runs the
 * builder's stream mergeFrom over the tagged fields; buildPartial then copies each field the
 * builder marked in its bit mask into a new message. Output goes through writeTo, whose byte count
 * getSerializedSize computes first; both skip any field that holds its zero or empty default.
 * Size, hash and initialization state are memoized on the message, which works because a built
 * message's field values do not change.
 */
package connection.scp;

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
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class DeviceInfo2 extends GeneratedMessageV3 implements DeviceInfoOrBuilder2 {
    /**
     * Field numbers are the wire keys: a number shifted left three bits and combined with the wire
     * type gives the tag the builder's stream mergeFrom matches. For example, DEVICENAME 1 with
     * length-delimited type 2 gives tag 10.
     */
    public static final int ACTIVETRIGGERMODE_FIELD_NUMBER = 5;
    public static final int CUSTOMDATA_FIELD_NUMBER = 3;
    public static final int DEVICENAME_FIELD_NUMBER = 1;
    public static final int DEVICETYPE_FIELD_NUMBER = 4;
    public static final int KEYTYPE_FIELD_NUMBER = 2;
    public static final int LINKTYPE_FIELD_NUMBER = 7;
    public static final int MODELID_FIELD_NUMBER = 6;
    private static final long serialVersionUID = 0;
    private int activeTriggerMode_;
    private ByteString customData_;
    /**
     * Holds either a String or a ByteString of the same text; the getters replace it with
     * whichever form was last requested, and volatile makes that replacement visible to other
     * threads reading the field.
     */
    private volatile Object deviceName_;
    private int deviceType_;
    private int keyType_;
    private int linkType_;
    /**
     * Memo for isInitialized: -1 means not yet checked and 1 means checked and initialized.
     */
    private byte memoizedIsInitialized;
    private volatile Object modelId_;
    /**
     * Shared all-default message: newBuilder starts from it, and toBuilder treats it as the one
     * case that needs no merge.
     */
    private static final DeviceInfo2 DEFAULT_INSTANCE = new DeviceInfo2();
    /**
     * Parses by merging the input into a fresh builder. On any failure, the fields read so far are
     * packed by buildPartial and attached to the thrown InvalidProtocolBufferException, so a
     * caller can still inspect the partial message.
     */
    private static final Parser<DeviceInfo2> PARSER = new AbstractParser<DeviceInfo2>() {
        @Override
        public DeviceInfo2 parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            DeviceInfoBuilder builder = DeviceInfo2.newBuilder();
            try {
                builder.mergeFrom(codedInputStream, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                // A missing-field exception is converted so that every failure leaves this method
                // as InvalidProtocolBufferException, like the plain IOException case below.
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };

    /**
     * Used by buildPartial: every field starts at its default here, and the builder then
     * overwrites only the fields it marked as set.
     */
    private DeviceInfo2(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.deviceName_ = "";
        this.keyType_ = 0;
        this.customData_ = ByteString.EMPTY;
        this.deviceType_ = 0;
        this.activeTriggerMode_ = 0;
        this.modelId_ = "";
        this.linkType_ = 0;
        this.memoizedIsInitialized = (byte) -1;
    }

    public static DeviceInfo2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ScpProto.internal_static_DeviceInfo2_descriptor;
    }

    public static DeviceInfoBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * The prototype is applied with the builder's mergeFrom, so only its non-default fields are
     * copied; the rest already match because the builder starts empty.
     */
    public static DeviceInfoBuilder newBuilder(DeviceInfo2 deviceInfo2) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(deviceInfo2);
    }

    /**
     * Reads a varint length prefix, then exactly that many bytes as one message, so several
     * messages can be read one after another from the same stream.
     */
    public static DeviceInfo2 parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static DeviceInfo2 parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static Parser<DeviceInfo2> parser() {
        return PARSER;
    }

    /**
     * Compares every field and the unknown fields. Link type is compared by raw number, so two
     * messages holding different unlisted numbers are unequal even though both report
     * UNRECOGNIZED. Objects of other types fall back to the superclass comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceInfo2)) {
            return super.equals(obj);
        }
        DeviceInfo2 deviceInfo2 = (DeviceInfo2) obj;
        return getDeviceName().equals(deviceInfo2.getDeviceName()) && getKeyType() == deviceInfo2.getKeyType() && getCustomData().equals(deviceInfo2.getCustomData()) && getDeviceType() == deviceInfo2.getDeviceType() && getActiveTriggerMode() == deviceInfo2.getActiveTriggerMode() && getModelId().equals(deviceInfo2.getModelId()) && this.linkType_ == deviceInfo2.linkType_ && getUnknownFields().equals(deviceInfo2.getUnknownFields());
    }

    @Override
    public int getActiveTriggerMode() {
        return this.activeTriggerMode_;
    }

    @Override
    public ByteString getCustomData() {
        return this.customData_;
    }

    /**
     * If the field still holds bytes from parsing, they are decoded as UTF-8 once and the String
     * is stored back in the field, so later calls return it without decoding again.
     */
    @Override
    public String getDeviceName() {
        Object obj = this.deviceName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.deviceName_ = stringUtf8;
        return stringUtf8;
    }

    /**
     * Inverse of getDeviceName: a String is encoded to UTF-8 once and the ByteString replaces it
     * in the field, which is the form writeTo and size calculation can reuse.
     */
    @Override
    public ByteString getDeviceNameBytes() {
        Object obj = this.deviceName_;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.deviceName_ = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    @Override
    public int getDeviceType() {
        return this.deviceType_;
    }

    @Override
    public DeviceInfo2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public int getKeyType() {
        return this.keyType_;
    }

    /**
     * Numbers outside 0 to 4, which parsing or setLinkTypeValue can store, map to UNRECOGNIZED.
     * For a stored 9, this returns UNRECOGNIZED while getLinkTypeValue still returns 9.
     */
    @Override
    public LinkType getLinkType() {
        LinkType forNumber = LinkType.forNumber(this.linkType_);
        return forNumber == null ? LinkType.UNRECOGNIZED : forNumber;
    }

    @Override
    public int getLinkTypeValue() {
        return this.linkType_;
    }

    /**
     * Same lazy decode and cache as getDeviceName, applied to the model id field.
     */
    @Override
    public String getModelId() {
        Object obj = this.modelId_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.modelId_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getModelIdBytes() {
        Object obj = this.modelId_;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.modelId_ = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    @Override
    public Parser<DeviceInfo2> getParserForType() {
        return PARSER;
    }

    /**
     * A memoizedSize of -1 means not yet computed. Each field adds its tag and payload only when
     * it differs from its default. For example, a message with only keyType 5 set measures 2
     * bytes: one tag byte (16) and one varint byte for 5.
     */
    @Override
    public int getSerializedSize() {
        int serializedSize;
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        // isStringEmpty accepts both the String and the ByteString form the field may hold.
        if (isStringEmpty(this.deviceName_)) {
            serializedSize = 0;
        } else {
            serializedSize = GeneratedMessageV3.computeStringSize(1, this.deviceName_) + 0;
        }
        int i2 = this.keyType_;
        if (i2 != 0) {
            serializedSize += CodedOutputStream.computeInt32Size(2, i2);
        }
        if (!this.customData_.isEmpty()) {
            serializedSize += CodedOutputStream.computeBytesSize(3, this.customData_);
        }
        int i3 = this.deviceType_;
        if (i3 != 0) {
            serializedSize += CodedOutputStream.computeInt32Size(4, i3);
        }
        int i4 = this.activeTriggerMode_;
        if (i4 != 0) {
            serializedSize += CodedOutputStream.computeInt32Size(5, i4);
        }
        if (!isStringEmpty(this.modelId_)) {
            serializedSize += GeneratedMessageV3.computeStringSize(6, this.modelId_);
        }
        // P2P is number 0, the enum default, so a P2P link type adds no bytes; any other number,
        // including an unlisted one, is counted.
        if (this.linkType_ != LinkType.P2P.getNumber()) {
            serializedSize += CodedOutputStream.computeEnumSize(7, this.linkType_);
        }
        // Unknown fields kept from parsing are counted too, so re-serializing a parsed message
        // writes them back out.
        int serializedSize2 = getUnknownFields().getSerializedSize() + serializedSize;
        this.memoizedSize = serializedSize2;
        return serializedSize2;
    }

    /**
     * Starts from the descriptor hash plus 779. For each field in number order, it multiplies by
     * 37, adds the field number, multiplies by 53 and adds the field's hash; int fields add their
     * value. The total is multiplied by 29 and the unknown fields' hash is added. Zero in
     * memoizedHashCode means not computed, so a result of exactly 0 is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hashCode = getUnknownFields().hashCode() + ((((((getModelId().hashCode() + ((((getActiveTriggerMode() + ((((getDeviceType() + ((((getCustomData().hashCode() + ((((getKeyType() + ((((getDeviceName().hashCode() + ((((getDescriptor().hashCode() + 779) * 37) + 1) * 53)) * 37) + 2) * 53)) * 37) + 3) * 53)) * 37) + 4) * 53)) * 37) + 5) * 53)) * 37) + 6) * 53)) * 37) + 7) * 53) + this.linkType_) * 29);
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return ScpProto.internal_static_DeviceInfo2_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceInfo2.class, DeviceInfoBuilder.class);
    }

    /**
     * No field is checked, so the first call stores 1 and every call returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public DeviceInfoBuilder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new DeviceInfo2();
    }

    @Override
    public DeviceInfoBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new DeviceInfoBuilder(builderParent);
    }

    /**
     * The default instance has nothing to copy, so it gets a plain empty builder; any other
     * message is copied in through mergeFrom.
     */
    @Override
    public DeviceInfoBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new DeviceInfoBuilder() : new DeviceInfoBuilder().mergeFrom(this);
    }

    public static DeviceInfo2 parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DeviceInfo2 parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    /**
     * Writes fields in ascending field number and skips defaults under the same tests as
     * getSerializedSize. The two must stay in step, because the library's toByteArray allocates
     * exactly getSerializedSize bytes before calling this method.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!isStringEmpty(this.deviceName_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.deviceName_);
        }
        int i = this.keyType_;
        if (i != 0) {
            codedOutputStream.writeInt32(2, i);
        }
        if (!this.customData_.isEmpty()) {
            codedOutputStream.writeBytes(3, this.customData_);
        }
        int i2 = this.deviceType_;
        if (i2 != 0) {
            codedOutputStream.writeInt32(4, i2);
        }
        int i3 = this.activeTriggerMode_;
        if (i3 != 0) {
            codedOutputStream.writeInt32(5, i3);
        }
        if (!isStringEmpty(this.modelId_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 6, this.modelId_);
        }
        if (this.linkType_ != LinkType.P2P.getNumber()) {
            codedOutputStream.writeEnum(7, this.linkType_);
        }
        // Unknown fields go last, after all known fields, in the form they were parsed.
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Builds the all-default message used for DEFAULT_INSTANCE and by newInstance.
     */
    private DeviceInfo2() {
        this.deviceName_ = "";
        this.keyType_ = 0;
        this.customData_ = ByteString.EMPTY;
        this.deviceType_ = 0;
        this.activeTriggerMode_ = 0;
        this.modelId_ = "";
        this.linkType_ = 0;
        this.memoizedIsInitialized = (byte) -1;
        this.deviceName_ = "";
        this.customData_ = ByteString.EMPTY;
        this.modelId_ = "";
        this.linkType_ = 0;
    }

    public static DeviceInfo2 parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static DeviceInfo2 parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static DeviceInfo2 parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static DeviceInfo2 parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static DeviceInfo2 parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr);
    }

    public static DeviceInfo2 parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr, extensionRegistryLite);
    }

    public static DeviceInfo2 parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static DeviceInfo2 parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Wire numbers 0 to 4 name the link types. UNRECOGNIZED (-1) stands for any other number read
     * from the wire and has no number of its own.
     */
    public enum LinkType implements ProtocolMessageEnum {
        P2P(0),
        WLAN(1),
        CLOUD(2),
        USB(3),
        SPP(4),
        UNRECOGNIZED(-1);
        
        public static final int CLOUD_VALUE = 2;
        public static final int P2P_VALUE = 0;
        public static final int SPP_VALUE = 4;
        public static final int USB_VALUE = 3;
        public static final int WLAN_VALUE = 1;
        private final int value;
        /**
         * Lets the library turn wire numbers into constants; it delegates to forNumber, so
         * unlisted numbers yield null.
         */
        private static final Internal.EnumLiteMap<LinkType> internalValueMap = new Internal.EnumLiteMap<LinkType>() {
            @Override
            public LinkType findValueByNumber(int i) {
                return LinkType.forNumber(i);
            }
        };
        /**
         * Indexed by descriptor index in valueOf, which relies on the constants being declared in
         * the same order as the descriptor's values.
         */
        private static final LinkType[] VALUES = values();

        LinkType(int i) {
            this.value = i;
        }

        /**
         * Returns null for every number other than 0 to 4, including -1, so UNRECOGNIZED is never
         * returned here; callers substitute it themselves.
         */
        public static LinkType forNumber(int i) {
            if (i == 0) {
                return P2P;
            }
            if (i == 1) {
                return WLAN;
            }
            if (i == 2) {
                return CLOUD;
            }
            if (i == 3) {
                return USB;
            }
            if (i != 4) {
                return null;
            }
            return SPP;
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return DeviceInfo2.getDescriptor().getEnumTypes().get(0);
        }

        public static Internal.EnumLiteMap<LinkType> internalGetValueMap() {
            return internalValueMap;
        }

        @Deprecated
        public static LinkType valueOf(int i) {
            return forNumber(i);
        }

        /**
         * Rejects a descriptor belonging to another enum type. Index -1 gives UNRECOGNIZED; any
         * other index picks the constant at that position in VALUES.
         */
        public static LinkType valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
            if (enumValueDescriptor.getType() == getDescriptor()) {
                return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
            }
            throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * UNRECOGNIZED has no wire number, so asking for it throws; setLinkType, which calls this,
         * therefore fails for UNRECOGNIZED.
         */
        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        /**
         * Uses ordinal() as the descriptor index, which holds only while declaration order matches
         * the descriptor's value order.
         */
        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            if (this != UNRECOGNIZED) {
                return getDescriptor().getValues().get(ordinal());
            }
            throw new IllegalStateException("Can't get the descriptor of an unrecognized enum value.");
        }
    }

    /**
     * Mutable form of the message: setters and parsing store values here, and buildPartial copies
     * the marked ones into a new DeviceInfo2.
     */
    public static final class DeviceInfoBuilder extends GeneratedMessageV3.Builder<DeviceInfoBuilder> implements DeviceInfoOrBuilder2 {
        private int activeTriggerMode_;
        /**
         * One bit per field, marking which fields were set: 1 deviceName, 2 keyType, 4 customData,
         * 8 deviceType, 16 activeTriggerMode, 32 modelId and 64 linkType.
         */
        private int bitField0_;
        private int deviceType_;
        private Object deviceName_ = "";
        private int keyType_ = 0;
        private ByteString customData_ = ByteString.EMPTY;
        private Object modelId_ = "";
        private int linkType_ = 0;

        private DeviceInfoBuilder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
        }

        /**
         * Copies only fields whose bit is set; unmarked fields keep the defaults the message
         * constructor gave them. With bitField0_ equal to 6, for instance, only keyType and
         * customData are copied.
         */
        private void buildPartial0(DeviceInfo2 deviceInfo2) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                deviceInfo2.deviceName_ = this.deviceName_;
            }
            if ((i & 2) != 0) {
                deviceInfo2.keyType_ = this.keyType_;
            }
            if ((i & 4) != 0) {
                deviceInfo2.customData_ = this.customData_;
            }
            if ((i & 8) != 0) {
                deviceInfo2.deviceType_ = this.deviceType_;
            }
            if ((i & 16) != 0) {
                deviceInfo2.activeTriggerMode_ = this.activeTriggerMode_;
            }
            if ((i & 32) != 0) {
                deviceInfo2.modelId_ = this.modelId_;
            }
            if ((i & 64) != 0) {
                deviceInfo2.linkType_ = this.linkType_;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ScpProto.internal_static_DeviceInfo2_descriptor;
        }

        public DeviceInfoBuilder clearActiveTriggerMode() {
            // -17 is ~16, so this clears only the activeTriggerMode bit and leaves the other marks
            // intact.
            this.bitField0_ &= -17;
            this.activeTriggerMode_ = 0;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder clearCustomData() {
            // -5 is ~4, clearing only the customData bit; the value returns to the default
            // instance's empty bytes.
            this.bitField0_ &= -5;
            this.customData_ = DeviceInfo2.getDefaultInstance().getCustomData();
            onChanged();
            return this;
        }

        public DeviceInfoBuilder clearDeviceName() {
            // The default instance's name is empty, so the field returns to "" while its bit is
            // cleared.
            this.deviceName_ = DeviceInfo2.getDefaultInstance().getDeviceName();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder clearDeviceType() {
            this.bitField0_ &= -9;
            this.deviceType_ = 0;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder clearKeyType() {
            // -3 is ~2, clearing only the keyType bit.
            this.bitField0_ &= -3;
            this.keyType_ = 0;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder clearLinkType() {
            // -65 is ~64, clearing only the linkType bit; 0 is P2P.
            this.bitField0_ &= -65;
            this.linkType_ = 0;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder clearModelId() {
            this.modelId_ = DeviceInfo2.getDefaultInstance().getModelId();
            this.bitField0_ &= -33;
            onChanged();
            return this;
        }

        @Override
        public int getActiveTriggerMode() {
            return this.activeTriggerMode_;
        }

        @Override
        public ByteString getCustomData() {
            return this.customData_;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return ScpProto.internal_static_DeviceInfo2_descriptor;
        }

        /**
         * Same lazy UTF-8 decode and cache as the message getter, working on the builder's own
         * field.
         */
        @Override
        public String getDeviceName() {
            Object obj = this.deviceName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.deviceName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDeviceNameBytes() {
            Object obj = this.deviceName_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.deviceName_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public int getDeviceType() {
            return this.deviceType_;
        }

        @Override
        public int getKeyType() {
            return this.keyType_;
        }

        @Override
        public LinkType getLinkType() {
            LinkType forNumber = LinkType.forNumber(this.linkType_);
            return forNumber == null ? LinkType.UNRECOGNIZED : forNumber;
        }

        @Override
        public int getLinkTypeValue() {
            return this.linkType_;
        }

        @Override
        public String getModelId() {
            Object obj = this.modelId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.modelId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getModelIdBytes() {
            Object obj = this.modelId_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.modelId_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ScpProto.internal_static_DeviceInfo2_fieldAccessorTable.ensureFieldAccessorsInitialized(DeviceInfo2.class, DeviceInfoBuilder.class);
        }

        /**
         * The message declares no required fields, so a builder is always complete.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        public DeviceInfoBuilder setActiveTriggerMode(int i) {
            this.activeTriggerMode_ = i;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder setCustomData(ByteString byteString) {
            // Calling getClass on the argument makes a null value fail with NullPointerException
            // before anything is stored or marked.
            byteString.getClass();
            this.customData_ = byteString;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder setDeviceName(String str) {
            str.getClass();
            this.deviceName_ = str;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Bytes that are not valid UTF-8 are rejected with IllegalArgumentException, so
         * getDeviceName can decode them later. Valid bytes are stored as they are, without
         * conversion.
         */
        public DeviceInfoBuilder setDeviceNameBytes(ByteString byteString) {
            byteString.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.deviceName_ = byteString;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder setDeviceType(int i) {
            this.deviceType_ = i;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder setKeyType(int i) {
            this.keyType_ = i;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        /**
         * Stores the constant's wire number. UNRECOGNIZED has none, so passing it throws from
         * getNumber; setLinkTypeValue is the way to store an unlisted number.
         */
        public DeviceInfoBuilder setLinkType(LinkType linkType) {
            linkType.getClass();
            this.bitField0_ |= 64;
            this.linkType_ = linkType.getNumber();
            onChanged();
            return this;
        }

        /**
         * Accepts any int. For example, 9 is kept and written to the wire, while getLinkType
         * reports UNRECOGNIZED for it.
         */
        public DeviceInfoBuilder setLinkTypeValue(int i) {
            this.linkType_ = i;
            this.bitField0_ |= 64;
            onChanged();
            return this;
        }

        public DeviceInfoBuilder setModelId(String str) {
            str.getClass();
            this.modelId_ = str;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * Same UTF-8 check as setDeviceNameBytes, for the model id field.
         */
        public DeviceInfoBuilder setModelIdBytes(ByteString byteString) {
            byteString.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(byteString);
            this.modelId_ = byteString;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        @Override
        public DeviceInfoBuilder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
            return super.addRepeatedField(fieldDescriptor, obj);
        }

        /**
         * Because isInitialized is always true for this message, this returns the same result as
         * buildPartial; the check only matters if required fields exist.
         */
        @Override
        public DeviceInfo2 build() {
            DeviceInfo2 buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
        }

        /**
         * Each call creates a new message, so later builder changes do not affect messages already
         * built. When no bits are set, the copy step is skipped and the result equals the default
         * instance in value.
         */
        @Override
        public DeviceInfo2 buildPartial() {
            DeviceInfo2 deviceInfo2 = new DeviceInfo2(this);
            if (this.bitField0_ != 0) {
                buildPartial0(deviceInfo2);
            }
            onBuilt();
            return deviceInfo2;
        }

        @Override
        public DeviceInfoBuilder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        @Override
        public DeviceInfoBuilder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        @Override
        public DeviceInfoBuilder clone() {
            return super.clone();
        }

        @Override
        public DeviceInfo2 getDefaultInstanceForType() {
            return DeviceInfo2.getDefaultInstance();
        }

        /**
         * A DeviceInfo2 takes the typed field-by-field merge; any other message goes to the
         * library's descriptor-based merge.
         */
        @Override
        public DeviceInfoBuilder mergeFrom(Message message) {
            if (message instanceof DeviceInfo2) {
                return mergeFrom((DeviceInfo2) message);
            }
            super.mergeFrom(message);
            return this;
        }

        @Override
        public DeviceInfoBuilder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
            return super.setField(fieldDescriptor, obj);
        }

        @Override
        public DeviceInfoBuilder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
            return super.setRepeatedField(fieldDescriptor, i, obj);
        }

        @Override
        public final DeviceInfoBuilder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final DeviceInfoBuilder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * super.clear also drops the unknown fields. Zeroing the bit mask means a following
         * buildPartial copies nothing and yields an all-default message.
         */
        @Override
        public DeviceInfoBuilder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.deviceName_ = "";
            this.keyType_ = 0;
            this.customData_ = ByteString.EMPTY;
            this.deviceType_ = 0;
            this.activeTriggerMode_ = 0;
            this.modelId_ = "";
            this.linkType_ = 0;
            return this;
        }

        private DeviceInfoBuilder() {
        }

        /**
         * Overwrites only the fields that hold non-default values in the argument, so a merge can
         * never reset a field. A builder holding keyType 3, merged with a message whose keyType is
         * 0, keeps 3. Unknown fields are merged into the builder's set, not replaced.
         */
        public DeviceInfoBuilder mergeFrom(DeviceInfo2 deviceInfo2) {
            // Merging the default instance would change nothing, so it returns at once.
            if (deviceInfo2 == DeviceInfo2.getDefaultInstance()) {
                return this;
            }
            if (!deviceInfo2.getDeviceName().isEmpty()) {
                // Copies the raw field (String or ByteString) instead of the decoded string,
                // avoiding a conversion.
                this.deviceName_ = deviceInfo2.deviceName_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (deviceInfo2.getKeyType() != 0) {
                setKeyType(deviceInfo2.getKeyType());
            }
            if (deviceInfo2.getCustomData() != ByteString.EMPTY) {
                setCustomData(deviceInfo2.getCustomData());
            }
            if (deviceInfo2.getDeviceType() != 0) {
                setDeviceType(deviceInfo2.getDeviceType());
            }
            if (deviceInfo2.getActiveTriggerMode() != 0) {
                setActiveTriggerMode(deviceInfo2.getActiveTriggerMode());
            }
            if (!deviceInfo2.getModelId().isEmpty()) {
                this.modelId_ = deviceInfo2.modelId_;
                this.bitField0_ |= 32;
                onChanged();
            }
            // Compares the raw number, so an unlisted link-type number is copied as well; only P2P
            // (0) is skipped.
            if (deviceInfo2.linkType_ != 0) {
                setLinkTypeValue(deviceInfo2.getLinkTypeValue());
            }
            mergeUnknownFields(deviceInfo2.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public DeviceInfoBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Fails with NullPointerException on a null registry before any input is read.
            extensionRegistryLite.getClass();
            boolean z = false;
            while (!z) {
                try {
                    try {
                        // Reads one tag at a time until the end of input. Each case overwrites its
                        // field and sets its bit, so when a field appears twice the last value
                        // wins.
                        int readTag = codedInputStream.readTag();
                        // Tag 0 marks the end of input; an unknown field that cannot be parsed also ends reading.
                        if (readTag != 0) {
                            // 10 is field 1 with wire type 2 (length-delimited). The rest follow
                            // the same rule: 16, 32, 40 and 56 are fields 2, 4, 5 and 7 as
                            // varints, and 26 and 50 are fields 3 and 6, length-delimited.
                            // readStringRequireUtf8 throws on invalid UTF-8.
                            if (readTag == 10) {
                                this.deviceName_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                                continue;
                            } else if (readTag == 16) {
                                this.keyType_ = codedInputStream.readInt32();
                                this.bitField0_ |= 2;
                                continue;
                            } else if (readTag == 26) {
                                this.customData_ = codedInputStream.readBytes();
                                this.bitField0_ |= 4;
                                continue;
                            } else if (readTag == 32) {
                                this.deviceType_ = codedInputStream.readInt32();
                                this.bitField0_ |= 8;
                                continue;
                            } else if (readTag == 40) {
                                this.activeTriggerMode_ = codedInputStream.readInt32();
                                this.bitField0_ |= 16;
                                continue;
                            } else if (readTag == 50) {
                                this.modelId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 32;
                                continue;
                            } else if (readTag != 56) {
                                // Unmatched tags are stored in the builder's unknown field set; a
                                // false return ends reading in the same way as tag 0.
                                if (super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    continue;
                                }
                            } else {
                                // readEnum returns the raw number, so values outside the enum are
                                // kept and later reported as UNRECOGNIZED.
                                this.linkType_ = codedInputStream.readEnum();
                                this.bitField0_ |= 64;
                                continue;
                            }
                        }
                        z = true;
                    } catch (InvalidProtocolBufferException e) {
                        // If the protobuf exception only wraps a plain IOException, that
                        // IOException is thrown in its place.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e) {
                    // Fields read before the failure remain in the builder, which is what lets
                    // PARSER attach a partial message. onChanged still runs before the exception
                    // propagates.
                    onChanged();
                    throw e;
                }
            }
            onChanged();
            return this;
        }
    }
}
