/*
 * Holds a device configuration as a protocol buffer message with ten fields: the ints deviceType,
 * connectType and version, the btMacAddress string, three booleans, two optional nested messages
 * (nfcEvent, serviceParams) and a list of NfcActionMessage entries. Parsing runs from the static
 * parse methods into PARSER, which feeds wire tags to Builder.mergeFrom and then calls
 * buildPartial to copy the builder's values into a new message. Serialization runs back out
 * through getSerializedSize and writeTo, which skip any field still at its zero, false or empty
 * default. The message tracks presence only for its two nested messages, while Builder keeps one
 * bit per field in field-number order, with the list's bit marking its own copy instead.
 */
package app.device5;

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

/**
 * Instances come only from Builder, parsing or the default instance, and no public method changes
 * their field values after that. The Bluetooth address form, the serialized size, the hash code
 * and the initialized flag are still computed lazily and cached on first use.
 */
public final class DeviceConfig extends
        com.google.protobuf.GeneratedMessageV3 implements
        DeviceConfigOrBuilder {

    /**
     * Wire field numbers for the ten fields. Builder.mergeFrom sees each one as a tag equal to the
     * number times 8 plus the wire type: field 3 is a length-delimited string, so 3*8+2 = 26, and
     * field 9 is a varint, so 9*8+0 = 72.
     */
    public static final int DEVICETYPE_FIELD_NUMBER = 1;
    public static final int CONNECTTYPE_FIELD_NUMBER = 2;
    public static final int BTMACADDRESS_FIELD_NUMBER = 3;
    public static final int BTENABLED_FIELD_NUMBER = 4;
    public static final int WIFIENABLED_FIELD_NUMBER = 5;
    public static final int NFCEVENT_FIELD_NUMBER = 6;
    public static final int D2DENABLED_FIELD_NUMBER = 7;
    public static final int NFCEXCLUDEEVENT_FIELD_NUMBER = 8;
    public static final int VERSION_FIELD_NUMBER = 9;
    public static final int SERVICEPARAMS_FIELD_NUMBER = 10;

    private static final long serialVersionUID = 0L;

    /**
     * Shared empty message built in the static block; toBuilder checks for it by identity, and
     * mergeFrom(DeviceConfig) returns at once when given it.
     */
    public static DeviceConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return app.device5.NfcProto.deviceConfigDescriptor;
    }

    /**
     * The same parser instance that every static parseFrom overload and getParserForType use.
     */
    public static com.google.protobuf.Parser<DeviceConfig> parser() {
        return PARSER;
    }

    /**
     * Compares field by field. For the two nested messages, presence must agree before contents
     * are compared. A set-but-empty NfcEvent therefore differs from an unset one, even though
     * getNfcEvent returns the default instance in both cases.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        // Objects of any other type are handed to the superclass comparison rather than rejected
        // here.
        if (!(obj instanceof DeviceConfig)) {
            return super.equals(obj);
        }
        DeviceConfig other = (app.device5.DeviceConfig) obj;

        if (getDeviceType()
                != other.getDeviceType()) return false;
        if (getConnectType()
                != other.getConnectType()) return false;
        if (!getBtMacAddress()
                .equals(other.getBtMacAddress())) return false;
        if (getBtEnabled()
                != other.getBtEnabled()) return false;
        if (getWifiEnabled()
                != other.getWifiEnabled()) return false;
        // The presence check comes first because getNfcEvent on an unset field returns the default
        // instance, which would compare equal to an explicitly set empty NfcEvent.
        if (hasNfcEvent() != other.hasNfcEvent()) return false;
        if (hasNfcEvent()) {
            if (!getNfcEvent()
                    .equals(other.getNfcEvent())) return false;
        }
        if (getD2DEnabled()
                != other.getD2DEnabled()) return false;
        if (!getNfcExcludeEventList()
                .equals(other.getNfcExcludeEventList())) return false;
        if (getVersion()
                != other.getVersion()) return false;
        if (hasServiceParams() != other.hasServiceParams()) return false;
        if (hasServiceParams()) {
            if (!getServiceParams()
                    .equals(other.getServiceParams())) return false;
        }
        // Unknown fields kept from parsing count toward equality, so two messages with the same
        // known fields but different unknown bytes are not equal.
        if (!getUnknownFields()
                .equals(other.getUnknownFields())) return false;
        return true;
    }

    /**
     * Each byte-based overload delegates to PARSER. Malformed input raises
     * InvalidProtocolBufferException carrying the fields read before the failure.
     */
    public static app.device5.DeviceConfig parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static app.device5.DeviceConfig parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static app.device5.DeviceConfig parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static app.device5.DeviceConfig parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream overloads go through parseWithIOException, so a failure reading the stream itself
     * reaches the caller as an IOException rather than as a parse error.
     */
    public static app.device5.DeviceConfig parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static app.device5.DeviceConfig parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from a single stream. At end of stream it returns null instead of
     * throwing.
     */
    public static app.device5.DeviceConfig parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static app.device5.DeviceConfig parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static app.device5.DeviceConfig parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static app.device5.DeviceConfig parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Returns the encoded byte count that writeTo will produce. Every condition below must stay
     * identical to the matching one in writeTo, because callers size their output buffers from
     * this value.
     */
    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        // memoizedSize starts at -1 to mean not yet computed. The message does not change, so the
        // first result is reused.
        if (size != -1) return size;

        size = 0;
        // An int32 field costs one tag byte plus its varint. For example, deviceType_ = 5 adds 2
        // bytes, while a negative value is sign-extended and adds 1 + 10 = 11 bytes.
        if (deviceType_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(1, deviceType_);
        }
        if (connectType_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(2, connectType_);
        }
        // isStringEmpty handles both forms btMacAddress_ may hold, String or ByteString.
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(btMacAddress_)) {
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, btMacAddress_);
        }
        if (btEnabled_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(4, btEnabled_);
        }
        if (wifiEnabled_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(5, wifiEnabled_);
        }
        // Uses the presence bit, not a default-value check. A present but empty NfcEvent still
        // costs its tag byte plus a zero length byte, 2 bytes in all.
        if (((bitField0_ & 0x00000001) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(6, getNfcEvent());
        }
        if (d2DEnabled_ != false) {
            size += com.google.protobuf.CodedOutputStream
                    .computeBoolSize(7, d2DEnabled_);
        }
        // Each list element is its own field-8 record, so n elements cost n tags, n length
        // prefixes and their bodies.
        for (int i = 0; i < nfcExcludeEvent_.size(); i++) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(8, nfcExcludeEvent_.get(i));
        }
        if (version_ != 0) {
            size += com.google.protobuf.CodedOutputStream
                    .computeInt32Size(9, version_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            size += com.google.protobuf.CodedOutputStream
                    .computeMessageSize(10, getServiceParams());
        }
        // Unknown fields kept from parsing are added so they survive a parse-and-reserialize round
        // trip.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    public static app.device5.DeviceConfig parseFrom(
            ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static app.device5.DeviceConfig parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public boolean getBtEnabled() {
        return btEnabled_;
    }

    /**
     * btMacAddress_ holds either a String or its UTF-8 ByteString. This converts a String once and
     * stores the bytes back, so later calls only cast.
     */
    @Override
    public com.google.protobuf.ByteString getBtMacAddressBytes() {
        java.lang.Object ref = btMacAddress_;
        if (ref instanceof java.lang.String) {
            com.google.protobuf.ByteString b =
                    com.google.protobuf.ByteString.copyFromUtf8(
                            (java.lang.String) ref);
            // The field is volatile, so the swapped-in form is seen by other threads. Both forms
            // carry the same text, so two threads converting at once at worst repeat the work.
            btMacAddress_ = b;
            return b;
        } else {
            return (com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance. The list starts as the shared immutable empty
     * list, which is never written to.
     */
    private DeviceConfig() {
        btMacAddress_ = "";
        nfcExcludeEvent_ = java.util.Collections.emptyList();
    }

    /**
     * Memoized as a byte: -1 means unknown, 0 false and 1 true. No field is checked here, and
     * nothing shown ever stores 0, so the first call stores 1 and each call returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public boolean getWifiEnabled() {
        return wifiEnabled_;
    }

    @Override
    public boolean getD2DEnabled() {
        return d2DEnabled_;
    }

    @Override
    public int getVersion() {
        return version_;
    }

    @Override
    public com.google.protobuf.Parser<DeviceConfig> getParserForType() {
        return PARSER;
    }

    @Override
    public DeviceConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Reads the message's own bit 0x2, not the builder's 0x200. buildPartial0 translates between
     * the two layouts.
     */
    @Override
    public boolean hasServiceParams() {
        return ((bitField0_ & 0x00000002) != 0);
    }

    @Override
    public boolean hasNfcEvent() {
        return ((bitField0_ & 0x00000001) != 0);
    }

    /**
     * The default instance takes the identity branch and gets an empty builder without a merge.
     * Any other message is copied in through mergeFrom(DeviceConfig), which skips fields at their
     * default.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Never returns null: an unset field reads as the HideDeviceData default instance, so only
     * hasServiceParams tells unset from empty.
     */
    @Override
    public HideDeviceData getServiceParams() {
        return serviceParams_ == null
                ? HideDeviceData.getDefaultInstance() : serviceParams_;
    }

    /**
     * An index outside 0 to count-1 fails with the list's IndexOutOfBoundsException.
     */
    @Override
    public NfcSessionInfoOrBuilder getNfcExcludeEventOrBuilder(
            int index) {
        return nfcExcludeEvent_.get(index);
    }

    @Override
    public int getNfcExcludeEventCount() {
        return nfcExcludeEvent_.size();
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    @Override
    public java.util.List<? extends NfcSessionInfoOrBuilder>
    getNfcExcludeEventOrBuilderList() {
        return nfcExcludeEvent_;
    }

    /**
     * A memoizedHashCode of 0 means not computed, so a hash that happens to come out as 0 is
     * recomputed on every call. Each field adds its number times 37 and then its value times 53,
     * so the same value in different fields shifts the hash differently.
     */
    @Override
    public int hashCode() {
        // Caching is valid because no field of a built message changes after construction.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + DEVICETYPE_FIELD_NUMBER;
        hash = (53 * hash) + getDeviceType();
        hash = (37 * hash) + CONNECTTYPE_FIELD_NUMBER;
        hash = (53 * hash) + getConnectType();
        hash = (37 * hash) + BTMACADDRESS_FIELD_NUMBER;
        hash = (53 * hash) + getBtMacAddress().hashCode();
        hash = (37 * hash) + BTENABLED_FIELD_NUMBER;
        hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
                getBtEnabled());
        hash = (37 * hash) + WIFIENABLED_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(
                getWifiEnabled());
        // The nested messages and the list join the hash only when present or non-empty, in line
        // with what equals treats as differences.
        if (hasNfcEvent()) {
            hash = (37 * hash) + NFCEVENT_FIELD_NUMBER;
            hash = (53 * hash) + getNfcEvent().hashCode();
        }
        hash = (37 * hash) + D2DENABLED_FIELD_NUMBER;
        hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
                getD2DEnabled());
        if (getNfcExcludeEventCount() > 0) {
            hash = (37 * hash) + NFCEXCLUDEEVENT_FIELD_NUMBER;
            hash = (53 * hash) + getNfcExcludeEventList().hashCode();
        }
        hash = (37 * hash) + VERSION_FIELD_NUMBER;
        hash = (53 * hash) + getVersion();
        if (hasServiceParams()) {
            hash = (37 * hash) + SERVICEPARAMS_FIELD_NUMBER;
            hash = (53 * hash) + getServiceParams().hashCode();
        }
        // Unknown fields join the hash because equals compares them too.
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Creates a builder tied to a parent builder, which is told through onChanged when this
     * builder's contents change.
     */
    @Override
    public Builder newBuilderForType(
            com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Reflection table used by descriptor-based access such as getField.
     * ensureFieldAccessorsInitialized binds it to this class and Builder on first use.
     */
    @Override
    public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return app.device5.NfcProto.deviceConfigFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        app.device5.DeviceConfig.class, Builder.class);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Writes fields in ascending field number and then the unknown fields. Scalars at zero, false
     * or an empty string are skipped, as are absent nested messages. For example, a message whose
     * only non-default field is version_ = 1 is encoded as the two bytes 72 and 1.
     */
    @Override
    public void writeTo(CodedOutputStream output)
            throws java.io.IOException {
        if (deviceType_ != 0) {
            output.writeInt32(1, deviceType_);
        }
        if (connectType_ != 0) {
            output.writeInt32(2, connectType_);
        }
        // Writes whichever form btMacAddress_ currently holds, String or UTF-8 bytes.
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(btMacAddress_)) {
            com.google.protobuf.GeneratedMessageV3.writeString(output, 3, btMacAddress_);
        }
        if (btEnabled_ != false) {
            output.writeBool(4, btEnabled_);
        }
        if (wifiEnabled_ != false) {
            output.writeBool(5, wifiEnabled_);
        }
        // A present nested message is written even when empty, matching the size counted in
        // getSerializedSize.
        if (((bitField0_ & 0x00000001) != 0)) {
            output.writeMessage(6, getNfcEvent());
        }
        if (d2DEnabled_ != false) {
            output.writeBool(7, d2DEnabled_);
        }
        for (int i = 0; i < nfcExcludeEvent_.size(); i++) {
            output.writeMessage(8, nfcExcludeEvent_.get(i));
        }
        if (version_ != 0) {
            output.writeInt32(9, version_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
            output.writeMessage(10, getServiceParams());
        }
        // Unknown fields go last, after all known ones, so their bytes are reproduced as read.
        getUnknownFields().writeTo(output);
    }

    /**
     * Only two bits are used: 0x1 for nfcEvent and 0x2 for serviceParams. Scalars have no bit, so
     * a field set to 0 or false looks the same as one never set.
     */
    private int bitField0_;
    private int deviceType_ = 0;
    private int connectType_ = 0;

    /**
     * Null means unset. The default instance is returned so callers can read its fields without a
     * null check.
     */
    @Override
    public app.device5.NfcEvent getNfcEvent() {
        return nfcEvent_ == null ? app.device5.NfcEvent.getDefaultInstance() : nfcEvent_;
    }

    @Override
    public int getDeviceType() {
        return deviceType_;
    }

    @Override
    public int getConnectType() {
        return connectType_;
    }

    @Override
    public app.device5.NfcActionMessage getNfcExcludeEvent(int index) {
        return nfcExcludeEvent_.get(index);
    }

    @Override
    public java.util.List<app.device5.NfcActionMessage> getNfcExcludeEventList() {
        return nfcExcludeEvent_;
    }

    @Override
    public app.device5.NfcShareInfoOrBuilder getNfcEventOrBuilder() {
        return nfcEvent_ == null ? app.device5.NfcEvent.getDefaultInstance() : nfcEvent_;
    }

    private app.device5.NfcEvent nfcEvent_;

    @Override
    public app.device5.HideDeviceDataOrBuilder getServiceParamsOrBuilder() {
        return serviceParams_ == null
                ? HideDeviceData.getDefaultInstance() : serviceParams_;
    }

    /**
     * Decodes stored bytes once and caches the String. Parsing stores a String directly, so the
     * bytes branch is reached when the builder held a ByteString, for example after
     * setBtMacAddressBytes.
     */
    @Override
    public java.lang.String getBtMacAddress() {
        java.lang.Object ref = btMacAddress_;
        if (ref instanceof java.lang.String) {
            return (java.lang.String) ref;
        } else {
            com.google.protobuf.ByteString bs =
                    (com.google.protobuf.ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            btMacAddress_ = s;
            return s;
        }
    }

    /**
     * Equivalent to newBuilder().mergeFrom(prototype): only the prototype's non-default scalars
     * and present messages are copied in.
     */
    public static app.device5.DeviceConfig.Builder newBuilder(app.device5.DeviceConfig prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Typed Object because it holds either String or ByteString. It is volatile because the
     * getters replace it with the other form after construction.
     */
    private volatile Object btMacAddress_ = "";
    private boolean btEnabled_;

    /**
     * Returns a new empty message, separate from DEFAULT_INSTANCE.
     */
    @Override
    public java.lang.Object newInstance(
            UnusedPrivateParameter unused) {
        return new app.device5.DeviceConfig();
    }

    /**
     * toBuilder on the default instance takes the identity branch, so this is a plain empty
     * builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    private boolean wifiEnabled_;

    /**
     * Assigned in the static block, after PARSER.
     */
    private static final DeviceConfig DEFAULT_INSTANCE;
    /**
     * Set only by the constructor and buildPartialRepeatedFields, and not modified by this class
     * after that.
     */
    private List<NfcActionMessage> nfcExcludeEvent_;
    private HideDeviceData serviceParams_;
    private boolean d2DEnabled_;
    /**
     * -1 means not yet computed; see isInitialized.
     */
    private byte memoizedIsInitialized = -1;
    private int version_;
    private static final Parser<DeviceConfig>
            PARSER;

    static {
        // Parses into a fresh builder and returns buildPartial without an initialization check.
        // When parsing fails, the thrown exception carries the partial result.
        PARSER = new AbstractParser<DeviceConfig>() {
            @Override
            public DeviceConfig parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    // Fields read before a failure stay in the builder, which is what the catch
                    // blocks build from.
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Attaches the fields read so far, which callers can retrieve from the
                    // exception.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    // Converted so every parse failure leaves as InvalidProtocolBufferException.
                    throw e.asInvalidProtocolBufferException()
                            .setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Plain I/O errors are wrapped the same way, also with the partial message
                    // attached.
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                // The same buildPartial result is returned on success.
                return builder.buildPartial();
            }
        };
        // Built with the no-argument constructor, so every field is at its default and no presence
        // bit is set.
        DEFAULT_INSTANCE = new DeviceConfig();
    }

    /**
     * Field values stay at their defaults here; buildPartial copies them in right after. The
     * superclass takes the builder's unknown fields.
     */
    private DeviceConfig(
            GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Mutable counterpart used for construction and parsing. Each nested message and the list
     * lives in one of two places: a plain field, or, once requested, a field builder that takes
     * over the value and nulls the plain field. Every accessor therefore checks which one is
     * active first.
     */
    public static final class Builder
            extends com.google.protobuf.GeneratedMessageV3.Builder<Builder>
            implements
            DeviceConfigOrBuilder {

        /**
         * Bits 0x1 through 0x200 follow field numbers 1 through 10. The exception is 0x80, which
         * does not mark presence but marks nfcExcludeEvent_ as this builder's own ArrayList rather
         * than a shared or immutable list.
         */
        private int bitField0_;
        private int deviceType_;
        private int connectType_;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        /**
         * When the runtime flag alwaysUseFieldBuilders is on, all three field builders are created
         * up front. Otherwise they are created lazily on first request.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getNfcEventFieldBuilder();
                getNfcExcludeEventFieldBuilder();
                getServiceParamsFieldBuilder();
            }
        }

        @Override
        public Builder clearField(
                com.google.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        /**
         * Reads from the field builder when one is active, because it then owns the value and
         * nfcEvent_ is null.
         */
        @Override
        public app.device5.NfcEvent getNfcEvent() {
            if (nfcEventBuilder_ == null) {
                return nfcEvent_ == null ? app.device5.NfcEvent.getDefaultInstance() : nfcEvent_;
            } else {
                return nfcEventBuilder_.getMessage();
            }
        }

        @Override
        public boolean getBtEnabled() {
            return btEnabled_;
        }

        /**
         * Same lazy String and ByteString caching as the message getter, without volatile since a
         * builder is mutated in place.
         */
        @Override
        public String getBtMacAddress() {
            Object ref = btMacAddress_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                btMacAddress_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

        @Override
        public ByteString getBtMacAddressBytes() {
            Object ref = btMacAddress_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                btMacAddress_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        @Override
        public int getConnectType() {
            return connectType_;
        }

        @Override
        public boolean getD2DEnabled() {
            return d2DEnabled_;
        }

        @Override
        public int getDeviceType() {
            return deviceType_;
        }

        @Override
        public int getVersion() {
            return version_;
        }

        @Override
        public boolean getWifiEnabled() {
            return wifiEnabled_;
        }

        /**
         * Sets bit 0x40 even for false, so buildPartial0 copies the false into the message; the
         * message then omits it on the wire because false is the default.
         */
        public Builder setD2DEnabled(boolean value) {

            d2DEnabled_ = value;
            bitField0_ |= 0x00000040;
            onChanged();
            return this;
        }

        @Override
        public Builder setRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }

        /**
         * Resets every field and bit. The nested single-field builders are disposed and dropped,
         * while a list field builder is kept and emptied.
         */
        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            deviceType_ = 0;
            connectType_ = 0;
            btMacAddress_ = "";
            btEnabled_ = false;
            wifiEnabled_ = false;
            nfcEvent_ = null;
            if (nfcEventBuilder_ != null) {
                nfcEventBuilder_.dispose();
                nfcEventBuilder_ = null;
            }
            d2DEnabled_ = false;
            // With a field builder active, nfcExcludeEvent_ must stay null, so the builder's own
            // list is cleared instead.
            if (nfcExcludeEventBuilder_ == null) {
                nfcExcludeEvent_ = java.util.Collections.emptyList();
            } else {
                nfcExcludeEvent_ = null;
                nfcExcludeEventBuilder_.clear();
            }
            bitField0_ = (bitField0_ & ~0x00000080);
            version_ = 0;
            serviceParams_ = null;
            if (serviceParamsBuilder_ != null) {
                serviceParamsBuilder_.dispose();
                serviceParamsBuilder_ = null;
            }
            return this;
        }

        @Override
        public com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.deviceConfigDescriptor;
        }

        /**
         * The shown isInitialized always returns true, so build never reaches the exception and
         * returns the same result as buildPartial.
         */
        @Override
        public DeviceConfig build() {
            DeviceConfig result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        /**
         * Creates the message, hands over the list, and then copies scalars and nested messages
         * for set bits. If no bit is set, the copy is skipped and the result stays at defaults
         * apart from the list and unknown fields.
         */
        @Override
        public DeviceConfig buildPartial() {
            DeviceConfig result = new DeviceConfig(this);
            buildPartialRepeatedFields(result);
            // For example, a builder whose only change was setVersion(3) has bitField0_ = 0x100,
            // so buildPartial0 runs and copies only version_.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Lets the message and builder share one list without later builder edits reaching the
         * built message.
         */
        private void buildPartialRepeatedFields(DeviceConfig result) {
            if (nfcExcludeEventBuilder_ == null) {
                if ((bitField0_ & 0x00000080) != 0) {
                    // Wrapping the list read-only and clearing 0x80 makes the next edit go through
                    // ensureNfcExcludeEventIsMutable, which copies first. For example, if two
                    // entries are added, the message is built, and a third is added, the first
                    // message still has two.
                    nfcExcludeEvent_ = Collections.unmodifiableList(nfcExcludeEvent_);
                    bitField0_ = (bitField0_ & ~0x00000080);
                }
                // If the list was never made mutable, it is the shared empty list or a list taken
                // from another message, and it is passed as is.
                result.nfcExcludeEvent_ = nfcExcludeEvent_;
            } else {
                result.nfcExcludeEvent_ = nfcExcludeEventBuilder_.build();
            }
        }

        // Copies the fields marked as set in this builder into the message and sets the message's presence bits.
        private void buildPartial0(DeviceConfig result) {
            int fromBitField0 = bitField0_;
            if ((fromBitField0 & 0x00000001) != 0) {
                result.deviceType_ = deviceType_;
            }
            if ((fromBitField0 & 0x00000002) != 0) {
                result.connectType_ = connectType_;
            }
            if ((fromBitField0 & 0x00000004) != 0) {
                result.btMacAddress_ = btMacAddress_;
            }
            if ((fromBitField0 & 0x00000008) != 0) {
                result.btEnabled_ = btEnabled_;
            }
            if ((fromBitField0 & 0x00000010) != 0) {
                result.wifiEnabled_ = wifiEnabled_;
            }
            // The message has only two presence bits: builder 0x20 maps to message 0x1, and
            // builder 0x200 maps to message 0x2.
            int toBitField0 = 0;
            if ((fromBitField0 & 0x00000020) != 0) {
                // When a field builder exists, it owns the value and nfcEvent_ is null, so the
                // message comes from its build.
                result.nfcEvent_ = nfcEventBuilder_ == null
                        ? nfcEvent_ : nfcEventBuilder_.build();
                toBitField0 |= 0x00000001;
            }
            if ((fromBitField0 & 0x00000040) != 0) {
                result.d2DEnabled_ = d2DEnabled_;
            }
            // Bit 0x80 is not checked here because it marks list ownership, and the list was
            // already handed over.
            if ((fromBitField0 & 0x00000100) != 0) {
                result.version_ = version_;
            }
            if ((fromBitField0 & 0x00000200) != 0) {
                result.serviceParams_ = serviceParamsBuilder_ == null
                        ? serviceParams_ : serviceParamsBuilder_.build();
                toBitField0 |= 0x00000002;
            }
            // All presence bits are applied in one step after the fields are copied.
            result.bitField0_ |= toBitField0;
        }

        @Override
        public app.device5.NfcActionMessage getNfcExcludeEvent(int index) {
            if (nfcExcludeEventBuilder_ == null) {
                return nfcExcludeEvent_.get(index);
            } else {
                return nfcExcludeEventBuilder_.getMessage(index);
            }
        }

        @Override
        public int getNfcExcludeEventCount() {
            if (nfcExcludeEventBuilder_ == null) {
                return nfcExcludeEvent_.size();
            } else {
                return nfcExcludeEventBuilder_.getCount();
            }
        }

        @Override
        public NfcSessionInfoOrBuilder getNfcExcludeEventOrBuilder(int index) {
            if (nfcExcludeEventBuilder_ == null) {
                return nfcExcludeEvent_.get(index);
            } else {
                return nfcExcludeEventBuilder_.getMessageOrBuilder(index);
            }
        }

        /**
         * Forces the switch to the repeated field builder, after which nfcExcludeEvent_ is null
         * and all list access goes through nfcExcludeEventBuilder_. Edits to the returned builder
         * appear in the next build.
         */
        public NfcActionMessage.Builder getNfcExcludeEventBuilder(int index) {
            return getNfcExcludeEventFieldBuilder().getBuilder(index);
        }

        public List<NfcActionMessage.Builder> getNfcExcludeEventBuilderList() {
            return getNfcExcludeEventFieldBuilder().getBuilderList();
        }

        /**
         * Appends a default NfcActionMessage and returns its builder for in-place editing.
         */
        public NfcActionMessage.Builder addNfcExcludeEventBuilder() {
            return getNfcExcludeEventFieldBuilder().addBuilder(
                    NfcActionMessage.getDefaultInstance());
        }

        public NfcActionMessage.Builder addNfcExcludeEventBuilder(int index) {
            return getNfcExcludeEventFieldBuilder().addBuilder(
                    index, NfcActionMessage.getDefaultInstance());
        }

        /**
         * Returns a read-only view of the builder's current list, not a copy, so it reflects later
         * adds while that list stays in place.
         */
        @Override
        public java.util.List<app.device5.NfcActionMessage> getNfcExcludeEventList() {
            if (nfcExcludeEventBuilder_ == null) {
                return java.util.Collections.unmodifiableList(nfcExcludeEvent_);
            } else {
                return nfcExcludeEventBuilder_.getMessageList();
            }
        }

        /**
         * Marks serviceParams present before returning, so merely asking for this builder makes
         * hasServiceParams true and the field is written even if left empty.
         */
        public HideDeviceData.Builder getServiceParamsBuilder() {
            bitField0_ |= 0x00000200;
            onChanged();
            return getServiceParamsFieldBuilder().getBuilder();
        }

        @Override
        public HideDeviceData getServiceParams() {
            if (serviceParamsBuilder_ == null) {
                return serviceParams_ == null ? HideDeviceData.getDefaultInstance() : serviceParams_;
            } else {
                return serviceParamsBuilder_.getMessage();
            }
        }

        @Override
        public HideDeviceDataOrBuilder getServiceParamsOrBuilder() {
            if (serviceParamsBuilder_ != null) {
                return serviceParamsBuilder_.getMessageOrBuilder();
            } else {
                return serviceParams_ == null
                        ? HideDeviceData.getDefaultInstance() : serviceParams_;
            }
        }

        @Override
        public Builder clearOneof(
                com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        /**
         * The list is copied first if it is still shared, so a built message or merged source
         * never loses an entry.
         */
        public Builder removeNfcExcludeEvent(int index) {
            if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.remove(index);
                onChanged();
            } else {
                nfcExcludeEventBuilder_.remove(index);
            }
            return this;
        }

        @Override
        public java.util.List<? extends NfcSessionInfoOrBuilder> getNfcExcludeEventOrBuilderList() {
            if (nfcExcludeEventBuilder_ != null) {
                return nfcExcludeEventBuilder_.getMessageOrBuilderList();
            } else {
                return java.util.Collections.unmodifiableList(nfcExcludeEvent_);
            }
        }

        /**
         * Builder presence uses bit 0x20, not the message's 0x1.
         */
        @Override
        public boolean hasNfcEvent() {
            return ((bitField0_ & 0x00000020) != 0);
        }

        @Override
        public NfcShareInfoOrBuilder getNfcEventOrBuilder() {
            if (nfcEventBuilder_ != null) {
                return nfcEventBuilder_.getMessageOrBuilder();
            } else {
                return nfcEvent_ == null ?
                        app.device5.NfcEvent.getDefaultInstance() : nfcEvent_;
            }
        }

        @Override
        public DeviceConfig getDefaultInstanceForType() {
            return DeviceConfig.getDefaultInstance();
        }

        /**
         * Any int, including 0, sets bit 0x1. A 0 is copied into the message but not serialized.
         */
        public Builder setDeviceType(int value) {

            deviceType_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Clears the bit as well as the value, so buildPartial0 leaves the message's field at its
         * default.
         */
        public Builder clearDeviceType() {
            bitField0_ = (bitField0_ & ~0x00000001);
            deviceType_ = 0;
            onChanged();
            return this;
        }

        public Builder setBtEnabled(boolean value) {

            btEnabled_ = value;
            bitField0_ |= 0x00000008;
            onChanged();
            return this;
        }

        public Builder setConnectType(int value) {

            connectType_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        public static final com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return NfcProto.deviceConfigDescriptor;
        }

        /**
         * Null is rejected. Any other string, including an empty one, sets bit 0x4, but an empty
         * string is not serialized by the message.
         */
        public Builder setBtMacAddress(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            btMacAddress_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * The default instance's value is the empty string set in its constructor.
         */
        public Builder clearBtMacAddress() {
            btMacAddress_ = getDefaultInstance().getBtMacAddress();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
            return this;
        }

        public Builder clearConnectType() {
            bitField0_ = (bitField0_ & ~0x00000002);
            connectType_ = 0;
            onChanged();
            return this;
        }

        /**
         * Merges into an existing value only when one is present and is not the default instance.
         * Otherwise the value is stored as is, since there is nothing meaningful to merge with.
         */
        public Builder mergeServiceParams(HideDeviceData value) {
            if (serviceParamsBuilder_ == null) {
                // Compares by identity against the default instance, which getServiceParams
                // returns for an unset field.
                if (((bitField0_ & 0x00000200) != 0) &&
                        serviceParams_ != null &&
                        serviceParams_ != HideDeviceData.getDefaultInstance()) {
                    getServiceParamsBuilder().mergeFrom(value);
                } else {
                    serviceParams_ = value;
                }
            } else {
                serviceParamsBuilder_.mergeFrom(value);
            }
            if (serviceParams_ != null) {
                bitField0_ |= 0x00000200;
                onChanged();
            }
            return this;
        }

        /**
         * Same rule as mergeServiceParams: merge into a present non-default NfcEvent, otherwise
         * store the value directly.
         */
        public Builder mergeNfcEvent(NfcEvent value) {
            if (nfcEventBuilder_ == null) {
                if (((bitField0_ & 0x00000020) != 0) &&
                        nfcEvent_ != null &&
                        nfcEvent_ != NfcEvent.getDefaultInstance()) {
                    getNfcEventBuilder().mergeFrom(value);
                } else {
                    nfcEvent_ = value;
                }
            } else {
                nfcEventBuilder_.mergeFrom(value);
            }
            if (nfcEvent_ != null) {
                bitField0_ |= 0x00000020;
                onChanged();
            }
            return this;
        }

        /**
         * No field is checked, so a builder always counts as initialized.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        public Builder clearVersion() {
            bitField0_ = (bitField0_ & ~0x00000100);
            version_ = 0;
            onChanged();
            return this;
        }

        /**
         * In plain mode null is rejected before storing. With a field builder active, the value is
         * passed to it instead.
         */
        public Builder setNfcEvent(app.device5.NfcEvent value) {
            if (nfcEventBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                nfcEvent_ = value;
            } else {
                nfcEventBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * Messages of this type take the typed merge. Any other message goes through the
         * superclass's descriptor-based merge.
         */
        @Override
        public Builder mergeFrom(com.google.protobuf.Message other) {
            if (other instanceof app.device5.DeviceConfig) {
                return mergeFrom((app.device5.DeviceConfig) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder clearWifiEnabled() {
            bitField0_ = (bitField0_ & ~0x00000010);
            wifiEnabled_ = false;
            onChanged();
            return this;
        }

        /**
         * Accepts raw bytes for the address. They are stored without decoding, and getBtMacAddress
         * decodes them later.
         */
        public Builder setBtMacAddressBytes(
                com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws IllegalArgumentException for bytes that are not valid UTF-8, so the field
            // only holds text that getBtMacAddress can decode.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            btMacAddress_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * Builds the value immediately, so later changes to builderForValue do not affect this
         * field.
         */
        public Builder setNfcEvent(app.device5.NfcEvent.Builder builderForValue) {
            if (nfcEventBuilder_ == null) {
                nfcEvent_ = builderForValue.build();
            } else {
                nfcEventBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000020;
            onChanged();
            return this;
        }

        /**
         * Null is rejected. The first add after a build or merge copies the shared list before
         * appending.
         */
        public Builder addNfcExcludeEvent(app.device5.NfcActionMessage value) {
            if (nfcExcludeEventBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(value);
                onChanged();
            } else {
                nfcExcludeEventBuilder_.addMessage(value);
            }
            return this;
        }

        public Builder addNfcExcludeEvent(
                int index, app.device5.NfcActionMessage value) {
            if (nfcExcludeEventBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(index, value);
                onChanged();
            } else {
                nfcExcludeEventBuilder_.addMessage(index, value);
            }
            return this;
        }

        /**
         * Swaps in the shared empty list and clears 0x80, so the next add copies into a new
         * ArrayList instead of writing to the immutable empty list.
         */
        public Builder clearNfcExcludeEvent() {
            if (nfcExcludeEventBuilder_ == null) {
                nfcExcludeEvent_ = java.util.Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000080);
                onChanged();
            } else {
                nfcExcludeEventBuilder_.clear();
            }
            return this;
        }

        /**
         * Builds the value now. An index outside the current list fails with
         * IndexOutOfBoundsException.
         */
        public Builder setNfcExcludeEvent(
                int index,
                NfcActionMessage.Builder builderForValue
        ) {
            if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.set(index, builderForValue.build());
                onChanged();
            } else {
                nfcExcludeEventBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder clearBtEnabled() {
            bitField0_ = (bitField0_ & ~0x00000008);
            btEnabled_ = false;
            onChanged();
            return this;
        }

        /**
         * Reads one tag at a time and applies it to the current state. A repeated scalar tag
         * overwrites the earlier value, a repeated nested-message tag merges into it, and each
         * list tag appends one entry.
         */
        @Override
        public Builder mergeFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry
        ) throws IOException {
            // A null registry is rejected before any byte is read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the input is exhausted, which ends the message normally.
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            deviceType_ = input.readInt32();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        case 16: {
                            connectType_ = input.readInt32();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 16
                        case 26: {
                            btMacAddress_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 26
                        case 32: {
                            btEnabled_ = input.readBool();
                            bitField0_ |= 0x00000008;
                            break;
                        } // case 32
                        case 40: {
                            wifiEnabled_ = input.readBool();
                            bitField0_ |= 0x00000010;
                            break;
                        } // case 40
                        // Parses straight into the NfcEvent field builder, creating it if needed,
                        // so a second occurrence of field 6 merges into the first instead of
                        // replacing it.
                        case 50: {
                            input.readMessage(
                                    getNfcEventFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000020;
                            break;
                        } // case 50
                        case 56: {
                            d2DEnabled_ = input.readBool();
                            bitField0_ |= 0x00000040;
                            break;
                        } // case 56
                        // Each occurrence is parsed as a standalone NfcActionMessage and appended,
                        // so the list keeps wire order.
                        case 66: {
                            app.device5.NfcActionMessage m =
                                    input.readMessage(
                                            app.device5.NfcActionMessage.parser(),
                                            extensionRegistry);
                            if (nfcExcludeEventBuilder_ == null) {
                                ensureNfcExcludeEventIsMutable();
                                nfcExcludeEvent_.add(m);
                            } else {
                                nfcExcludeEventBuilder_.addMessage(m);
                            }
                            break;
                        }// case 66
                        case 72: {
                            version_ = input.readInt32();
                            bitField0_ |= 0x00000100;
                            break;
                        } // case 72
                        case 82: {
                            input.readMessage(
                                    getServiceParamsFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0_ |= 0x00000200;
                            break;
                        } // case 82
                        // Unrecognized tags, including a known field number sent with another wire
                        // type such as tag 10 for field 1, are kept as unknown fields. A false
                        // return means an end-group tag, which ends this message.
                        default:
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // unwrapIOException restores the original IOException when a stream failure was
                // wrapped as a parse error.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder is notified of the fields
                // applied before the error.
                onChanged();
            } // finally
            return this;
        }

        @Override
        public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return NfcProto.deviceConfigFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            DeviceConfig.class, DeviceConfig.Builder.class);
        }

        public Builder clearNfcEvent() {
            bitField0_ = (bitField0_ & ~0x00000020);
            nfcEvent_ = null;
            if (nfcEventBuilder_ != null) {
                nfcEventBuilder_.dispose();
                nfcEventBuilder_ = null;
            }
            onChanged();
            return this;
        }

        @Override
        public Builder addRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        private Builder(BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        /**
         * Scalars are copied only when non-default in other, so a zero or false there never
         * overwrites. For example, if this builder has version 5 and other has 0, it stays 5; if
         * other has 7, it becomes 7. Nested messages are merged, list entries are appended, and
         * unknown fields are merged last.
         */
        public Builder mergeFrom(DeviceConfig other) {
            // Merging the shared default instance changes nothing, so it returns at once.
            if (other == DeviceConfig.getDefaultInstance()) return this;
            if (other.getDeviceType() != 0) {
                bitField0_ |= 0x00000001;
                deviceType_ = other.deviceType_;
                onChanged();
            }
            if (other.getConnectType() != 0) {
                bitField0_ |= 0x00000002;
                connectType_ = other.connectType_;
                onChanged();
            }
            // Copies other's raw field, so the String or ByteString form it holds carries over
            // unchanged.
            if (!other.getBtMacAddress().isEmpty()) {
                bitField0_ |= 0x00000004;
                btMacAddress_ = other.btMacAddress_;
                onChanged();
            }
            if (other.getBtEnabled() != false) {
                setBtEnabled(other.getBtEnabled());
            }
            if (other.getWifiEnabled() != false) {
                setWifiEnabled(other.getWifiEnabled());
            }
            if (other.hasNfcEvent()) {
                mergeNfcEvent(other.getNfcEvent());
            }
            if (other.getD2DEnabled() != false) {
                setD2DEnabled(other.getD2DEnabled());
            }
            // If this list is empty, it takes other's list without copying and clears 0x80 to mark
            // it shared, so the next edit copies it first.
            if (nfcExcludeEventBuilder_ == null) {
                if (!other.nfcExcludeEvent_.isEmpty()) {
                    if (nfcExcludeEvent_.isEmpty()) {
                        nfcExcludeEvent_ = other.nfcExcludeEvent_;
                        bitField0_ = (bitField0_ & ~0x00000080);
                    } else {
                        ensureNfcExcludeEventIsMutable();
                        nfcExcludeEvent_.addAll(other.nfcExcludeEvent_);
                    }
                    onChanged();
                }
            } else {
                // An active but empty field builder is discarded and replaced by other's list in
                // the same way, and it is recreated only when alwaysUseFieldBuilders is on.
                if (!other.nfcExcludeEvent_.isEmpty()) {
                    if (nfcExcludeEventBuilder_.isEmpty()) {
                        nfcExcludeEventBuilder_.dispose();
                        nfcExcludeEventBuilder_ = null;
                        nfcExcludeEvent_ = other.nfcExcludeEvent_;
                        bitField0_ = (bitField0_ & ~0x00000080);
                        nfcExcludeEventBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getNfcExcludeEventFieldBuilder() : null;
                    } else {
                        nfcExcludeEventBuilder_.addAllMessages(other.nfcExcludeEvent_);
                    }
                }
            }
            if (other.getVersion() != 0) {
                setVersion(other.getVersion());
            }
            if (other.hasServiceParams()) {
                mergeServiceParams(other.getServiceParams());
            }
            // Unknown fields from other are merged with this builder's own.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public Builder setNfcExcludeEvent(
                int index, app.device5.NfcActionMessage value) {
            if (nfcExcludeEventBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.set(index, value);
                onChanged();
            } else {
                nfcExcludeEventBuilder_.setMessage(index, value);
            }
            return this;
        }

        public Builder setWifiEnabled(boolean value) {

            wifiEnabled_ = value;
            bitField0_ |= 0x00000010;
            onChanged();
            return this;
        }

        /**
         * Null until first requested. Once set, it owns the list and nfcExcludeEvent_ is null.
         */
        private RepeatedFieldBuilderV3<
                app.device5.NfcActionMessage, app.device5.NfcActionMessage.Builder, app.device5.NfcSessionInfoOrBuilder>
                nfcExcludeEventBuilder_;

        private SingleFieldBuilderV3<
                app.device5.HideDeviceData, app.device5.HideDeviceData.Builder, app.device5.HideDeviceDataOrBuilder>
                serviceParamsBuilder_;
        private HideDeviceData serviceParams_;
        private int version_;

        /**
         * Creates the field builder on first use, seeded with the current value or the default
         * instance, with this builder as parent so nested edits mark it changed.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                app.device5.NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder>
        getNfcEventFieldBuilder() {
            if (nfcEventBuilder_ == null) {
                nfcEventBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        app.device5.NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder>(
                        getNfcEvent(), getParentForChildren(), isClean());
                // Nulled so the field builder is the only owner; every getter checks
                // nfcEventBuilder_ first for this reason.
                nfcEvent_ = null;
            }
            return nfcEventBuilder_;
        }

        public Builder clearServiceParams() {
            bitField0_ = (bitField0_ & ~0x00000200);
            serviceParams_ = null;
            if (serviceParamsBuilder_ != null) {
                serviceParamsBuilder_.dispose();
                serviceParamsBuilder_ = null;
            }
            onChanged();
            return this;
        }

        public Builder addNfcExcludeEvent(
                int index, NfcActionMessage.Builder builderForValue
        ) {
            if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(index, builderForValue.build());
                onChanged();
            } else {
                nfcExcludeEventBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        /**
         * Same lazy takeover as getNfcEventFieldBuilder, for serviceParams.
         */
        private com.google.protobuf.SingleFieldBuilderV3<
                HideDeviceData, HideDeviceData.Builder, HideDeviceDataOrBuilder>
        getServiceParamsFieldBuilder() {
            if (serviceParamsBuilder_ == null) {
                serviceParamsBuilder_ = new com.google.protobuf.SingleFieldBuilderV3<
                        HideDeviceData, HideDeviceData.Builder, HideDeviceDataOrBuilder>(
                        getServiceParams(), getParentForChildren(), isClean());
                serviceParams_ = null;
            }
            return serviceParamsBuilder_;
        }

        private boolean btEnabled_;
        private Object btMacAddress_ = "";

        @Override
        public boolean hasServiceParams() {
            return ((bitField0_ & 0x00000200) != 0);
        }

        public Builder clearD2DEnabled() {
            bitField0_ = (bitField0_ & ~0x00000040);
            d2DEnabled_ = false;
            onChanged();
            return this;
        }

        public Builder addNfcExcludeEvent(
                NfcActionMessage.Builder builderForValue
        ) {
            if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                nfcExcludeEvent_.add(builderForValue.build());
                onChanged();
            } else {
                nfcExcludeEventBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        /**
         * Passes the current list and whether 0x80 marks it as privately owned, so the field
         * builder knows whether it may change the list in place or must copy it first.
         */
        private com.google.protobuf.RepeatedFieldBuilderV3<
                app.device5.NfcActionMessage, NfcActionMessage.Builder, app.device5.NfcSessionInfoOrBuilder>
        getNfcExcludeEventFieldBuilder() {
            if (nfcExcludeEventBuilder_ == null) {
                nfcExcludeEventBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
                        NfcActionMessage,
                        NfcActionMessage.Builder,
                        app.device5.NfcSessionInfoOrBuilder>(
                        nfcExcludeEvent_,
                        ((bitField0_ & 0x00000080) != 0),
                        getParentForChildren(),
                        isClean());
                nfcExcludeEvent_ = null;
            }
            return nfcExcludeEventBuilder_;
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        /**
         * Copy-on-write: when 0x80 is clear, the list is shared, empty-immutable or already handed
         * to a built message, so it is copied into a new ArrayList before any change. For example,
         * after adopting another message's 3-entry list, the first add copies those 3 and then
         * appends the fourth.
         */
        private void ensureNfcExcludeEventIsMutable() {
            if ((bitField0_ & 0x00000080) == 0) {
                nfcExcludeEvent_ = new
                        ArrayList<app.device5.NfcActionMessage>(nfcExcludeEvent_);
                bitField0_ |= 0x00000080;
            }
        }

        private NfcEvent nfcEvent_;
        private boolean wifiEnabled_;
        private com.google.protobuf.SingleFieldBuilderV3<
                app.device5.NfcEvent, app.device5.NfcEvent.Builder, app.device5.NfcShareInfoOrBuilder>
                nfcEventBuilder_;
        private boolean d2DEnabled_;

        /**
         * Replaces any existing value outright, unlike mergeServiceParams, and marks the field
         * present.
         */
        public Builder setServiceParams(HideDeviceData value) {
            if (serviceParamsBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                serviceParams_ = value;
            } else {
                serviceParamsBuilder_.setMessage(value);
            }
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        /**
         * Builds the value immediately, so later changes to builderForValue do not reach this
         * builder.
         */
        public Builder setServiceParams(HideDeviceData.Builder builderForValue) {
            if (serviceParamsBuilder_ == null) {
                serviceParams_ = builderForValue.build();
            } else {
                serviceParamsBuilder_.setMessage(builderForValue.build());
            }
            bitField0_ |= 0x00000200;
            onChanged();
            return this;
        }

        private List<NfcActionMessage> nfcExcludeEvent_ =
                java.util.Collections.emptyList();

        /**
         * The list is made private first, so the appended values never reach a shared list or an
         * already built message.
         */
        public Builder addAllNfcExcludeEvent(
                Iterable<? extends NfcActionMessage> values
        ) {
            if (nfcExcludeEventBuilder_ == null) {
                ensureNfcExcludeEventIsMutable();
                com.google.protobuf.AbstractMessageLite.Builder.addAll(
                        values, nfcExcludeEvent_);
                onChanged();
            } else {
                nfcExcludeEventBuilder_.addAllMessages(values);
            }
            return this;
        }

        /**
         * Sets presence before returning, so hasNfcEvent is true and the field is written even if
         * the returned builder is never changed.
         */
        public app.device5.NfcEvent.Builder getNfcEventBuilder() {
            bitField0_ |= 0x00000020;
            onChanged();
            return getNfcEventFieldBuilder().getBuilder();
        }

        /**
         * Any int, including 0, sets bit 0x100. A 0 reaches the message but is skipped on the
         * wire.
         */
        public Builder setVersion(int value) {

            version_ = value;
            bitField0_ |= 0x00000100;
            onChanged();
            return this;
        }
    }

}
