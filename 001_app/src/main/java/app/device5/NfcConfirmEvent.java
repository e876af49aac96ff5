/*
 * Holds one NFC confirmation message in protocol buffer form: an int confirm result, a boolean
 * account-equality flag, an int sender value, an optional nested NfcEvent, a device-name string
 * and an int version, carried as fields 1 to 6. Built messages are immutable. Values are set on
 * the nested Builder, whose buildPartial copies only the fields it marked present. Every static
 * parseFrom overload routes to PARSER, which feeds bytes to Builder.mergeFrom(CodedInputStream).
 * writeTo and getSerializedSize walk the same fields in number order with the same skip rules, so
 * they must change together.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class NfcConfirmEvent extends GeneratedMessageV3 implements NfcStatusOrBuilder {

    /**
     * Field numbers as they appear on the wire. Each tag the parser switches on is the field
     * number shifted left three bits plus a wire type. For example, field 4 with length-delimited
     * type 2 gives (4 << 3) | 2 = 34, and field 6 as a varint (type 0) gives 48.
     */
    public static final int ACCOUNTEQUALRESULT_FIELD_NUMBER = 2;

    public static final int CONFIRMRESULT_FIELD_NUMBER = 1;

    public static final int NFCEVENTSENDER_FIELD_NUMBER = 3;

    public static final int NFCEVENT_FIELD_NUMBER = 4;

    public static final int REMOTEDEVICENAME_FIELD_NUMBER = 5;

    public static final int VERSION_FIELD_NUMBER = 6;

    private static final long serialVersionUID = 0L;
    /**
     * In the message only bit 1 is used, marking that nfcEvent was set. The scalar fields carry no
     * presence and are judged by their value against zero, false or empty.
     */
    private int bitField0_;
    private boolean accountEqualResult_ = false;
    private int confirmResult_ = 0;
    private int nfcEventSender_ = 0;
    /**
     * Null means the nested event is absent; the getters then return NfcEvent's default instance
     * rather than null.
     */
    private NfcEvent nfcEvent_;
    /**
     * Holds either a String or a ByteString of UTF-8 bytes. Each getter converts on demand and
     * stores the converted form back, so repeated calls of the same kind skip the conversion.
     * Volatile so another thread sees the swapped reference whole.
     */
    private volatile Object remoteDeviceName_ = "";

    private int version_ = 0;

    /**
     * -1 means not yet computed; isInitialized replaces it with 1 on its first call.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Shared empty message returned by getDefaultInstance. Reference comparisons against it
     * short-circuit toBuilder and Builder.mergeFrom.
     */
    private static final NfcConfirmEvent DEFAULT_INSTANCE = new NfcConfirmEvent();

    /**
     * Parses by merging into a fresh builder and returning buildPartial, so no initialization
     * check is made. On failure the fields read so far are attached to the thrown
     * InvalidProtocolBufferException as the unfinished message. Plain IOExceptions and
     * uninitialized-message errors are wrapped into that same exception type.
     */
    private static final Parser<NfcConfirmEvent> PARSER = new AbstractParser<NfcConfirmEvent>() {
        @Override
        public NfcConfirmEvent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = NfcConfirmEvent.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            }catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            }catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            }catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

    public static NfcConfirmEvent getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.nfcConfirmEventDescriptor;
    }

    public static NfcConfirmEvent parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static NfcConfirmEvent parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static Parser<NfcConfirmEvent> parser() {
        return PARSER;
    }

    /**
     * Compares fields in number order, except that nfcEvent presence is checked before its
     * content. A message with nfcEvent unset therefore differs from one holding an explicitly set
     * default NfcEvent. A non-NfcConfirmEvent argument falls back to the superclass comparison,
     * and unknown fields must match too.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NfcConfirmEvent)) {
            return super.equals(obj);
        }
        NfcConfirmEvent other = (NfcConfirmEvent) obj;
        if (getConfirmResult() != other.getConfirmResult()) {
            return false;
        }
        if (getAccountEqualResult() != other.getAccountEqualResult()) {
            return false;
        }
        if (getNfcEventSender() != other.getNfcEventSender()) {
            return false;
        }
        if (hasNfcEvent() != other.hasNfcEvent()) {
            return false;
        }
        boolean nfcEventEquals = !hasNfcEvent() || getNfcEvent().equals(other.getNfcEvent());
        if (!nfcEventEquals || !getRemoteDeviceName().equals(other.getRemoteDeviceName())) {
            return false;
        }
        if (getVersion() != other.getVersion()) {
            return false;
        }
        return getUnknownFields().equals(other.getUnknownFields());
    }

    @Override
    public boolean getAccountEqualResult() {
        return this.accountEqualResult_;
    }

    @Override
    public int getConfirmResult() {
        return this.confirmResult_;
    }

    @Override
    public NfcConfirmEvent getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Never returns null: an absent event yields NfcEvent's default instance, so callers must use
     * hasNfcEvent to tell unset from empty.
     */
    @Override
    public NfcEvent getNfcEvent() {
        NfcEvent nfcEvent = this.nfcEvent_;
        if (nfcEvent == null) {
            nfcEvent = NfcEvent.getDefaultInstance();
        }
        return nfcEvent;
    }

    @Override
    public NfcShareInfoOrBuilder getNfcEventOrBuilder() {
        NfcEvent nfcEvent = this.nfcEvent_;
        if (nfcEvent == null) {
            nfcEvent = NfcEvent.getDefaultInstance();
        }
        return nfcEvent;
    }

    @Override
    public int getNfcEventSender() {
        return this.nfcEventSender_;
    }

    @Override
    public Parser<NfcConfirmEvent> getParserForType() {
        return PARSER;
    }

    /**
     * Decodes stored bytes to a String once and caches it in the field. A later
     * getRemoteDeviceNameBytes call re-encodes it and swaps the cached form back.
     */
    @Override
    public String getRemoteDeviceName() {
        Object obj = this.remoteDeviceName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.remoteDeviceName_ = stringUtf8;
        return stringUtf8;
    }

    /**
     * Mirror of getRemoteDeviceName: it encodes a String to UTF-8 once and keeps the ByteString in
     * its place.
     */
    @Override
    public ByteString getRemoteDeviceNameBytes() {
        Object obj = this.remoteDeviceName_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.remoteDeviceName_ = copyFromUtf8;
        return copyFromUtf8;
    }

    /**
     * Caches the result in the inherited memoizedSize, where -1 means not computed. The cache
     * stays valid because the message never changes after building.
     */
    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int confirmResult = this.confirmResult_;
        // Example: confirmResult 1 costs one tag byte plus one varint byte, 2 in total. A zero
        // result adds nothing, because scalars equal to their default are not written. A negative
        // int32 is sign-extended and takes ten value bytes.
        int computeInt32Size = confirmResult != 0 ? CodedOutputStream.computeInt32Size(1, confirmResult) + 0 : 0;
        boolean accountEqualResult = this.accountEqualResult_;
        if (accountEqualResult) {
            computeInt32Size += CodedOutputStream.computeBoolSize(2, accountEqualResult);
        }
        int nfcEventSender = this.nfcEventSender_;
        if (nfcEventSender != 0) {
            computeInt32Size += CodedOutputStream.computeInt32Size(3, nfcEventSender);
        }
        // Presence of nfcEvent comes from the bit rather than a value check. A set but empty event
        // still costs a tag byte and a zero length byte, 2 bytes.
        if ((this.bitField0_ & 1) != 0) {
            computeInt32Size += CodedOutputStream.computeMessageSize(4, getNfcEvent());
        }
        if (!GeneratedMessageV3.isStringEmpty(this.remoteDeviceName_)) {
            computeInt32Size += GeneratedMessageV3.computeStringSize(5, this.remoteDeviceName_);
        }
        int version = this.version_;
        if (version != 0) {
            computeInt32Size += CodedOutputStream.computeInt32Size(6, version);
        }
        // Unknown fields kept from parsing are counted too, since writeTo writes them after the
        // known fields.
        int serializedSize = getUnknownFields().getSerializedSize() + computeInt32Size;
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public int getVersion() {
        return this.version_;
    }

    @Override
    public boolean hasNfcEvent() {
        return (this.bitField0_ & 1) != 0;
    }

    /**
     * Memoized in memoizedHashCode, where 0 means not computed, so a message whose hash comes out
     * as 0 is recomputed on each call. The hash starts from the descriptor. For each field it
     * multiplies by 37, adds the field number, multiplies by 53 and adds the field's value hash.
     * nfcEvent joins only when present, and unknown fields are added last after multiplying by 29.
     * Every field compared in equals feeds this hash.
     */
    @Override
    public int hashCode() {
        int memoizedHashCode = this.memoizedHashCode;
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hashBoolean = (((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getConfirmResult()) * 37) + 2) * 53) + Internal.hashBoolean(getAccountEqualResult())) * 37) + 3) * 53;
        int nfcEventSender = getNfcEventSender() + hashBoolean;
        if (hasNfcEvent()) {
            nfcEventSender = androidx.constraintlayout.solver.HashLogHelpers.hashStep(nfcEventSender, 37, 4, 53) + getNfcEvent().hashCode();
        }
        int hashCode = (((((androidx.constraintlayout.solver.HashLogHelpers.hashStep(nfcEventSender, 37, 5, 53) + getRemoteDeviceName().hashCode()) * 37) + 6) * 53) + getVersion()) * 29 + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    /**
     * Goes through toBuilder on the default instance, which returns an empty Builder without any
     * merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public Builder toBuilder() {
        // Any other message is copied in via Builder.mergeFrom, which skips fields at their
        // default values. The result still matches, because those fields are also defaults in a
        // fresh builder.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcProto.nfcConfirmEventFieldAccessorTable.ensureFieldAccessorsInitialized(NfcConfirmEvent.class, Builder.class);
    }

    /**
     * The message has no required fields, so the first call caches 1 and the answer is always
     * true; build relies on this.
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
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    @Override
    public Object newInstance(UnusedPrivateParameter unused) {
        return new NfcConfirmEvent();
    }

    /**
     * Writes fields in ascending number order, omitting a scalar that is zero or false and a name
     * that is empty, then appends unknown fields. Setting a field to its default therefore drops
     * it on the wire, and a reader sees it as unset. getSerializedSize must count exactly what
     * this writes.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int confirmResult = this.confirmResult_;
        if (confirmResult != 0) {
            output.writeInt32(1, confirmResult);
        }
        boolean accountEqualResult = this.accountEqualResult_;
        if (accountEqualResult) {
            output.writeBool(2, accountEqualResult);
        }
        int nfcEventSender = this.nfcEventSender_;
        if (nfcEventSender != 0) {
            output.writeInt32(3, nfcEventSender);
        }
        // nfcEvent is written whenever its presence bit is set, even if it holds only defaults.
        if ((this.bitField0_ & 1) != 0) {
            output.writeMessage(4, getNfcEvent());
        }
        if (!GeneratedMessageV3.isStringEmpty(this.remoteDeviceName_)) {
            GeneratedMessageV3.writeString(output, 5, this.remoteDeviceName_);
        }
        int version = this.version_;
        if (version != 0) {
            output.writeInt32(6, version);
        }
        getUnknownFields().writeTo(output);
    }

    /**
     * Field initializers give every field its default. Builder.buildPartial0 then overwrites only
     * the fields the builder marked as present.
     */
    private NfcConfirmEvent(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance; the name is reset to the empty string here.
     */
    private NfcConfirmEvent() {
        this.remoteDeviceName_ = "";
    }

    /**
     * Starts from an empty builder and merges the prototype, so only its non-default fields and a
     * present nfcEvent are copied.
     */
    public static Builder newBuilder(NfcConfirmEvent prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static NfcConfirmEvent parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static NfcConfirmEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static NfcConfirmEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NfcConfirmEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcConfirmEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NfcConfirmEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcConfirmEvent parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NfcConfirmEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static NfcConfirmEvent parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static NfcConfirmEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Mutable companion that accumulates field values and presence bits, then turns them into an
     * immutable NfcConfirmEvent through buildPartial. The nested event lives either as the plain
     * nfcEvent_ reference or, once a nested builder is requested, inside nfcEventBuilder_. It is
     * never held in both at the same time.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NfcStatusOrBuilder {

        private boolean accountEqualResult_;
        /**
         * Presence bits, one per field in number order: 1 confirmResult, 2 accountEqualResult, 4
         * nfcEventSender, 8 nfcEvent, 16 remoteDeviceName, 32 version. buildPartial0 reads them to
         * decide what to copy. The clear methods mask them out with the complement; for example,
         * -9 is ~8.
         */
        private int bitField0_;
        private int confirmResult_;
        private int nfcEventSender_;
        private NfcEvent nfcEvent_;
        /**
         * Created lazily by getNfcEventFieldBuilder. Once it exists it owns the nested value and
         * nfcEvent_ stays null.
         */
        private SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> nfcEventBuilder_;

        /**
         * String or UTF-8 ByteString, converted lazily as in the message class.
         */
        private Object remoteDeviceName_;

        private int version_;

        private Builder() {
            this.remoteDeviceName_ = "";
            maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.nfcConfirmEventDescriptor;
        }

        /**
         * Seeds the field builder with the current event, or the default instance, and nulls
         * nfcEvent_ so the value has a single owner. getParentForChildren and isClean tie the
         * nested builder to this builder's change tracking.
         */
        private SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> getNfcEventFieldBuilder() {
            if (this.nfcEventBuilder_ == null) {
                this.nfcEventBuilder_ = new SingleFieldBuilderV3<>(getNfcEvent(), getParentForChildren(), isClean());
                this.nfcEvent_ = null;
            }
            return this.nfcEventBuilder_;
        }

        /**
         * When the library flag alwaysUseFieldBuilders is set, the nested field builder is created
         * up front instead of on first use.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getNfcEventFieldBuilder();
            }
        }

        public Builder clearAccountEqualResult() {
            this.bitField0_ &= -3;
            this.accountEqualResult_ = false;
            onChanged();
            return this;
        }

        public Builder clearConfirmResult() {
            this.bitField0_ &= -2;
            this.confirmResult_ = 0;
            onChanged();
            return this;
        }

        /**
         * Drops both the plain reference and the field builder. After dispose, a NfcEvent.Builder
         * handed out earlier is no longer read by this builder.
         */
        public Builder clearNfcEvent() {
            this.bitField0_ &= -9;
            this.nfcEvent_ = null;
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.nfcEventBuilder_ = null;
            }
            onChanged();
            return this;
        }

        public Builder clearNfcEventSender() {
            this.bitField0_ &= -5;
            this.nfcEventSender_ = 0;
            onChanged();
            return this;
        }

        /**
         * Takes the empty string from the default instance and clears bit 16.
         */
        public Builder clearRemoteDeviceName() {
            this.remoteDeviceName_ = NfcConfirmEvent.getDefaultInstance().getRemoteDeviceName();
            this.bitField0_ &= -17;
            onChanged();
            return this;
        }

        public Builder clearVersion() {
            this.bitField0_ &= -33;
            this.version_ = 0;
            onChanged();
            return this;
        }

        @Override
        public boolean getAccountEqualResult() {
            return this.accountEqualResult_;
        }

        @Override
        public int getConfirmResult() {
            return this.confirmResult_;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.nfcConfirmEventDescriptor;
        }

        /**
         * Reads from the field builder when one exists, otherwise from the plain reference,
         * falling back to NfcEvent's default instance; it never returns null.
         */
        @Override
        public NfcEvent getNfcEvent() {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                NfcEvent nfcEvent = this.nfcEvent_;
                return nfcEvent == null ? NfcEvent.getDefaultInstance() : nfcEvent;
            }
            return singleFieldBuilderV3.getMessage();
        }

        /**
         * Marks the event present before handing out the nested builder, since the caller edits it
         * in place. Switching to the field builder also moves any current event into it.
         */
        public NfcEvent.Builder getNfcEventBuilder() {

            this.bitField0_ |= 8;
            onChanged();
            return getNfcEventFieldBuilder().getBuilder();
        }

        @Override
        public NfcShareInfoOrBuilder getNfcEventOrBuilder() {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            NfcEvent nfcEvent = this.nfcEvent_;
            return nfcEvent == null ? NfcEvent.getDefaultInstance() : nfcEvent;
        }

        @Override
        public int getNfcEventSender() {
            return this.nfcEventSender_;
        }

        /**
         * Same lazy decode-and-cache as the message getter, applied to the builder's own field.
         */
        @Override
        public String getRemoteDeviceName() {
            Object obj = this.remoteDeviceName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            ByteString byteString = (ByteString) obj;
            String stringUtf8 = byteString.toStringUtf8();
            this.remoteDeviceName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getRemoteDeviceNameBytes() {
            Object obj = this.remoteDeviceName_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.remoteDeviceName_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        @Override
        public int getVersion() {
            return this.version_;
        }

        /**
         * Builder presence of nfcEvent lives in bit 8, which buildPartial0 maps to bit 1 of the
         * message.
         */
        @Override
        public boolean hasNfcEvent() {
            return (this.bitField0_ & 8) != 0;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.nfcConfirmEventFieldAccessorTable.ensureFieldAccessorsInitialized(NfcConfirmEvent.class, Builder.class);
        }

        /**
         * No required fields exist, so a builder is always ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Merges rather than replaces when an event is already present and holds a non-default
         * value. In that case the current event moves into a field builder and the set fields of
         * value are merged over it. When nothing is present, or only the default instance is
         * stored, value is taken by reference. If a field builder already exists, the merge
         * happens inside it.
         */
        public Builder mergeNfcEvent(NfcEvent value) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 8) != 0) {
                    NfcEvent nfcEvent = this.nfcEvent_;
                    if (nfcEvent != null && nfcEvent != NfcEvent.getDefaultInstance()) {
                        getNfcEventBuilder().mergeFrom(value);
                    } else {
                        this.nfcEvent_ = value;
                    }
                } else {
                    this.nfcEvent_ = value;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(value);
            }
            // The plain-reference branches set the presence bit here; the getNfcEventBuilder
            // branch has already set it.
            if (this.nfcEvent_ != null) {
                this.bitField0_ |= 8;
                onChanged();
            }
            return this;
        }

        public Builder setAccountEqualResult(boolean value) {
            this.accountEqualResult_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setConfirmResult(int value) {
            this.confirmResult_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Replaces any earlier event outright, unlike mergeNfcEvent. With no field builder,
         * value.getClass() makes a null value throw NullPointerException before anything is
         * stored.
         */
        public Builder setNfcEvent(NfcEvent value) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                value.getClass();
                this.nfcEvent_ = value;
            } else {
                singleFieldBuilderV3.setMessage(value);
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        /**
         * Builds builderForValue now and stores that message, so later edits to builderForValue
         * are not seen here.
         */
        public Builder setNfcEvent(NfcEvent.Builder builderForValue) {
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.nfcEvent_ = builderForValue.build();
            } else {
                singleFieldBuilderV3.setMessage(builderForValue.build());
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder setNfcEventSender(int value) {
            this.nfcEventSender_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * getClass() rejects null with a NullPointerException. The string is kept as given and
         * encoded only when bytes are asked for.
         */
        public Builder setRemoteDeviceName(String value) {
            value.getClass();
            this.remoteDeviceName_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        /**
         * Checks that the bytes are valid UTF-8, throwing IllegalArgumentException otherwise, so
         * getRemoteDeviceName can later decode them.
         */
        public Builder setRemoteDeviceNameBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.remoteDeviceName_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public Builder setVersion(int value) {
            this.version_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * Uses the typed field-by-field merge for NfcConfirmEvent and the descriptor-driven
         * superclass merge for any other message type.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof NfcConfirmEvent) {
                return mergeFrom((NfcConfirmEvent) other);
            }
            super.mergeFrom(other);
            return this;
        }

        private Builder(BuilderParent builderParent) {
            super(builderParent);
            this.remoteDeviceName_ = "";
            maybeForceBuilderInitialization();
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * isInitialized is always true for this message, so build returns what buildPartial
         * returns and the exception path is not reached.
         */
        @Override
        public NfcConfirmEvent build() {
            NfcConfirmEvent buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        /**
         * When no presence bit is set, buildPartial0 is skipped and the new message keeps all
         * defaults. onBuilt records the build in the superclass's change tracking.
         */
        @Override
        public NfcConfirmEvent buildPartial() {
            NfcConfirmEvent result = new NfcConfirmEvent(this);
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public NfcConfirmEvent getDefaultInstanceForType() {
            return NfcConfirmEvent.getDefaultInstance();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        /**
         * Copies each field whose builder bit is set; the others keep the defaults from the
         * message's field initializers. The name is copied in whatever form it currently has,
         * String or ByteString. If a field builder exists, its build() supplies the event;
         * otherwise the stored reference is shared with the immutable result.
         */
        private void buildPartial0(NfcConfirmEvent result) {
            int from_bitField0_ = this.bitField0_;
            int to_bitField0_ = 0;
            if ((from_bitField0_ & 1) != 0) {
                result.confirmResult_ = this.confirmResult_;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.accountEqualResult_ = this.accountEqualResult_;
            }
            if ((from_bitField0_ & 4) != 0) {
                result.nfcEventSender_ = this.nfcEventSender_;
            }
            if ((from_bitField0_ & 8) != 0) {
                SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
                result.nfcEvent_ = singleFieldBuilderV3 == null ? this.nfcEvent_ : singleFieldBuilderV3.build();
                to_bitField0_ = 1;
            }
            if ((from_bitField0_ & 16) != 0) {
                result.remoteDeviceName_ = this.remoteDeviceName_;
            }
            if ((from_bitField0_ & 32) != 0) {
                result.version_ = this.version_;
            }
            // result starts with bitField0_ at 0, so this leaves bit 1 set exactly when the event
            // was copied.
            result.bitField0_ |= to_bitField0_;
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        /**
         * Resets every field and presence bit to the state of a fresh builder. It also disposes
         * the nested field builder, so the next nested access creates a new one.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.confirmResult_ = 0;
            this.accountEqualResult_ = false;
            this.nfcEventSender_ = 0;
            this.nfcEvent_ = null;
            SingleFieldBuilderV3<NfcEvent, NfcEvent.Builder, NfcShareInfoOrBuilder> singleFieldBuilderV3 = this.nfcEventBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.nfcEventBuilder_ = null;
            }
            this.remoteDeviceName_ = "";
            this.version_ = 0;
            return this;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        /**
         * Copies only fields that differ from their defaults, so a merge cannot reset a value to
         * zero, false or empty. For example, merging a message with confirmResult 0 into a builder
         * holding 5 leaves 5. The default instance is skipped at once since it has nothing to add.
         */
        public Builder mergeFrom(NfcConfirmEvent other) {
            if (other == NfcConfirmEvent.getDefaultInstance()) {
                return this;
            }
            if (other.getConfirmResult() != 0) {
                setConfirmResult(other.getConfirmResult());
            }
            if (other.getAccountEqualResult()) {
                setAccountEqualResult(other.getAccountEqualResult());
            }
            if (other.getNfcEventSender() != 0) {
                setNfcEventSender(other.getNfcEventSender());
            }
            // The event is merged, not replaced: fields set in the incoming event override, and
            // fields set only here survive.
            if (other.hasNfcEvent()) {
                mergeNfcEvent(other.getNfcEvent());
            }
            if (!other.getRemoteDeviceName().isEmpty()) {
                // Copies the stored form directly, String or ByteString, without forcing a
                // conversion.
                this.remoteDeviceName_ = other.remoteDeviceName_;
                this.bitField0_ |= 16;
                onChanged();
            }
            if (other.getVersion() != 0) {
                setVersion(other.getVersion());
            }
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Reads tags until the end of input (tag 0) or a tag parseUnknownField rejects. Unlike the
         * message merge, a field read from the wire sets its presence bit even when its value is
         * zero. A repeated scalar tag overwrites, so the last one wins, while repeated nfcEvent
         * tags merge into the same nested builder. Unrecognized tags are kept as unknown fields.
         */
        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // getClass() makes a null registry throw NullPointerException before any input is
            // read.
            extensionRegistry.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 8) {
                                this.confirmResult_ = input.readInt32();
                                this.bitField0_ |= 1;
                            }else if (tag == 16) {
                                this.accountEqualResult_ = input.readBool();
                                this.bitField0_ |= 2;
                            }else if (tag == 24) {
                                this.nfcEventSender_ = input.readInt32();
                                this.bitField0_ |= 4;
                            }else if (tag == 34) {
                                input.readMessage(getNfcEventFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0_ |= 8;
                            }else if (tag == 42) {
                                // Rejects invalid UTF-8 at parse time, so decoding the stored name
                                // later cannot meet malformed bytes.
                                this.remoteDeviceName_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 16;
                            }else if (tag == 48) {
                                this.version_ = input.readInt32();
                                this.bitField0_ |= 32;
                            }else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }

                        }else {
                            done = true;
                        }
                    }catch (InvalidProtocolBufferException e) {
                        // unwrapIOException rethrows the underlying IOException when the parse
                        // error wrapped one, otherwise the parse error itself.
                        throw e.unwrapIOException();
                    }
                }catch (Throwable th) {
                    // onChanged still runs on any failure, so fields merged before the error are
                    // reported before the exception propagates. PARSER then attaches them to the
                    // exception as the unfinished message.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }
    }
}
