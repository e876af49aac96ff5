/*
 * Holds an immutable Protocol Buffers message with seven fields (account hash bytes, a remote
 * device name, an optional NfcEvent, a DeviceKind number, a repeated list of NfcActionMessage, and
 * two int32 values for mode and version), together with its mutable Builder. Input bytes reach a
 * Builder through mergeFrom(CodedInputStream), which dispatches on each wire tag, and buildPartial
 * then copies the set fields into a new message; PARSER wraps that path and every static parseFrom
 * overload goes through PARSER. Output runs the other way through getSerializedSize and writeTo,
 * which omit a field whose value is empty or zero, or, for the device type, equal to
 * DeviceKind.PHONE's number. The Builder records which fields were set in its own bitField0_ and
 * keeps the repeated list copy-on-write, so a list shared with a built message is copied before
 * any edit.
 */
package app.device5;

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
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NfcDeviceInfo extends GeneratedMessageV3 implements DeviceInfoOrBuilder5 {

    /**
     * Field numbers used on the wire; combined with the wire type they form the tags matched in
     * Builder.mergeFrom, for example field 4 as a varint gives (4 << 3) | 0 = 32 and field 1 as
     * length-delimited bytes gives (1 << 3) | 2 = 10.
     */
    public static final int ACCOUNTHASHDATA_FIELD_NUMBER = 1;

    public static final int DEVICETYPE_FIELD_NUMBER = 4;

    public static final int NFCEVENT_FIELD_NUMBER = 3;

    public static final int NFCEXCLUDEEVENT_FIELD_NUMBER = 5;

    public static final int NFCMODE_FIELD_NUMBER = 6;

    public static final int REMOTEDEVICENAME_FIELD_NUMBER = 2;

    public static final int VERSION_FIELD_NUMBER = 7;

    private static final long serialVersionUID = 0L;

    /**
     * Field 1; holds ByteString.EMPTY when unset, and in that state it is neither sized nor
     * written.
     */
    private ByteString accountHashData_;

    /**
     * Only the bit with value 1 is read or written in the message: it records that nfcEvent_ was
     * set, because a message-typed field cannot be told apart from its default by its value alone.
     */
    private int bitField0_;

    /**
     * Raw enum number rather than a DeviceKind, so a number that no constant carries survives a
     * parse and re-serialize; getDeviceType maps such numbers to UNRECOGNIZED.
     */
    private int deviceType_;

    /**
     * Holds either a String or a UTF-8 ByteString; each getter converts on demand and stores the
     * converted form back, and volatile makes that stored replacement visible to other threads.
     */
    private volatile Object remoteDeviceName_;

    /**
     * Tri-state cache for isInitialized: -1 means not yet computed and 1 means true; no code path
     * here stores 0.
     */
    private byte memoizedIsInitialized;

    /**
     * Null while unset; the getters substitute NfcEvent's default instance, so hasNfcEvent is the
     * only way to tell "unset" from "set to default".
     */
    private NfcEvent nfcEvent_;

    /**
     * The list handed over by the Builder at build time; this class only reads it and exposes it
     * directly through the list getters.
     */
    private List<NfcActionMessage> nfcExcludeEvent_;

    /**
     * Field 6 and, below, field 7: plain int32 values where 0 means unset and is not written.
     */
    private int nfcMode_;

    private int version_;

    /**
     * All fields at their empty values; newBuilder starts from it, and toBuilder skips the merge
     * step when called on it.
     */
    private static final NfcDeviceInfo DEFAULT_INSTANCE = new NfcDeviceInfo();

    /**
     * Parses by filling a fresh Builder and returning buildPartial, so no initialization check
     * runs after reading.
     */
    private static final Parser<NfcDeviceInfo> PARSER = new AbstractParser<NfcDeviceInfo>() {

        @Override
        public NfcDeviceInfo parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = NfcDeviceInfo.newBuilder();
            try {
                // Reads tags until end of input; any exception below carries the fields read so
                // far.
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // Attaches the partially filled message so a caller catching the error can still
                // inspect what was parsed before the bad byte.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted to the protocol-buffer exception type so callers of parseFrom see a
                // single checked exception kind, again with the partial message attached.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // A plain I/O failure from the underlying stream is wrapped the same way, keeping
                // the partial message.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    public static NfcDeviceInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.nfcDeviceInfoDescriptor;
    }

    /**
     * Calling toBuilder on the default instance returns an empty Builder without a merge pass.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message, so several
     * messages can be read back to back from one stream.
     */
    public static NfcDeviceInfo parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NfcDeviceInfo parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Parser<NfcDeviceInfo> parser() {
        return PARSER;
    }

    /**
     * Compares field by field in field-number order, then unknown fields; any object that is not
     * an NfcDeviceInfo is passed to the superclass comparison instead of returning false at once.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NfcDeviceInfo)) {
            return super.equals(obj);
        }
        NfcDeviceInfo other = (NfcDeviceInfo) obj;
        if (getAccountHashData().equals(other.getAccountHashData())) {
            if (getRemoteDeviceName().equals(other.getRemoteDeviceName())) {
                // Presence must match before contents are compared, so an unset event and an
                // explicitly set default event make two messages unequal.
                if (hasNfcEvent() != other.hasNfcEvent()) {
                    return false;
                }
                // deviceType_ is compared as the raw number, so two unrecognized numbers differ
                // even though both report UNRECOGNIZED.
                if ((hasNfcEvent() && !getNfcEvent().equals(other.getNfcEvent())) || deviceType_ != other.deviceType_) {
                    return false;
                }
                if (getNfcExcludeEventList().equals(other.getNfcExcludeEventList())) {
                    if (getNfcMode() != other.getNfcMode()) {
                        return false;
                    }
                    if (getVersion() != other.getVersion()) {
                        return false;
                    }
                    return getUnknownFields().equals(other.getUnknownFields());
                }
                return false;
            }
            return false;
        }
        return false;
    }

    public ByteString getAccountHashData() {
        return accountHashData_;
    }

    public DeviceKind getDeviceType() {
        // forNumber returns null for a number no constant carries; that case becomes UNRECOGNIZED
        // while getDeviceTypeValue still returns the stored number.
        DeviceKind deviceType = DeviceKind.forNumber(deviceType_);
        return deviceType == null ? DeviceKind.UNRECOGNIZED : deviceType;
    }

    public int getDeviceTypeValue() {
        return deviceType_;
    }

    public NfcEvent getNfcEvent() {
        // Never returns null: the default instance stands in when the event was not set.
        return nfcEvent_ == null ? NfcEvent.getDefaultInstance() : nfcEvent_;
    }

    public NfcShareInfoOrBuilder getNfcEventOrBuilder() {
        return nfcEvent_ == null ? NfcEvent.getDefaultInstance() : nfcEvent_;
    }

    public NfcActionMessage getNfcExcludeEvent(int index) {
        return nfcExcludeEvent_.get(index);
    }

    public int getNfcExcludeEventCount() {
        return nfcExcludeEvent_.size();
    }

    public List<NfcActionMessage> getNfcExcludeEventList() {
        // Returns the stored list itself; it is either an empty list, an unmodifiable wrapper, a
        // list taken from another message, or the Builder's field-builder output.
        return nfcExcludeEvent_;
    }

    public NfcSessionInfoOrBuilder getNfcExcludeEventOrBuilder(int index) {
        return nfcExcludeEvent_.get(index);
    }

    public List<? extends NfcSessionInfoOrBuilder> getNfcExcludeEventOrBuilderList() {
        return nfcExcludeEvent_;
    }

    public int getNfcMode() {
        return nfcMode_;
    }

    public Parser<NfcDeviceInfo> getParserForType() {
        return PARSER;
    }

    /**
     * Decodes the UTF-8 bytes once and caches the String in place of the ByteString, so later
     * calls return the same String without decoding again.
     */
    public String getRemoteDeviceName() {
        Object refObject = remoteDeviceName_;
        if (refObject instanceof String) {
            return (String) refObject;
        }
        ByteString refByteString = (ByteString) refObject;
        String refString = refByteString.toStringUtf8();
        remoteDeviceName_ = refString;
        return refString;
    }

    /**
     * Inverse of getRemoteDeviceName: encodes once and caches the ByteString, so a name read as a
     * String and then serialized is encoded only on the first call.
     */
    public ByteString getRemoteDeviceNameBytes() {
        Object refObject = remoteDeviceName_;
        if (refObject instanceof String) {
            String refString = (String) refObject;
            ByteString refByteString = ByteString.copyFromUtf8(refString);
            remoteDeviceName_ = refByteString;
            return refByteString;
        }
        return (ByteString) refObject;
    }

    /**
     * Result is cached in memoizedSize, where -1 means not yet computed; the cache remains valid
     * because a built message's fields do not change.
     */
    @Override
    public int getSerializedSize() {
        int value = memoizedSize;
        if (value != -1) {
            return value;
        }
        int size = 0;
        if (!accountHashData_.isEmpty()) {
            size = 0 + CodedOutputStream.computeBytesSize(1, accountHashData_);
        }
        // isStringEmpty works on either stored form, so sizing does not force a String/ByteString
        // conversion.
        if (!GeneratedMessageV3.isStringEmpty(remoteDeviceName_)) {
            size += GeneratedMessageV3.computeStringSize(2, remoteDeviceName_);
        }
        // The event is sized whenever it was set, even if it equals the default instance, which
        // then costs its tag plus a zero length.
        if ((bitField0_ & 1) != 0) {
            size += CodedOutputStream.computeMessageSize(3, getNfcEvent());
        }
        // The device type is left out only when it equals DeviceKind.PHONE's number; writeTo uses
        // the same test, so size and output stay in step.
        if (deviceType_ != DeviceKind.PHONE.getNumber()) {
            size += CodedOutputStream.computeEnumSize(4, deviceType_);
        }
        // Each list element is sized as a separate field-5 entry with its own tag and length
        // prefix; an empty list adds nothing.
        for (int i = 0; i < nfcExcludeEvent_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(5, nfcExcludeEvent_.get(i));
        }
        value = nfcMode_;
        if (value != 0) {
            size += CodedOutputStream.computeInt32Size(6, value);
        }
        value = version_;
        if (value != 0) {
            size += CodedOutputStream.computeInt32Size(7, value);
        }
        // Unknown fields kept from parsing are counted, so a message parsed with newer fields
        // re-serializes them unchanged.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    public int getVersion() {
        return version_;
    }

    public boolean hasNfcEvent() {
        return (bitField0_ & 1) != 0;
    }

    /**
     * Cached in memoizedHashCode, where 0 means not yet computed; a hash that happens to come out
     * as 0 is therefore recomputed on each call.
     */
    @Override
    public int hashCode() {
        int hash = memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // Starts from the descriptor's hash and then mixes in each field's number followed by its
        // value, so equal values in different fields contribute differently.
        hash = ((getDescriptor().hashCode() + 779) * 37 + 1) * 53;
        hash = ((getAccountHashData().hashCode() + hash) * 37 + 2) * 53;
        hash = getRemoteDeviceName().hashCode() + hash;
        // The event contributes only when present, matching equals, which ignores the event's
        // contents when both sides lack it.
        if (hasNfcEvent()) {
            hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 3, 53) + getNfcEvent().hashCode();
        }
        hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 4, 53) + deviceType_;
        // An empty list adds nothing, so equal messages with empty lists hash alike.
        if (getNfcExcludeEventCount() > 0) {
            hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 5, 53) + getNfcExcludeEventList().hashCode();
        }
        hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 6, 53);
        hash = ((getNfcMode() + hash) * 37 + 7) * 53;
        hash = (getVersion() + hash) * 29;
        hash = getUnknownFields().hashCode() + hash;
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcProto.nfcDeviceInfoFieldAccessorTable.ensureFieldAccessorsInitialized(NfcDeviceInfo.class, Builder.class);
    }

    /**
     * The message has no required fields, so the first call stores 1 and every call returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte initialized = memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new NfcDeviceInfo();
    }

    /**
     * Writes fields in ascending field-number order under the same conditions getSerializedSize
     * uses; callers size buffers from that method, so the two must skip exactly the same fields.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!accountHashData_.isEmpty()) {
            codedOutputStream.writeBytes(1, accountHashData_);
        }
        if (!GeneratedMessageV3.isStringEmpty(remoteDeviceName_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, remoteDeviceName_);
        }
        // Written whenever the presence bit is set, including an event equal to its default
        // instance.
        if ((bitField0_ & 1) != 0) {
            codedOutputStream.writeMessage(3, getNfcEvent());
        }
        if (deviceType_ != DeviceKind.PHONE.getNumber()) {
            codedOutputStream.writeEnum(4, deviceType_);
        }
        for (int i = 0; i < nfcExcludeEvent_.size(); ++i) {
            codedOutputStream.writeMessage(5, nfcExcludeEvent_.get(i));
        }
        int value = nfcMode_;
        if (value != 0) {
            codedOutputStream.writeInt32(6, value);
        }
        value = version_;
        if (value != 0) {
            codedOutputStream.writeInt32(7, value);
        }
        // Unknown fields from an earlier parse are written last, after all known fields.
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Used only by Builder.buildPartial; starts every scalar at its default, and buildPartial then
     * overwrites just the fields whose builder bits are set and installs the list separately.
     */
    private NfcDeviceInfo(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        accountHashData_ = ByteString.EMPTY;
        remoteDeviceName_ = "";
        deviceType_ = 0;
        nfcMode_ = 0;
        version_ = 0;
        memoizedIsInitialized = -1;
    }

    public NfcDeviceInfo.Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Builds the default instance; the list starts as the shared empty list so getters never see
     * null.
     */
    private NfcDeviceInfo() {
        accountHashData_ = ByteString.EMPTY;
        remoteDeviceName_ = "";
        deviceType_ = 0;
        nfcMode_ = 0;
        version_ = 0;
        memoizedIsInitialized = -1;
        accountHashData_ = ByteString.EMPTY;
        remoteDeviceName_ = "";
        deviceType_ = 0;
        nfcExcludeEvent_ = Collections.emptyList();
    }

    /**
     * Starts from an empty Builder and merges the prototype with mergeFrom(NfcDeviceInfo), which
     * copies only the prototype's non-default values.
     */
    public static Builder newBuilder(NfcDeviceInfo prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static NfcDeviceInfo parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcDeviceInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NfcDeviceInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public NfcDeviceInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public NfcDeviceInfo.Builder toBuilder() {
        // The default instance has nothing to copy, so its Builder skips the merge.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public static NfcDeviceInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcDeviceInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    /**
     * Creates a Builder nested under a parent builder, so edits here are reported to the parent
     * through onChanged.
     */
    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parents) {
        return new Builder(parents);
    }

    public static NfcDeviceInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcDeviceInfo parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NfcDeviceInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static NfcDeviceInfo parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NfcDeviceInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Mutable counterpart of the message. Each nested field is held either as a plain value or,
     * once a nested builder has been requested, by a field builder that then becomes the only
     * source of that value.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DeviceInfoOrBuilder5 {

        private ByteString accountHashData_;

        /**
         * Bit values: 1 account hash, 2 remote name, 4 event present, 8 device type, 16 the list
         * is privately owned and may be mutated, 32 mode, 64 version.
         */
        private int bitField0_;

        private int deviceType_;

        private Object remoteDeviceName_;

        /**
         * Created on demand by getNfcEventFieldBuilder; once it exists nfcEvent_ is set to null
         * and every read and write goes through this builder.
         */
        private SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> nfcEventBuilder_;

        private NfcEvent nfcEvent_;

        /**
         * Created on demand by getNfcExcludeEventFieldBuilder; once it exists nfcExcludeEvent_ is
         * null and the list lives inside this builder.
         */
        private RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> nfcExcludeEventBuilder_;

        /**
         * May be a list shared with a built message or another message; bit 16 says whether this
         * builder owns it and may change it in place.
         */
        private List<NfcActionMessage> nfcExcludeEvent_;

        private int nfcMode_;

        private int version_;

        /**
         * Copies every field whose bit is set and translates the builder's event bit 4 into the
         * message's presence bit 1; for bits = 5 (1 + 4) only the account hash and the event are
         * copied and the result gets bitField0_ = 1.
         */
        private void buildPartial0(NfcDeviceInfo result) {
            boolean flag = true;
            int bits = bitField0_;
            if ((bits & 1) != 0) {
                result.accountHashData_ = accountHashData_;
            }
            if ((bits & 2) != 0) {
                result.remoteDeviceName_ = remoteDeviceName_;
            }
            if ((bits & 4) != 0) {
                SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
                NfcEvent event;
                if (singleFieldBuilderV3 == null) {
                    event = nfcEvent_;
                } else {
                    // Building the nested builder produces a fresh NfcEvent, so later edits
                    // through that builder do not reach the message built here.
                    event = singleFieldBuilderV3.build();
                }
                result.nfcEvent_ = event;
            } else {
                flag = false;
            }
            if ((bits & 8) != 0) {
                result.deviceType_ = deviceType_;
            }
            if ((bits & 32) != 0) {
                result.nfcMode_ = nfcMode_;
            }
            if ((bits & 64) != 0) {
                result.version_ = version_;
            }
            // OR keeps any bit the result already has; only the event's presence is carried over
            // as a bit.
            result.bitField0_ |= (flag ? 1 : 0);
        }

        /**
         * With no field builder, an owned list is wrapped read-only and bit 16 is cleared, so the
         * message gets the wrapper and the builder's next edit copies it via
         * ensureNfcExcludeEventIsMutable instead of changing the list now held by the message.
         */
        private void buildPartialRepeatedFields(NfcDeviceInfo result) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                if ((bitField0_ & 16) != 0) {
                    nfcExcludeEvent_ = Collections.unmodifiableList(nfcExcludeEvent_);
                    // -17 is ~16, which clears the ownership bit and keeps every other bit.
                    bitField0_ &= -17;
                }
                result.nfcExcludeEvent_ = nfcExcludeEvent_;
                return;
            }
            result.nfcExcludeEvent_ = repeatedFieldBuilderV3.build();
        }

        /**
         * Copy-on-write step: a list that is not owned (bit 16 clear) is copied into a new
         * ArrayList before the first change, and bit 16 is then set so later changes skip the
         * copy.
         */
        private void ensureNfcExcludeEventIsMutable() {
            if ((bitField0_ & 16) == 0) {
                nfcExcludeEvent_ = new ArrayList<NfcActionMessage>(nfcExcludeEvent_);
                bitField0_ |= 16;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.nfcDeviceInfoDescriptor;
        }

        /**
         * Seeds the field builder with the current event (or the default one) and then nulls
         * nfcEvent_, keeping a single source of truth from this point on.
         */
        private SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> getNfcEventFieldBuilder() {
            if (nfcEventBuilder_ == null) {
                nfcEventBuilder_ = new SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder>(getNfcEvent(), getParentForChildren(), isClean());
                nfcEvent_ = null;
            }
            return nfcEventBuilder_;
        }

        /**
         * Passes the ownership bit so the field builder knows whether it may mutate the list it
         * receives or must copy it first.
         */
        private RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> getNfcExcludeEventFieldBuilder() {
            if (nfcExcludeEventBuilder_ == null) {
                nfcExcludeEventBuilder_ = new RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder>(nfcExcludeEvent_, (bitField0_ & 16) != 0, getParentForChildren(), isClean());
                nfcExcludeEvent_ = null;
            }
            return nfcExcludeEventBuilder_;
        }

        /**
         * When the library flag alwaysUseFieldBuilders is on, both field builders are created up
         * front, so every access goes through them.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getNfcEventFieldBuilder();
                getNfcExcludeEventFieldBuilder();
            }
        }

        /**
         * Without a field builder, the list is made owned before the elements are appended and a
         * change is reported; otherwise the field builder appends and reports itself.
         */
        public Builder addAllNfcExcludeEvent(Iterable<? extends NfcActionMessage> values) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureNfcExcludeEventIsMutable();
                AbstractMessageLite.Builder.addAll(values, nfcExcludeEvent_);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addAllMessages(values);
            }
            return this;
        }

        public Builder addNfcExcludeEvent(NfcActionMessage value) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // getClass() on a null argument throws NullPointerException before the list is
                // touched, so a failed call leaves the builder unchanged.
                value.getClass();
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(value);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(value);
            }
            return this;
        }

        public NfcActionMessage.Builder addNfcExcludeEventBuilder() {
            return getNfcExcludeEventFieldBuilder().addBuilder(NfcActionMessage.getDefaultInstance());
        }

        /**
         * Builds without a check and then verifies initialization; this message's isInitialized
         * always returns true, so the throw is not reached.
         */
        @Override
        public NfcDeviceInfo build() {
            NfcDeviceInfo result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        public Builder clearAccountHashData() {
            // -2 is ~1 and clears only the account-hash bit; the value is reset to the default
            // instance's empty bytes.
            bitField0_ &= -2;
            accountHashData_ = NfcDeviceInfo.getDefaultInstance().getAccountHashData();
            onChanged();
            return this;
        }

        public Builder clearDeviceType() {
            // -9 is ~8, clearing the device-type bit before the number is reset to 0.
            bitField0_ &= -9;
            deviceType_ = 0;
            onChanged();
            return this;
        }

        /**
         * Clears presence (-5 is ~4) and drops both stores; the field builder is disposed so it
         * stops reporting changes to this builder.
         */
        public Builder clearNfcEvent() {
            bitField0_ &= -5;
            nfcEvent_ = null;
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                nfcEventBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * Without a field builder, the list goes back to the shared empty list and ownership bit
         * 16 is cleared, so the next add copies that list first.
         */
        public Builder clearNfcExcludeEvent() {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                nfcExcludeEvent_ = Collections.emptyList();
                bitField0_ &= -17;
                onChanged();
            } else {
                repeatedFieldBuilderV3.clear();
            }
            return this;
        }

        public Builder clearNfcMode() {
            // -33 is ~32, clearing the mode bit.
            bitField0_ &= -33;
            nfcMode_ = 0;
            onChanged();
            return this;
        }

        public Builder clearRemoteDeviceName() {
            // The name is reset to the default instance's value and bit 2 is cleared (-3 is ~2).
            remoteDeviceName_ = NfcDeviceInfo.getDefaultInstance().getRemoteDeviceName();
            bitField0_ &= -3;
            onChanged();
            return this;
        }

        public Builder clearVersion() {
            // -65 is ~64, clearing the version bit.
            bitField0_ &= -65;
            version_ = 0;
            onChanged();
            return this;
        }

        @Override
        public ByteString getAccountHashData() {
            return accountHashData_;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.nfcDeviceInfoDescriptor;
        }

        @Override
        public DeviceKind getDeviceType() {
            // Same mapping as the message: a number with no constant yields UNRECOGNIZED.
            DeviceKind deviceType = DeviceKind.forNumber(deviceType_);
            return deviceType == null ? DeviceKind.UNRECOGNIZED : deviceType;
        }

        @Override
        public int getDeviceTypeValue() {
            return deviceType_;
        }

        @Override
        public NfcEvent getNfcEvent() {
            // Reads from whichever store is active; never returns null.
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                NfcEvent event = nfcEvent_;
                if (event == null) {
                    event = NfcEvent.getDefaultInstance();
                }
                return event;
            }
            return singleFieldBuilderV3.getMessage();
        }

        public NfcEvent.Builder getNfcEventBuilder() {
            // Marks the event present before handing out the nested builder, because edits made
            // through it do not pass through setNfcEvent.
            bitField0_ |= 4;
            onChanged();
            return getNfcEventFieldBuilder().getBuilder();
        }

        @Override
        public NfcShareInfoOrBuilder getNfcEventOrBuilder() {
            // Returns the live nested builder's view when one exists, so callers see edits still
            // in progress.
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            NfcEvent event = nfcEvent_;
            if (event == null) {
                event = NfcEvent.getDefaultInstance();
            }
            return event;
        }

        @Override
        public NfcActionMessage getNfcExcludeEvent(int index) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            // Index rules are those of the underlying list; an out-of-range index throws rather
            // than returning null.
            if (repeatedFieldBuilderV3 == null) {
                return nfcExcludeEvent_.get(index);
            }
            return repeatedFieldBuilderV3.getMessage(index);
        }

        public NfcActionMessage.Builder getNfcExcludeEventBuilder(int index) {
            return getNfcExcludeEventFieldBuilder().getBuilder(index);
        }

        public List<NfcActionMessage.Builder> getNfcExcludeEventBuilderList() {
            return getNfcExcludeEventFieldBuilder().getBuilderList();
        }

        @Override
        public int getNfcExcludeEventCount() {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                return nfcExcludeEvent_.size();
            }
            return repeatedFieldBuilderV3.getCount();
        }

        @Override
        public List<NfcActionMessage> getNfcExcludeEventList() {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // A read-only view, so callers cannot change the list without going through
                // ensureNfcExcludeEventIsMutable.
                return Collections.unmodifiableList(nfcExcludeEvent_);
            }
            return repeatedFieldBuilderV3.getMessageList();
        }

        @Override
        public NfcSessionInfoOrBuilder getNfcExcludeEventOrBuilder(int index) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                return nfcExcludeEvent_.get(index);
            }
            return repeatedFieldBuilderV3.getMessageOrBuilder(index);
        }

        @Override
        public List<? extends NfcSessionInfoOrBuilder> getNfcExcludeEventOrBuilderList() {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 != null) {
                return repeatedFieldBuilderV3.getMessageOrBuilderList();
            }
            return Collections.unmodifiableList(nfcExcludeEvent_);
        }

        @Override
        public int getNfcMode() {
            return nfcMode_;
        }

        @Override
        public String getRemoteDeviceName() {
            Object refObject = remoteDeviceName_;
            if (refObject instanceof String) {
                return (String) refObject;
            }
            ByteString refByteString = (ByteString) refObject;
            String refString = refByteString.toStringUtf8();
            remoteDeviceName_ = refString;
            return refString;
        }

        @Override
        public ByteString getRemoteDeviceNameBytes() {
            Object refObject = remoteDeviceName_;
            if (refObject instanceof String) {
                String refString = (String) refObject;
                ByteString refByteString = ByteString.copyFromUtf8(refString);
                remoteDeviceName_ = refByteString;
                return refByteString;
            }
            return (ByteString) refObject;
        }

        @Override
        public int getVersion() {
            return version_;
        }

        @Override
        public boolean hasNfcEvent() {
            // Bit 4 is the builder's event bit; buildPartial0 turns it into the message's bit 1.
            return (bitField0_ & 4) != 0;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.nfcDeviceInfoFieldAccessorTable.ensureFieldAccessorsInitialized(NfcDeviceInfo.class, NfcDeviceInfo.Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            // There are no required fields, so a builder is always ready to build.
            return true;
        }

        /**
         * If an event other than the default instance is already present, the new one is merged
         * field by field into it through a nested builder; otherwise the given event is stored as
         * it is.
         */
        public Builder mergeNfcEvent(NfcEvent value) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((bitField0_ & 4) != 0) {
                    NfcEvent current = nfcEvent_;
                    if (current != null && current != NfcEvent.getDefaultInstance()) {
                        getNfcEventBuilder().mergeFrom(value);
                    } else {
                        nfcEvent_ = value;
                    }
                } else {
                    nfcEvent_ = value;
                }
            } else {
                // With an active field builder the merge happens inside it.
                singleFieldBuilderV3.mergeFrom(value);
            }
            if (nfcEvent_ != null) {
                bitField0_ |= 4;
                onChanged();
            }
            return this;
        }

        /**
         * Makes the list owned first, so removing from a list shared with a built message never
         * changes that message.
         */
        public Builder removeNfcExcludeEvent(int index) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.remove(index);
                onChanged();
            } else {
                repeatedFieldBuilderV3.remove(index);
            }
            return this;
        }

        public Builder setAccountHashData(ByteString value) {
            value.getClass();
            accountHashData_ = value;
            bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Stores the constant's number; bit 8 marks the type as set even when the number is 0.
         */
        public Builder setDeviceType(DeviceKind value) {
            value.getClass();
            bitField0_ |= 8;
            deviceType_ = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * Accepts any int, including numbers that no DeviceKind constant carries; those read back
         * as UNRECOGNIZED.
         */
        public Builder setDeviceTypeValue(int deviceType) {
            deviceType_ = deviceType;
            bitField0_ |= 8;
            onChanged();
            return this;
        }

        /**
         * A null event is rejected by the getClass() check on the plain path; with a field builder
         * active the value is handed to it instead.
         */
        public Builder setNfcEvent(NfcEvent value) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                value.getClass();
                nfcEvent_ = value;
            } else {
                singleFieldBuilderV3.setMessage(value);
            }
            bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder setNfcExcludeEvent(int index, NfcActionMessage value) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                value.getClass();
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.set(index, value);
                onChanged();
            } else {
                repeatedFieldBuilderV3.setMessage(index, value);
            }
            return this;
        }

        /**
         * Any int is stored; 0 is then treated as unset when serializing and when merging into
         * another builder.
         */
        public Builder setNfcMode(int value) {
            nfcMode_ = value;
            bitField0_ |= 32;
            onChanged();
            return this;
        }

        public Builder setRemoteDeviceName(String value) {
            value.getClass();
            remoteDeviceName_ = value;
            bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setRemoteDeviceNameBytes(ByteString value) {
            value.getClass();
            // Rejects bytes that are not valid UTF-8 with an exception, so the cached ByteString
            // can later be decoded by getRemoteDeviceName.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            remoteDeviceName_ = value;
            bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setVersion(int value) {
            version_ = value;
            bitField0_ |= 64;
            onChanged();
            return this;
        }

        /**
         * Fields start at their empty values and the list at the shared empty list, which is not
         * owned (bit 16 clear) and is copied on first change.
         */
        private Builder() {
            accountHashData_ = ByteString.EMPTY;
            remoteDeviceName_ = "";
            deviceType_ = 0;
            nfcExcludeEvent_ = Collections.<NfcActionMessage>emptyList();
            maybeForceBuilderInitialization();
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor descriptor, Object value) {
            return super.addRepeatedField(descriptor, value);
        }

        @Override
        public NfcDeviceInfo buildPartial() {
            // The repeated field is installed first because it does not depend on bitField0_;
            // scalar and event copying is skipped entirely when no bit is set, leaving the
            // constructor's defaults.
            NfcDeviceInfo result = new NfcDeviceInfo(this);
            buildPartialRepeatedFields(result);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor descriptor) {
            return super.clearField(descriptor);
        }

        @Override
        public NfcDeviceInfo getDefaultInstanceForType() {
            return NfcDeviceInfo.getDefaultInstance();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor descriptor, Object value) {
            return super.setField(descriptor, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor descriptor, int index, Object value) {
            return super.setRepeatedField(descriptor, index, value);
        }

        /**
         * Same defaults as the no-argument constructor, but changes are reported to the given
         * parent.
         */
        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            accountHashData_ = ByteString.EMPTY;
            remoteDeviceName_ = "";
            deviceType_ = 0;
            nfcExcludeEvent_ = Collections.emptyList();
            maybeForceBuilderInitialization();
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknown) {
            return super.setUnknownFields(unknown);
        }

        public NfcActionMessage.Builder addNfcExcludeEventBuilder(int index) {
            return getNfcExcludeEventFieldBuilder().addBuilder(index, NfcActionMessage.getDefaultInstance());
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor descriptor) {
            return super.clearOneof(descriptor);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknown) {
            return super.mergeUnknownFields(unknown);
        }

        /**
         * Resets every field and bit; the event builder is disposed, while an existing list
         * builder is kept and emptied.
         */
        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            accountHashData_ = ByteString.EMPTY;
            remoteDeviceName_ = "";
            nfcEvent_ = null;
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                nfcEventBuilder_ = null;
            }
            deviceType_ = 0;
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                nfcExcludeEvent_ = Collections.emptyList();
            } else {
                nfcExcludeEvent_ = null;
                repeatedFieldBuilderV3.clear();
            }
            // Clears the ownership bit again so the next list change copies the shared empty list.
            bitField0_ &= -17;
            nfcMode_ = 0;
            version_ = 0;
            return this;
        }

        public Builder addNfcExcludeEvent(int index, NfcActionMessage value) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                value.getClass();
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(index, value);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(index, value);
            }
            return this;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A message of this exact type takes the typed merge below; any other message goes
            // through the reflective merge in the superclass.
            if (other instanceof NfcDeviceInfo) {
                return mergeFrom((NfcDeviceInfo) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Builds the given builder once and stores that snapshot, so later edits to that builder
         * are not seen here.
         */
        public Builder setNfcEvent(NfcEvent.Builder builder) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                nfcEvent_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * The replacement is built from the builder at call time, after the list has been made
         * owned.
         */
        public Builder setNfcExcludeEvent(int index, NfcActionMessage.Builder builder) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.set(index, builder.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.setMessage(index, builder.build());
            }
            return this;
        }

        /**
         * Merges in the usual proto3 way: scalars and bytes are copied only when non-default, the
         * event is merged, and list elements are appended after the current ones.
         */
        public Builder mergeFrom(NfcDeviceInfo other) {
            if (other == NfcDeviceInfo.getDefaultInstance()) {
                return this;
            }
            if (other.getAccountHashData() != ByteString.EMPTY) {
                setAccountHashData(other.getAccountHashData());
            }
            if (!other.getRemoteDeviceName().isEmpty()) {
                // Copies the raw stored form, String or ByteString, so no UTF-8 conversion happens
                // during the merge.
                remoteDeviceName_ = other.remoteDeviceName_;
                bitField0_ |= 2;
                onChanged();
            }
            if (other.hasNfcEvent()) {
                mergeNfcEvent(other.getNfcEvent());
            }
            // A zero device type is not copied, so merging never resets a type already set here.
            if (other.deviceType_ != 0) {
                setDeviceTypeValue(other.getDeviceTypeValue());
            }
            if (nfcExcludeEventBuilder_ == null) {
                if (!other.nfcExcludeEvent_.isEmpty()) {
                    // An empty list here takes the other message's list without copying; bit 16 is
                    // cleared so the first later change copies it rather than altering the other
                    // message.
                    if (nfcExcludeEvent_.isEmpty()) {
                        nfcExcludeEvent_ = other.nfcExcludeEvent_;
                        bitField0_ &= -17;
                    } else {
                        ensureNfcExcludeEventIsMutable();
                        nfcExcludeEvent_.addAll(other.nfcExcludeEvent_);
                    }
                    onChanged();
                }
            } else if (!other.nfcExcludeEvent_.isEmpty()) {
                // An empty field builder is dropped and replaced by the other list in the same
                // shared, not-owned way; it is recreated at once only when alwaysUseFieldBuilders
                // is on.
                if (nfcExcludeEventBuilder_.isEmpty()) {
                    nfcExcludeEventBuilder_.dispose();
                    nfcExcludeEventBuilder_ = null;
                    nfcExcludeEvent_ = other.nfcExcludeEvent_;
                    bitField0_ &= -17;
                    nfcExcludeEventBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getNfcExcludeEventFieldBuilder() : null;
                } else {
                    nfcExcludeEventBuilder_.addAllMessages(other.nfcExcludeEvent_);
                }
            }
            if (other.getNfcMode() != 0) {
                setNfcMode(other.getNfcMode());
            }
            if (other.getVersion() != 0) {
                setVersion(other.getVersion());
            }
            // Unknown fields are merged rather than replaced, so both sets are kept.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public Builder addNfcExcludeEvent(NfcActionMessage.Builder builder) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(builder.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(builder.build());
            }
            return this;
        }

        public Builder addNfcExcludeEvent(int index, NfcActionMessage.Builder builder) {
            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = nfcExcludeEventBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(index, builder.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(index, builder.build());
            }
            return this;
        }

        /**
         * Each tag is (field number << 3) | wire type: 10, 18, 26 and 42 are fields 1, 2, 3 and 5
         * as length-delimited data, and 32, 48 and 56 are fields 4, 6 and 7 as varints. Tag 0
         * means end of input.
         */
        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // getClass() throws NullPointerException for a null registry before any byte is read.
            extensionRegistry.getClass();
            boolean flag = false;
            try {
                while (!flag) {
                    int tag = input.readTag();
                    if (tag != 0) {
                        if (tag != 10) {
                            if (tag != 18) {
                                if (tag != 26) {
                                    if (tag != 32) {
                                        if (tag != 42) {
                                            if (tag != 48) {
                                                if (tag != 56) {
                                                    // An unrecognized tag is kept as an unknown field; a
                                                    // false return ends the loop, the same way as end of
                                                    // input.
                                                    if (super.parseUnknownField(input, extensionRegistry, tag)) {
                                                        continue;
                                                    }
                                                    flag = true;
                                                } else {
                                                    // A repeated scalar field overwrites the earlier
                                                    // value, so the last occurrence in the stream wins.
                                                    this.version_ = input.readInt32();
                                                    this.bitField0_ |= 64;
                                                }
                                            } else {
                                                this.nfcMode_ = input.readInt32();
                                                this.bitField0_ |= 32;
                                            }
                                        } else {
                                            // Each field-5 entry is parsed as a whole message and
                                            // appended, so list order follows stream order.
                                            NfcActionMessage proto = input.readMessage(NfcActionMessage.parser(), extensionRegistry);
                                            RepeatedFieldBuilderV3<NfcActionMessage, NfcActionMessage.Builder, NfcSessionInfoOrBuilder> repeatedFieldBuilderV3 = this.nfcExcludeEventBuilder_;
                                            if (repeatedFieldBuilderV3 == null) {
                                                ensureNfcExcludeEventIsMutable();
                                                this.nfcExcludeEvent_.add(proto);
                                            } else {
                                                repeatedFieldBuilderV3.addMessage(proto);
                                            }
                                        }
                                    } else {
                                        // readEnum keeps the raw number, so values unknown to
                                        // DeviceKind are preserved.
                                        this.deviceType_ = input.readEnum();
                                        this.bitField0_ |= 8;
                                    }
                                } else {
                                    // Parses into the nested builder, so a second occurrence of
                                    // field 3 is merged into the first rather than replacing it.
                                    input.readMessage(getNfcEventFieldBuilder().getBuilder(), extensionRegistry);
                                    this.bitField0_ |= 4;
                                }
                            } else {
                                // Invalid UTF-8 here fails the parse instead of storing
                                // undecodable bytes.
                                this.remoteDeviceName_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                            }
                        } else {
                            this.accountHashData_ = input.readBytes();
                            this.bitField0_ |= 1;
                        }
                    } else {
                        flag = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // If the parse error wraps a plain IOException, that underlying exception is
                // rethrown.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder is told about the fields
                // already merged.
                onChanged();
            }
            return this;
        }
    }

}
