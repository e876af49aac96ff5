/*
 * A protobuf message describing one device, with fifteen scalar, string, enum and repeated-int
 * fields, plus its mutable Builder and a shared PARSER. Parsing runs through PARSER, which feeds
 * bytes into Builder.mergeFrom(CodedInputStream) and then freezes the builder with buildPartial.
 * Messages are immutable once built: string fields hold either a String or a ByteString and switch
 * form lazily on first access, and size and hash codes are computed once and cached. Serialization
 * needs getSerializedSize to run before writeTo, because the packed connected-types length prefix
 * is stored as a side effect of the size pass.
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
import java.util.Objects;

/**
 * Immutable value object; every field left at its default is omitted from the wire and ignored by
 * the builder merge, so a default value and an absent one cannot be told apart.
 */
public final class DeviceInfo3 extends GeneratedMessageV3 implements DeviceInfoOrBuilder2 {
    /**
     * Field numbers on the wire; a tag is the field number shifted left three bits plus the wire
     * type, so field 10 as a varint reads as tag 80 in the parse switch.
     */
    public static final int ABILITY_FIELD_NUMBER = 10;
    public static final int ACCOUNTSTATE_FIELD_NUMBER = 6;
    public static final int CONNECTEDTYPES_FIELD_NUMBER = 9;
    public static final int DEVICEIP_FIELD_NUMBER = 13;
    public static final int DEVICESTATE_FIELD_NUMBER = 5;
    public static final int DEVICETYPE_FIELD_NUMBER = 1;
    public static final int DISCOVERYSTRATEGY_FIELD_NUMBER = 12;
    public static final int DISPLAYNAME_FIELD_NUMBER = 3;
    public static final int ISSENSELESSSWITCHON_FIELD_NUMBER = 7;
    public static final int MODELID_FIELD_NUMBER = 11;
    public static final int PROTOCOLDEVICEID_FIELD_NUMBER = 2;
    public static final int PROTOCOLVERSION_FIELD_NUMBER = 8;
    public static final int TEMPID_FIELD_NUMBER = 4;
    public static final int USEDLOCALIP_FIELD_NUMBER = 15;
    public static final int VLINKTYPE_FIELD_NUMBER = 14;
    private static final long serialVersionUID = 0;
    /**
     * Each scalar starts at zero or false, which is also the value that writeTo leaves out.
     */
    private int ability_ = 0;
    private int accountState_ = 0;
    /**
     * Byte length of the packed connected-types payload, without its tag or length prefix; -1
     * until getSerializedSize has run, and writeTo reads it as the length prefix.
     */
    private int connectedTypesMemoizedSerializedSize = -1;
    /**
     * Repeated int32 values for field 9, written in packed form; once the message is built this
     * list is shared with the builder it came from and has been made immutable.
     */
    private Internal.IntList connectedTypes_ = GeneratedMessageV3.emptyIntList();
    private int deviceState_ = 0;
    private int deviceType_ = 0;
    private int discoveryStrategy_ = 0;
    /**
     * The string fields hold either a String or a ByteString; the getters convert between the two
     * on demand and cache the result, and volatile makes the swapped reference visible to other
     * threads.
     */
    private volatile Object displayName_ = "";
    private volatile Object deviceIp_ = "";
    private boolean isSenselessSwitchOn_ = false;
    /**
     * Tri-state cache for isInitialized: -1 not yet computed, 1 computed as true.
     */
    private byte memoizedIsInitialized = -1;
    private volatile Object modelId_ = "";
    private volatile Object protocolDeviceId_ = "";
    private int protocolVersion_ = 0;
    private volatile Object tempId_ = "";
    private int vLinkType_ = 0;
    private volatile Object usedLocalIp_ = "";
    /**
     * Single shared all-defaults instance; newBuilder and toBuilder start from it, and mergeFrom
     * uses identity with it to skip work.
     */
    private static final DeviceInfo3 DEFAULT_INSTANCE;
    /**
     * Parser used by every static parseFrom and parseDelimitedFrom overload; it is created in the
     * static block below.
     */
    private static final Parser<DeviceInfo3> PARSER;

    /**
     * The descriptor lives in DeviceProto; reflection-based protobuf operations such as the
     * inherited setField go through it and the accessor table.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return DeviceProto.deviceInfoDescriptor;
    }

    @Override
    public int getAbility() {
        return this.ability_;
    }

    @Override
    public int getAccountStateValue() {
        return this.accountState_;
    }

    /**
     * Reads straight from the backing int list, so an index outside 0 to count minus one fails
     * there.
     */
    @Override
    public int getConnectedTypes(int index) {
        return this.connectedTypes_.getInt(index);
    }

    @Override
    public int getConnectedTypesCount() {
        return this.connectedTypes_.size();
    }

    /**
     * Returns the backing list itself rather than a copy; when it came from a builder,
     * buildPartial0 made it immutable first.
     */
    @Override
    public List<Integer> getConnectedTypesList() {
        return this.connectedTypes_;
    }

    /**
     * On the first call after parsing or a bytes setter the field holds a ByteString; it is
     * decoded as UTF-8 once and the String replaces it, so later calls return the cached String.
     */
    @Override
    public String getDeviceIp() {
        Object obj = this.deviceIp_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.deviceIp_ = stringUtf8;
        return stringUtf8;
    }

    /**
     * The reverse of getDeviceIp: a String is encoded to UTF-8 once and the ByteString replaces
     * it, which is the form the size and write paths can use directly.
     */
    @Override
    public ByteString getDeviceIpBytes() {
        Object obj = this.deviceIp_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.deviceIp_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public int getDeviceStateValue() {
        return this.deviceState_;
    }

    @Override
    public int getDeviceType() {
        return this.deviceType_;
    }

    @Override
    public int getDiscoveryStrategyValue() {
        return this.discoveryStrategy_;
    }

    /**
     * Same lazy String and ByteString swap as getDeviceIp, applied to field 3.
     */
    @Override
    public String getDisplayName() {
        Object obj = this.displayName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.displayName_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getDisplayNameBytes() {
        Object obj = this.displayName_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.displayName_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public boolean getIsSenselessSwitchOn() {
        return this.isSenselessSwitchOn_;
    }

    /**
     * Same lazy conversion as the other string getters, for field 11.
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
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.modelId_ = copyFromUtf8;
        return copyFromUtf8;
    }

    /**
     * Same lazy conversion, for field 2; equals and hashCode use this String form.
     */
    @Override
    public String getProtocolDeviceId() {
        Object obj = this.protocolDeviceId_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.protocolDeviceId_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getProtocolDeviceIdBytes() {
        Object obj = this.protocolDeviceId_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.protocolDeviceId_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public int getProtocolVersion() {
        return this.protocolVersion_;
    }

    /**
     * Same lazy conversion, for field 4.
     */
    @Override
    public String getTempId() {
        Object obj = this.tempId_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.tempId_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getTempIdBytes() {
        Object obj = this.tempId_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.tempId_ = copyFromUtf8;
        return copyFromUtf8;
    }

    /**
     * Same lazy conversion, for field 15.
     */
    @Override
    public String getUsedLocalIp() {
        Object obj = this.usedLocalIp_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.usedLocalIp_ = stringUtf8;
        return stringUtf8;
    }

    @Override
    public ByteString getUsedLocalIpBytes() {
        Object obj = this.usedLocalIp_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.usedLocalIp_ = copyFromUtf8;
        return copyFromUtf8;
    }

    @Override
    public int getVLinkType() {
        return this.vLinkType_;
    }

    /**
     * Wraps the parser so that stream failures surface as IOException instead of the parser's own
     * exception type.
     */
    public static DeviceInfo3 parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (DeviceInfo3) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static Parser<DeviceInfo3> parser() {
        return PARSER;
    }

    /**
     * Field-by-field value equality; an object that is not a DeviceInfo3 falls back to the
     * inherited comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DeviceInfo3)) {
            return super.equals(obj);
        }
        DeviceInfo3 deviceInfo3 = (DeviceInfo3) obj;
        // Enum fields are compared by their raw int, so two messages holding the same unrecognized
        // number are equal. Strings are compared through the getters, so a ByteString on one side
        // and a String on the other still match when they hold the same text.
        if (getDeviceType() == deviceInfo3.getDeviceType() && getProtocolDeviceId().equals(deviceInfo3.getProtocolDeviceId()) && getDisplayName().equals(deviceInfo3.getDisplayName()) && getTempId().equals(deviceInfo3.getTempId()) && this.deviceState_ == deviceInfo3.deviceState_ && this.accountState_ == deviceInfo3.accountState_ && getIsSenselessSwitchOn() == deviceInfo3.getIsSenselessSwitchOn() && getProtocolVersion() == deviceInfo3.getProtocolVersion() && getConnectedTypesList().equals(deviceInfo3.getConnectedTypesList()) && getAbility() == deviceInfo3.getAbility() && getModelId().equals(deviceInfo3.getModelId()) && this.discoveryStrategy_ == deviceInfo3.discoveryStrategy_ && getDeviceIp().equals(deviceInfo3.getDeviceIp()) && getVLinkType() == deviceInfo3.getVLinkType() && getUsedLocalIp().equals(deviceInfo3.getUsedLocalIp())) {
            // Unknown fields kept from parsing take part in equality, so two messages with equal
            // known fields but different extra wire data are not equal.
            return getUnknownFields().equals(deviceInfo3.getUnknownFields());
        }
        return false;
    }

    /**
     * Maps the stored number to the enum and turns a number with no constant into UNRECOGNIZED;
     * getAccountStateValue returns the raw number instead.
     */
    @Override
    public AccountState getAccountState() {
        AccountState forNumber = AccountState.forNumber(this.accountState_);
        return forNumber == null ? AccountState.UNRECOGNIZED : forNumber;
    }

    @Override
    public DeviceState getDeviceState() {
        DeviceState forNumber = DeviceState.forNumber(this.deviceState_);
        return forNumber == null ? DeviceState.UNRECOGNIZED : forNumber;
    }

    @Override
    public DiscoveryStrategy2 getDiscoveryStrategy() {
        DiscoveryStrategy2 forNumber = DiscoveryStrategy2.forNumber(this.discoveryStrategy_);
        return forNumber == null ? DiscoveryStrategy2.UNRECOGNIZED : forNumber;
    }

    @Override
    public Parser<DeviceInfo3> getParserForType() {
        return PARSER;
    }

    /**
     * Sums the encoded size of every non-default field and caches it in memoizedSize; -1 there
     * means not yet computed. This pass also stores the packed list length that writeTo relies on.
     */
    @Override
    public int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        // A zero device type is skipped, just as writeTo skips it; both paths must apply the same
        // default test or the declared size and the bytes written will disagree.
        int computeInt32Size = this.deviceType_ != 0 ? 0 + CodedOutputStream.computeInt32Size(1, this.deviceType_) : 0;
        if (!GeneratedMessageV3.isStringEmpty(this.protocolDeviceId_)) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(2, this.protocolDeviceId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.displayName_)) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(3, this.displayName_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.tempId_)) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(4, this.tempId_);
        }
        // Enum fields are left out when they equal the constant used here as their default, here
        // DISCOVERED's number; writeTo uses the same comparison.
        if (this.deviceState_ != DeviceState.DISCOVERED.getNumber()) {
            computeInt32Size += CodedOutputStream.computeEnumSize(5, this.deviceState_);
        }
        if (this.accountState_ != AccountState.NO_ACCOUNT.getNumber()) {
            computeInt32Size += CodedOutputStream.computeEnumSize(6, this.accountState_);
        }
        // A boolean is written only when true, taking one tag byte and one value byte.
        boolean z = this.isSenselessSwitchOn_;
        if (z) {
            computeInt32Size += CodedOutputStream.computeBoolSize(7, z);
        }
        int i3 = this.protocolVersion_;
        if (i3 != 0) {
            computeInt32Size += CodedOutputStream.computeInt32Size(8, i3);
        }
        int i4 = 0;
        // Adds up the varint size of each value without tags; for the list [1, 300] that gives 1 +
        // 2 = 3 bytes, while a negative int32 takes 10 bytes.
        while (i2 < this.connectedTypes_.size()) {
            i4 += CodedOutputStream.computeInt32SizeNoTag(this.connectedTypes_.getInt(i2));
            i2++;
        }
        int i5 = computeInt32Size + i4;
        // The tag and the length prefix are added only when the list is non-empty; for [1, 300]
        // the total is 1 tag + 1 length + 3 payload = 5 bytes.
        if (!getConnectedTypesList().isEmpty()) {
            // one byte for the packed field tag plus the varint length prefix
            i5 = i5 + 1 + CodedOutputStream.computeInt32SizeNoTag(i4);
        }
        // Saved even when the list is empty so that writeTo always finds a computed value.
        this.connectedTypesMemoizedSerializedSize = i4;
        int i6 = this.ability_;
        if (i6 != 0) {
            i5 += CodedOutputStream.computeInt32Size(10, i6);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.modelId_)) {
            i5 += GeneratedMessageV3.computeStringSize(11, this.modelId_);
        }
        if (this.discoveryStrategy_ != DiscoveryStrategy2.BLE.getNumber()) {
            i5 += CodedOutputStream.computeEnumSize(12, this.discoveryStrategy_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.deviceIp_)) {
            i5 += GeneratedMessageV3.computeStringSize(13, this.deviceIp_);
        }
        int i7 = this.vLinkType_;
        if (i7 != 0) {
            i5 += CodedOutputStream.computeInt32Size(14, i7);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.usedLocalIp_)) {
            i5 += GeneratedMessageV3.computeStringSize(15, this.usedLocalIp_);
        }
        // Unknown fields kept from parsing are written back out and so count toward the size.
        int serializedSize = i5 + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Cached in memoizedHashCode, where zero means not computed; a hash that really works out to
     * zero is recomputed on every call.
     */
    @Override
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Each field is folded in as (h * 37 + fieldNumber) * 53 plus the field's value hash,
        // starting from the descriptor hash, so both the position and the content of a field
        // affect the result.
        int hashCode = ((getDescriptor().hashCode() + 779) * 37 + 1) * 53;
        hashCode = ((getDeviceType() + hashCode) * 37 + 2) * 53;
        hashCode = ((getProtocolDeviceId().hashCode() + hashCode) * 37 + 3) * 53;
        hashCode = ((getDisplayName().hashCode() + hashCode) * 37 + 4) * 53;
        hashCode = ((getTempId().hashCode() + hashCode) * 37 + 5) * 53;
        hashCode = ((this.deviceState_ + hashCode) * 37 + 6) * 53;
        hashCode = ((this.accountState_ + hashCode) * 37 + 7) * 53;
        hashCode = ((Internal.hashBoolean(getIsSenselessSwitchOn()) + hashCode) * 37 + 8) * 53;
        hashCode = getProtocolVersion() + hashCode;
        // The connected-types list contributes only when it has elements, so an empty list hashes
        // the same as an absent one.
        if (getConnectedTypesCount() > 0) {
            hashCode = (hashCode * 37 + 9) * 53 + getConnectedTypesList().hashCode();
        }
        hashCode = (hashCode * 37 + 10) * 53;
        hashCode = ((getAbility() + hashCode) * 37 + 11) * 53;
        hashCode = ((getModelId().hashCode() + hashCode) * 37 + 12) * 53;
        hashCode = ((this.discoveryStrategy_ + hashCode) * 37 + 13) * 53;
        hashCode = ((getDeviceIp().hashCode() + hashCode) * 37 + 14) * 53;
        hashCode = ((getVLinkType() + hashCode) * 37 + 15) * 53;
        // The final multiplier is 29 rather than 53, and unknown fields are added last, which
        // matches their part in equals.
        hashCode = (getUsedLocalIp().hashCode() + hashCode) * 29;
        hashCode = getUnknownFields().hashCode() + hashCode;
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceProto.deviceInfoFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceInfo3.class, Builder.class);
    }

    /**
     * The message has no required fields, so the first call records 1 and every later call returns
     * true from the cache.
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

    /**
     * Used by the runtime to create a blank instance reflectively; the result has every field at
     * its default.
     */
    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new DeviceInfo3();
    }

    /**
     * Writes fields in ascending field-number order, skipping each default value, then appends any
     * preserved unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Must run first: it fills connectedTypesMemoizedSerializedSize, which the packed length
        // prefix below writes out.
        getSerializedSize();
        int i = this.deviceType_;
        if (i != 0) {
            codedOutputStream.writeInt32(1, i);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.protocolDeviceId_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, this.protocolDeviceId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.displayName_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 3, this.displayName_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.tempId_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 4, this.tempId_);
        }
        if (this.deviceState_ != DeviceState.DISCOVERED.getNumber()) {
            codedOutputStream.writeEnum(5, this.deviceState_);
        }
        if (this.accountState_ != AccountState.NO_ACCOUNT.getNumber()) {
            codedOutputStream.writeEnum(6, this.accountState_);
        }
        boolean z = this.isSenselessSwitchOn_;
        if (z) {
            codedOutputStream.writeBool(7, z);
        }
        int i2 = this.protocolVersion_;
        if (i2 != 0) {
            codedOutputStream.writeInt32(8, i2);
        }
        if (getConnectedTypesList().size() > 0) {
            // 74 is field 9 with wire type 2 (9 << 3 | 2); the payload length follows, then the
            // values with no per-element tags.
            codedOutputStream.writeUInt32NoTag(74);
            codedOutputStream.writeUInt32NoTag(this.connectedTypesMemoizedSerializedSize);
        }
        // Each value is written as a plain varint, and the byte count written here must match the
        // count cached by getSerializedSize.
        for (int i3 = 0; i3 < this.connectedTypes_.size(); i3++) {
            codedOutputStream.writeInt32NoTag(this.connectedTypes_.getInt(i3));
        }
        int i4 = this.ability_;
        if (i4 != 0) {
            codedOutputStream.writeInt32(10, i4);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.modelId_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 11, this.modelId_);
        }
        if (this.discoveryStrategy_ != DiscoveryStrategy2.BLE.getNumber()) {
            codedOutputStream.writeEnum(12, this.discoveryStrategy_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.deviceIp_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 13, this.deviceIp_);
        }
        int i5 = this.vLinkType_;
        if (i5 != 0) {
            codedOutputStream.writeInt32(14, i5);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.usedLocalIp_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 15, this.usedLocalIp_);
        }
        // Unknown fields are written after all known fields, so a parse and rewrite keeps data
        // from fields this class does not declare.
        getUnknownFields().writeTo(codedOutputStream);
    }

    static {
        // The default instance is built before PARSER so that the parser's newBuilder call, which
        // goes through DEFAULT_INSTANCE, finds it set.
        DeviceInfo3 deviceInfo3 = new DeviceInfo3();
        DEFAULT_INSTANCE = deviceInfo3;
        PARSER = new AbstractParser<DeviceInfo3>() {
            @Override
            public DeviceInfo3 parsePartialFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                // Parsing fills a fresh builder, so a failure partway leaves a half-filled builder
                // that can still be turned into a message.
                Builder builder = DeviceInfo3.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e1) {
                    // Attaches whatever was read before the error so that callers can inspect the
                    // partial message through the exception.
                    throw e1.setUnfinishedMessage(builder.buildPartial());
                }
                catch (UninitializedMessageException e2) {
                    // A missing required field is reported as a protocol error; with no required
                    // fields in this message, build and isInitialized never raise it.
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                }
                catch (IOException e3) {
                    // Plain I/O failures are wrapped too, so that every parse failure reaching a
                    // caller of parsePartialFrom is an InvalidProtocolBufferException.
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
                }
                // buildPartial skips the isInitialized check; with no required fields the result
                // matches what build would give.
                return builder.buildPartial();
            }
        };
    }

    /**
     * Mutable builder; every setter, add and merge marks its field in bitField0_ and calls
     * onChanged so that a parent builder, if any, is notified.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DeviceInfoOrBuilder2 {
        private int ability_;
        /**
         * One bit per field in field-number order: 0x1 deviceType, 0x2 protocolDeviceId, and so on
         * up to 0x4000 usedLocalIp; a set bit means the value must be copied into the built
         * message.
         */
        private int bitField0_;
        private int deviceType_;
        private boolean isSenselessSwitchOn_;
        private int protocolVersion_;
        private int vLinkType_;
        private int accountState_ = 0;
        private Internal.IntList connectedTypes_ = GeneratedMessageV3.emptyIntList();
        private int deviceState_ = 0;
        private int discoveryStrategy_ = 0;
        private Object modelId_ = "";
        private Object protocolDeviceId_ = "";
        private Object displayName_ = "";
        private Object deviceIp_ = "";
        private Object tempId_ = "";
        private Object usedLocalIp_ = "";

        /**
         * Copies only the fields whose bits are set and leaves the others at the message's
         * constructor defaults. With bitField0_ = 0x201, for example, only deviceType and ability
         * are copied.
         */
        private void buildPartial0(DeviceInfo3 deviceInfo3) {
            int i = this.bitField0_;
            if ((i & 0x1) != 0) {
                deviceInfo3.deviceType_ = this.deviceType_;
            }
            if ((i & 0x2) != 0) {
                deviceInfo3.protocolDeviceId_ = this.protocolDeviceId_;
            }
            if ((i & 0x4) != 0) {
                deviceInfo3.displayName_ = this.displayName_;
            }
            if ((i & 0x8) != 0) {
                deviceInfo3.tempId_ = this.tempId_;
            }
            if ((i & 0x10) != 0) {
                deviceInfo3.deviceState_ = this.deviceState_;
            }
            if ((i & 0x20) != 0) {
                deviceInfo3.accountState_ = this.accountState_;
            }
            if ((i & 0x40) != 0) {
                deviceInfo3.isSenselessSwitchOn_ = this.isSenselessSwitchOn_;
            }
            if ((i & 0x80) != 0) {
                deviceInfo3.protocolVersion_ = this.protocolVersion_;
            }
            if ((i & 0x100) != 0) {
                // The list is frozen before it is handed to the message, so the message and the
                // builder share one list; a later add on the builder must first copy it.
                this.connectedTypes_.makeImmutable();
                deviceInfo3.connectedTypes_ = this.connectedTypes_;
            }
            if ((i & 0x200) != 0) {
                deviceInfo3.ability_ = this.ability_;
            }
            if ((i & 0x400) != 0) {
                deviceInfo3.modelId_ = this.modelId_;
            }
            if ((i & 0x800) != 0) {
                deviceInfo3.discoveryStrategy_ = this.discoveryStrategy_;
            }
            if ((i & 0x1000) != 0) {
                deviceInfo3.deviceIp_ = this.deviceIp_;
            }
            if ((i & 0x2000) != 0) {
                deviceInfo3.vLinkType_ = this.vLinkType_;
            }
            if ((i & 0x4000) != 0) {
                deviceInfo3.usedLocalIp_ = this.usedLocalIp_;
            }
        }

        /**
         * Copy-on-write: if the current list is frozen or shared, a modifiable copy replaces it.
         * It also sets bit 0x100, so a parsed unpacked value is marked without a separate step.
         */
        private void ensureConnectedTypesIsMutable() {
            if (!this.connectedTypes_.isModifiable()) {
                this.connectedTypes_ = GeneratedMessageV3.makeMutableCopy(this.connectedTypes_);
            }
            this.bitField0_ |= 0x100;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return DeviceProto.deviceInfoDescriptor;
        }

        /**
         * Appends every element of the iterable to the list, after making sure the builder owns a
         * modifiable copy.
         */
        public Builder addAllConnectedTypes(Iterable<? extends Integer> iterable) {
            ensureConnectedTypesIsMutable();
            AbstractMessageLite.Builder.addAll((Iterable) iterable, (List) this.connectedTypes_);
            this.bitField0_ |= 0x100;
            onChanged();
            return this;
        }

        public Builder addConnectedTypes(int value) {
            ensureConnectedTypesIsMutable();
            this.connectedTypes_.addInt(value);
            this.bitField0_ |= 0x100;
            onChanged();
            return this;
        }

        /**
         * Builds without any initialization check; when no bit is set the copy step is skipped and
         * the message keeps its constructor defaults.
         */
        @Override
        public DeviceInfo3 buildPartial() {
            DeviceInfo3 deviceInfo3 = new DeviceInfo3(this);
            if (this.bitField0_ != 0) {
                buildPartial0(deviceInfo3);
            }
            onBuilt();
            return deviceInfo3;
        }

        /**
         * -513 is ~0x200, so only the ability bit is cleared; the other clear methods use the same
         * pattern, for example -33 is ~0x20 for accountState.
         */
        public Builder clearAbility() {
            this.bitField0_ &= -513;
            this.ability_ = 0;
            onChanged();
            return this;
        }

        public Builder clearAccountState() {
            this.bitField0_ &= -33;
            this.accountState_ = 0;
            onChanged();
            return this;
        }

        public Builder clearConnectedTypes() {
            // Replaces the list rather than emptying it, because the old list may be frozen and
            // shared with a built message; -257 is ~0x100.
            this.connectedTypes_ = GeneratedMessageV3.emptyIntList();
            this.bitField0_ &= -257;
            onChanged();
            return this;
        }

        public Builder clearDeviceIp() {
            // Resets to the default instance's value, the empty string; -4097 is ~0x1000.
            this.deviceIp_ = DeviceInfo3.getDefaultInstance().getDeviceIp();
            this.bitField0_ &= -4097;
            onChanged();
            return this;
        }

        public Builder clearDeviceState() {
            this.bitField0_ &= -17;
            this.deviceState_ = 0;
            onChanged();
            return this;
        }

        public Builder clearDeviceType() {
            this.bitField0_ &= -2;
            this.deviceType_ = 0;
            onChanged();
            return this;
        }

        public Builder clearDiscoveryStrategy() {
            this.bitField0_ &= -2049;
            this.discoveryStrategy_ = 0;
            onChanged();
            return this;
        }

        /**
         * -5 is ~0x4, clearing only the displayName bit.
         */
        public Builder clearDisplayName() {
            this.displayName_ = DeviceInfo3.getDefaultInstance().getDisplayName();
            this.bitField0_ &= -5;
            onChanged();
            return this;
        }

        public Builder clearIsSenselessSwitchOn() {
            this.bitField0_ &= -65;
            this.isSenselessSwitchOn_ = false;
            onChanged();
            return this;
        }

        public Builder clearModelId() {
            this.modelId_ = DeviceInfo3.getDefaultInstance().getModelId();
            this.bitField0_ &= -1025;
            onChanged();
            return this;
        }

        /**
         * -3 is ~0x2, clearing only the protocolDeviceId bit.
         */
        public Builder clearProtocolDeviceId() {
            this.protocolDeviceId_ = DeviceInfo3.getDefaultInstance().getProtocolDeviceId();
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        public Builder clearProtocolVersion() {
            this.bitField0_ &= -129;
            this.protocolVersion_ = 0;
            onChanged();
            return this;
        }

        public Builder clearTempId() {
            this.tempId_ = DeviceInfo3.getDefaultInstance().getTempId();
            this.bitField0_ &= -9;
            onChanged();
            return this;
        }

        /**
         * -16385 is ~0x4000, the highest bit in use, for field 15.
         */
        public Builder clearUsedLocalIp() {
            this.usedLocalIp_ = DeviceInfo3.getDefaultInstance().getUsedLocalIp();
            this.bitField0_ &= -16385;
            onChanged();
            return this;
        }

        /**
         * -8193 is ~0x2000, the vLinkType bit.
         */
        public Builder clearVLinkType() {
            this.bitField0_ &= -8193;
            this.vLinkType_ = 0;
            onChanged();
            return this;
        }

        @Override
        public int getAbility() {
            return this.ability_;
        }

        @Override
        public AccountState getAccountState() {
            AccountState forNumber = AccountState.forNumber(this.accountState_);
            return forNumber == null ? AccountState.UNRECOGNIZED : forNumber;
        }

        @Override
        public int getAccountStateValue() {
            return this.accountState_;
        }

        @Override
        public int getConnectedTypes(int index) {
            return this.connectedTypes_.getInt(index);
        }

        @Override
        public int getConnectedTypesCount() {
            return this.connectedTypes_.size();
        }

        /**
         * Freezes the list before returning it, so callers cannot change builder state through the
         * returned list; the next add or set then copies the list first.
         */
        @Override
        public List<Integer> getConnectedTypesList() {
            this.connectedTypes_.makeImmutable();
            return this.connectedTypes_;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return DeviceProto.deviceInfoDescriptor;
        }

        /**
         * Builder copy of the lazy String and ByteString conversion; the swapped value is the one
         * buildPartial0 hands to the message.
         */
        @Override
        public String getDeviceIp() {
            Object obj = this.deviceIp_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.deviceIp_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDeviceIpBytes() {
            Object obj = this.deviceIp_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.deviceIp_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public DeviceState getDeviceState() {
            DeviceState forNumber = DeviceState.forNumber(this.deviceState_);
            return forNumber == null ? DeviceState.UNRECOGNIZED : forNumber;
        }

        @Override
        public int getDeviceStateValue() {
            return this.deviceState_;
        }

        @Override
        public int getDeviceType() {
            return this.deviceType_;
        }

        @Override
        public DiscoveryStrategy2 getDiscoveryStrategy() {
            DiscoveryStrategy2 forNumber = DiscoveryStrategy2.forNumber(this.discoveryStrategy_);
            return forNumber == null ? DiscoveryStrategy2.UNRECOGNIZED : forNumber;
        }

        @Override
        public int getDiscoveryStrategyValue() {
            return this.discoveryStrategy_;
        }

        @Override
        public String getDisplayName() {
            Object obj = this.displayName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.displayName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDisplayNameBytes() {
            Object obj = this.displayName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.displayName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public boolean getIsSenselessSwitchOn() {
            return this.isSenselessSwitchOn_;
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
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.modelId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getProtocolDeviceId() {
            Object obj = this.protocolDeviceId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.protocolDeviceId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getProtocolDeviceIdBytes() {
            Object obj = this.protocolDeviceId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.protocolDeviceId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getProtocolVersion() {
            return this.protocolVersion_;
        }

        @Override
        public String getTempId() {
            Object obj = this.tempId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.tempId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getTempIdBytes() {
            Object obj = this.tempId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.tempId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getUsedLocalIp() {
            Object obj = this.usedLocalIp_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.usedLocalIp_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getUsedLocalIpBytes() {
            Object obj = this.usedLocalIp_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.usedLocalIp_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getVLinkType() {
            return this.vLinkType_;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeviceProto.deviceInfoFieldAccessorTable.ensureFieldAccessorsInitialized(DeviceInfo3.class, Builder.class);
        }

        /**
         * No field is required, so a builder can always be built.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        public Builder setAbility(int value) {
            this.ability_ = value;
            this.bitField0_ |= 0x200;
            onChanged();
            return this;
        }

        /**
         * Stores the constant's number; a null constant is rejected before any state changes.
         */
        public Builder setAccountState(AccountState accountState) {
            Objects.requireNonNull(accountState);
            this.bitField0_ |= 32;
            this.accountState_ = accountState.getNumber();
            onChanged();
            return this;
        }

        /**
         * Accepts any int, including numbers with no enum constant; such a value is written as is
         * and read back as UNRECOGNIZED by the enum getter.
         */
        public Builder setAccountStateValue(int value) {
            this.accountState_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * Replaces the value at position i with i2; the list is first made modifiable, and an
         * index outside the current size fails in the list.
         */
        public Builder setConnectedTypes(int i, int i2) {
            ensureConnectedTypesIsMutable();
            this.connectedTypes_.setInt(i, i2);
            this.bitField0_ |= 0x100;
            onChanged();
            return this;
        }

        /**
         * Stores the String directly; the UTF-8 encoding happens later, on demand.
         */
        public Builder setDeviceIp(String value) {
            Objects.requireNonNull(value);
            this.deviceIp_ = value;
            this.bitField0_ |= 0x1000;
            onChanged();
            return this;
        }

        /**
         * Rejects bytes that are not valid UTF-8 before storing them, which keeps the string
         * getters able to decode the value.
         */
        public Builder setDeviceIpBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceIp_ = value;
            this.bitField0_ |= 0x1000;
            onChanged();
            return this;
        }

        /**
         * Same pattern as setAccountState, for field 5 and bit 16 (0x10).
         */
        public Builder setDeviceState(DeviceState deviceState) {
            Objects.requireNonNull(deviceState);
            this.bitField0_ |= 16;
            this.deviceState_ = deviceState.getNumber();
            onChanged();
            return this;
        }

        public Builder setDeviceStateValue(int value) {
            this.deviceState_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        /**
         * Any int is accepted; zero is the default and is not written to the wire.
         */
        public Builder setDeviceType(int value) {
            this.deviceType_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Bit 2048 is 0x800, for field 12.
         */
        public Builder setDiscoveryStrategy(DiscoveryStrategy2 discoveryStrategy2) {
            Objects.requireNonNull(discoveryStrategy2);
            this.bitField0_ |= 2048;
            this.discoveryStrategy_ = discoveryStrategy2.getNumber();
            onChanged();
            return this;
        }

        public Builder setDiscoveryStrategyValue(int value) {
            this.discoveryStrategy_ = value;
            this.bitField0_ |= 2048;
            onChanged();
            return this;
        }

        public Builder setDisplayName(String value) {
            Objects.requireNonNull(value);
            this.displayName_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder setDisplayNameBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.displayName_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * Setting false still marks the bit, though false is the default and is not serialized.
         */
        public Builder setIsSenselessSwitchOn(boolean value) {
            this.isSenselessSwitchOn_ = value;
            this.bitField0_ |= 64;
            onChanged();
            return this;
        }

        public Builder setModelId(String value) {
            Objects.requireNonNull(value);
            this.modelId_ = value;
            this.bitField0_ |= 1024;
            onChanged();
            return this;
        }

        public Builder setModelIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.modelId_ = value;
            this.bitField0_ |= 1024;
            onChanged();
            return this;
        }

        public Builder setProtocolDeviceId(String value) {
            Objects.requireNonNull(value);
            this.protocolDeviceId_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setProtocolDeviceIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.protocolDeviceId_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        /**
         * Bit 128 is 0x80, for field 8.
         */
        public Builder setProtocolVersion(int value) {
            this.protocolVersion_ = value;
            this.bitField0_ |= 128;
            onChanged();
            return this;
        }

        public Builder setTempId(String value) {
            Objects.requireNonNull(value);
            this.tempId_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder setTempIdBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.tempId_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder setUsedLocalIp(String value) {
            Objects.requireNonNull(value);
            this.usedLocalIp_ = value;
            this.bitField0_ |= 0x4000;
            onChanged();
            return this;
        }

        public Builder setUsedLocalIpBytes(ByteString value) {
            Objects.requireNonNull(value);
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.usedLocalIp_ = value;
            this.bitField0_ |= 0x4000;
            onChanged();
            return this;
        }

        public Builder setVLinkType(int value) {
            this.vLinkType_ = value;
            this.bitField0_ |= 0x2000;
            onChanged();
            return this;
        }

        private Builder() {
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (Builder) super.addRepeatedField(fieldDescriptor, value);
        }

        /**
         * Calls buildPartial and then checks isInitialized; that check always passes here, so the
         * exception path is never taken.
         */
        @Override
        public DeviceInfo3 build() {
            DeviceInfo3 deviceInfo3 = buildPartial();
            if (deviceInfo3.isInitialized()) {
                return deviceInfo3;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException((Message) deviceInfo3);
        }

        /**
         * Resets every field and every set bit to the state of a new builder; the list is replaced
         * rather than cleared because it may be shared.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.deviceType_ = 0;
            this.protocolDeviceId_ = "";
            this.displayName_ = "";
            this.tempId_ = "";
            this.deviceState_ = 0;
            this.accountState_ = 0;
            this.isSenselessSwitchOn_ = false;
            this.protocolVersion_ = 0;
            this.connectedTypes_ = GeneratedMessageV3.emptyIntList();
            this.ability_ = 0;
            this.modelId_ = "";
            this.discoveryStrategy_ = 0;
            this.deviceIp_ = "";
            this.vLinkType_ = 0;
            this.usedLocalIp_ = "";
            return this;
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return (Builder) super.clearField(fieldDescriptor);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return (Builder) super.clearOneof(oneofDescriptor);
        }

        @Override
        public DeviceInfo3 getDefaultInstanceForType() {
            return DeviceInfo3.getDefaultInstance();
        }

        /**
         * Overlays the other message onto this builder: scalars, strings and enums overwrite only
         * when the other's value is non-default, connected types are appended, and unknown fields
         * are merged.
         */
        public Builder mergeFrom(DeviceInfo3 deviceInfo3) {
            // Merging the default instance would change nothing, so it returns at once, skipping
            // even the unknown-field merge.
            if (deviceInfo3 == DeviceInfo3.getDefaultInstance()) {
                return this;
            }
            if (deviceInfo3.getDeviceType() != 0) {
                setDeviceType(deviceInfo3.getDeviceType());
            }
            if (!deviceInfo3.getProtocolDeviceId().isEmpty()) {
                // Copies the raw field object, String or ByteString, so no encoding or decoding
                // happens during the merge.
                this.protocolDeviceId_ = deviceInfo3.protocolDeviceId_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (!deviceInfo3.getDisplayName().isEmpty()) {
                this.displayName_ = deviceInfo3.displayName_;
                this.bitField0_ |= 4;
                onChanged();
            }
            if (!deviceInfo3.getTempId().isEmpty()) {
                this.tempId_ = deviceInfo3.tempId_;
                this.bitField0_ |= 8;
                onChanged();
            }
            // Enums use the raw number, so unrecognized values carry across unchanged.
            if (deviceInfo3.deviceState_ != 0) {
                setDeviceStateValue(deviceInfo3.getDeviceStateValue());
            }
            if (deviceInfo3.accountState_ != 0) {
                setAccountStateValue(deviceInfo3.getAccountStateValue());
            }
            if (deviceInfo3.getIsSenselessSwitchOn()) {
                setIsSenselessSwitchOn(deviceInfo3.getIsSenselessSwitchOn());
            }
            if (deviceInfo3.getProtocolVersion() != 0) {
                setProtocolVersion(deviceInfo3.getProtocolVersion());
            }
            if (!deviceInfo3.connectedTypes_.isEmpty()) {
                // When this builder has no values yet, it adopts the other message's list, frozen,
                // instead of copying it; a later add on this builder then triggers the copy.
                if (this.connectedTypes_.isEmpty()) {
                    Internal.IntList internalMutableDefaultInstance = deviceInfo3.connectedTypes_;
                    this.connectedTypes_ = internalMutableDefaultInstance;
                    internalMutableDefaultInstance.makeImmutable();
                    this.bitField0_ |= 0x100;
                } else {
                    // Otherwise the other message's values are appended after the existing ones,
                    // so merging [1, 2] into [3] gives [3, 1, 2].
                    ensureConnectedTypesIsMutable();
                    this.connectedTypes_.addAll(deviceInfo3.connectedTypes_);
                }
                onChanged();
            }
            if (deviceInfo3.getAbility() != 0) {
                setAbility(deviceInfo3.getAbility());
            }
            if (!deviceInfo3.getModelId().isEmpty()) {
                this.modelId_ = deviceInfo3.modelId_;
                this.bitField0_ |= 0x400;
                onChanged();
            }
            if (deviceInfo3.discoveryStrategy_ != 0) {
                setDiscoveryStrategyValue(deviceInfo3.getDiscoveryStrategyValue());
            }
            if (!deviceInfo3.getDeviceIp().isEmpty()) {
                this.deviceIp_ = deviceInfo3.deviceIp_;
                this.bitField0_ |= 0x1000;
                onChanged();
            }
            if (deviceInfo3.getVLinkType() != 0) {
                setVLinkType(deviceInfo3.getVLinkType());
            }
            if (!deviceInfo3.getUsedLocalIp().isEmpty()) {
                this.usedLocalIp_ = deviceInfo3.usedLocalIp_;
                this.bitField0_ |= 0x4000;
                onChanged();
            }
            // Unknown fields from the other message are merged in as well, so data from undeclared
            // fields is kept.
            mergeUnknownFields(deviceInfo3.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * Reads tag after tag until the end of input (tag 0) or an end-group tag, storing each
         * known field and setting its bit. A field that appears twice keeps its last value, except
         * connected types, which accumulate.
         */
        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // A null registry is rejected up front even though this message declares no
            // extensions.
            Objects.requireNonNull(extensionRegistryLite);
            boolean z = false;
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        switch (readTag) {
                            case 0:
                                z = true;
                                break;
                            case 8:
                                this.deviceType_ = codedInputStream.readInt32();
                                this.bitField0_ |= 1;
                                break;
                            case 18:
                                this.protocolDeviceId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                                break;
                            case 26:
                                this.displayName_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 4;
                                break;
                            case 34:
                                this.tempId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 8;
                                break;
                            case 40:
                                this.deviceState_ = codedInputStream.readEnum();
                                this.bitField0_ |= 16;
                                break;
                            case 48:
                                this.accountState_ = codedInputStream.readEnum();
                                this.bitField0_ |= 32;
                                break;
                            case 56:
                                this.isSenselessSwitchOn_ = codedInputStream.readBool();
                                this.bitField0_ |= 64;
                                break;
                            case 64:
                                this.protocolVersion_ = codedInputStream.readInt32();
                                this.bitField0_ |= 128;
                                break;
                            case 72:
                                // Tag 72 is field 9 as a single unpacked varint; both this form
                                // and the packed form at 74 are accepted and append to the same
                                // list.
                                int readInt32 = codedInputStream.readInt32();
                                ensureConnectedTypesIsMutable();
                                this.connectedTypes_.addInt(readInt32);
                                break;
                            case 74:
                                // Limits reading to the packed payload's byte length, drains
                                // varints until the limit is reached, then restores the outer
                                // limit; a payload of 03 01 AC 02, for example, yields 1 and 300.
                                int pushLimit = codedInputStream.pushLimit(codedInputStream.readRawVarint32());
                                ensureConnectedTypesIsMutable();
                                while (codedInputStream.getBytesUntilLimit() > 0) {
                                    this.connectedTypes_.addInt(codedInputStream.readInt32());
                                }
                                codedInputStream.popLimit(pushLimit);
                                break;
                            case 80:
                                this.ability_ = codedInputStream.readInt32();
                                this.bitField0_ |= 0x200;
                                break;
                            case 90:
                                this.modelId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 0x400;
                                break;
                            case 96:
                                this.discoveryStrategy_ = codedInputStream.readEnum();
                                this.bitField0_ |= 2048;
                                break;
                            case 106:
                                this.deviceIp_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 0x1000;
                                break;
                            case 112:
                                this.vLinkType_ = codedInputStream.readInt32();
                                this.bitField0_ |= 0x2000;
                                break;
                            case 122:
                                this.usedLocalIp_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 0x4000;
                                break;
                            default:
                                // Unknown tags are stored for round-tripping; a false return means
                                // an end-group tag, which ends this message.
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                    z = true;
                                    break;
                                } else {
                                    break;
                                }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse errors caused by underlying I/O are rethrown as that original
                        // IOException.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // Listeners are notified even on failure, because fields read before the error
                    // are already stored in the builder.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (Builder) super.setField(fieldDescriptor, value);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.setUnknownFields(unknownFieldSet);
        }

        /**
         * Uses the typed merge for DeviceInfo3 and the inherited reflective merge for any other
         * message type.
         */
        @Override
        public Builder mergeFrom(Message message) {
            if (message instanceof DeviceInfo3) {
                return mergeFrom((DeviceInfo3) message);
            }
            super.mergeFrom(message);
            return this;
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return (Builder) super.setRepeatedField(fieldDescriptor, index, value);
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
        }
    }

    /**
     * Always starts from the default instance, and toBuilder gives a fresh, empty builder for it.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Takes no field values from the builder; buildPartial0 copies them in right after this call.
     */
    private DeviceInfo3(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Returns a new builder preloaded with the given message's non-default values.
     */
    public static Builder newBuilder(DeviceInfo3 deviceInfo3) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(deviceInfo3);
    }

    public static DeviceInfo3 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Sets every field to its default; only the default instance and newInstance use this
     * constructor.
     */
    private DeviceInfo3() {
        this.protocolDeviceId_ = "";
        this.displayName_ = "";
        this.tempId_ = "";
        this.deviceState_ = 0;
        this.accountState_ = 0;
        this.connectedTypes_ = GeneratedMessageV3.emptyIntList();
        this.modelId_ = "";
        this.discoveryStrategy_ = 0;
        this.deviceIp_ = "";
        this.usedLocalIp_ = "";
    }

    /**
     * The ByteBuffer, ByteString and byte-array overloads call PARSER directly and report failures
     * as InvalidProtocolBufferException.
     */
    public static DeviceInfo3 parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static DeviceInfo3 parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes as one message, so
     * several messages can follow one another on the same stream.
     */
    public static DeviceInfo3 parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (DeviceInfo3) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static DeviceInfo3 parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (DeviceInfo3) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DeviceInfo3 parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static DeviceInfo3 parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static DeviceInfo3 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DeviceInfo3 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    /**
     * The stream overloads go through parseWithIOException, so plain I/O errors are thrown as
     * IOException rather than wrapped.
     */
    public static DeviceInfo3 parseFrom(InputStream inputStream) throws IOException {
        return (DeviceInfo3) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static DeviceInfo3 parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (DeviceInfo3) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static DeviceInfo3 parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (DeviceInfo3) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    @Override
    public DeviceInfo3 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The default instance needs no merge, since a new builder already holds its values; any other
     * message is copied in through mergeFrom.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a builder attached to a parent, so that onChanged notifies that parent.
     */
    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }
}
