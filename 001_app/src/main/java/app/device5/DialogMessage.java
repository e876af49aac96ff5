/*
 * Holds a message with two raw byte fields, four UTF-8 text fields and a string-to-string map
 * under field numbers 1 to 7, using the protobuf runtime and the schema descriptors in NfcProto.
 * Values are collected in the nested Builder, either through setters or by parsing wire bytes in
 * its stream mergeFrom. In the Builder, bitField0_ records which fields were touched, and
 * buildPartial copies only those fields into a new message. The message writes itself with
 * writeTo, sizes itself with getSerializedSize, and is read back through PARSER, which drives the
 * Builder. Text fields are kept either as String or as ByteString and converted on first access,
 * and the map is shared copy-on-write between a builder and the messages it built.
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
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Map;

/**
 * Callers only read this message; changes go through toBuilder or newBuilder and a new build. Both
 * this class and Builder implement NotificationOrBuilder, so read-only code can take either one.
 */
public final class DialogMessage extends GeneratedMessageV3 implements NotificationOrBuilder {

    public static final int APPICON_FIELD_NUMBER = 1;
    /**
     * Field 1 raw bytes. The empty value is the default and is never written to the wire, so an
     * empty icon and a missing icon cannot be told apart after a round trip.
     */
    private ByteString appIcon_ = ByteString.EMPTY;
    public static final int DESCRIPTION_FIELD_NUMBER = 4;
    /**
     * Holds either a String or a ByteString of UTF-8 bytes, never anything else. The paired
     * getters swap the representation and cache it. The field is volatile so that a swapped
     * reference written by one thread is seen whole by another.
     */
    private volatile Object description_ = "";
    public static final int EXTRADATA_FIELD_NUMBER = 7;
    /**
     * Stays null unless a builder hands over a map in buildPartial0. All reads go through
     * internalGetExtraData, which substitutes a shared empty map, so code must not dereference
     * this field directly.
     */
    private MapField<String, String> extraData_;
    public static final int NEGATIVE_FIELD_NUMBER = 6;
    private volatile Object negative_ = "";
    public static final int POSITIVE_FIELD_NUMBER = 5;
    private volatile Object positive_ = "";
    public static final int THUMBNAIL_FIELD_NUMBER = 2;
    private ByteString thumbnail_ = ByteString.EMPTY;
    public static final int TITLE_FIELD_NUMBER = 3;
    private volatile Object title_ = "";
    private static final long serialVersionUID = 0;
    /**
     * Three-state cache: -1 means not yet computed, 1 means initialized, 0 means not initialized.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * An all-default message. It seeds every new Builder and serves as an identity shortcut in
     * toBuilder and in Builder.mergeFrom.
     */
    private static final DialogMessage DEFAULT_INSTANCE = new DialogMessage();
    /**
     * Shared parser: each call makes a fresh Builder, merges the input into it, and returns the
     * result of buildPartial.
     */
    private static final Parser<DialogMessage> PARSER = new AbstractParser<DialogMessage>() {
        @Override // com.google.protobuf.Parser
        public DialogMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = DialogMessage.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                // buildPartial is used rather than build because this message has no required
                // fields to enforce at parse time.
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                // On malformed input, the fields decoded so far are attached to the exception, so
                // callers can inspect what was read before the failure.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                // Plain I/O failures are wrapped so that every parse failure leaves as
                // InvalidProtocolBufferException carrying the partial message.
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };

    /**
     * The field initializers leave every field at its default first. buildPartial0 then overwrites
     * only the fields whose builder bits are set.
     */
    private DialogMessage(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and by newInstance. It sets the same empty values as the
     * initializers, and extraData_ stays null.
     */
    private DialogMessage() {
        this.appIcon_ = ByteString.EMPTY;
        this.thumbnail_ = ByteString.EMPTY;
        this.title_ = "";
        this.description_ = "";
        this.positive_ = "";
        this.negative_ = "";
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new DialogMessage();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.dialogMessageDescriptor;
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public FieldAccessorTable internalGetFieldAccessorTable() {
        // The accessor table binds the descriptor's fields to this class and Builder on first use,
        // so reflective access (getField, setField) works.
        return NfcProto.dialogMessageFieldAccessorTable.ensureFieldAccessorsInitialized(DialogMessage.class, Builder.class);
    }

    @Override // app.device5.NotificationOrBuilder
    public ByteString getAppIcon() {
        return this.appIcon_;
    }

    @Override // app.device5.NotificationOrBuilder
    public ByteString getThumbnail() {
        return this.thumbnail_;
    }

    @Override // app.device5.NotificationOrBuilder
    public String getTitle() {
        // After parsing, title_ holds the ByteString read from the wire. The first call decodes it
        // once and caches the String, so later calls return it directly.
        Object obj = this.title_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String strStringUtf8 = ((ByteString) obj).toStringUtf8();
        this.title_ = strStringUtf8;
        return strStringUtf8;
    }

    @Override // app.device5.NotificationOrBuilder
    public ByteString getTitleBytes() {
        Object obj = this.title_;
        if (obj instanceof String) {
            ByteString byteStringCopyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.title_ = byteStringCopyFromUtf8;
            return byteStringCopyFromUtf8;
        }
        return (ByteString) obj;
    }

    @Override // app.device5.NotificationOrBuilder
    public String getDescription() {
        Object obj = this.description_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String strStringUtf8 = ((ByteString) obj).toStringUtf8();
        this.description_ = strStringUtf8;
        return strStringUtf8;
    }

    @Override // app.device5.NotificationOrBuilder
    public ByteString getDescriptionBytes() {
        Object obj = this.description_;
        if (obj instanceof String) {
            ByteString byteStringCopyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.description_ = byteStringCopyFromUtf8;
            return byteStringCopyFromUtf8;
        }
        return (ByteString) obj;
    }

    @Override // app.device5.NotificationOrBuilder
    public String getPositive() {
        Object obj = this.positive_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String strStringUtf8 = ((ByteString) obj).toStringUtf8();
        this.positive_ = strStringUtf8;
        return strStringUtf8;
    }

    @Override // app.device5.NotificationOrBuilder
    public ByteString getPositiveBytes() {
        Object obj = this.positive_;
        if (obj instanceof String) {
            ByteString byteStringCopyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.positive_ = byteStringCopyFromUtf8;
            return byteStringCopyFromUtf8;
        }
        return (ByteString) obj;
    }

    @Override // app.device5.NotificationOrBuilder
    public String getNegative() {
        Object obj = this.negative_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String strStringUtf8 = ((ByteString) obj).toStringUtf8();
        this.negative_ = strStringUtf8;
        return strStringUtf8;
    }

    @Override // app.device5.NotificationOrBuilder
    public ByteString getNegativeBytes() {
        Object obj = this.negative_;
        if (obj instanceof String) {
            ByteString byteStringCopyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.negative_ = byteStringCopyFromUtf8;
            return byteStringCopyFromUtf8;
        }
        return (ByteString) obj;
    }

    /**
     * Returns the real map field, or a shared empty one when none was set. Every read-only map
     * accessor relies on this to avoid null checks.
     */
    private MapField<String, String> internalGetExtraData() {
        MapField<String, String> mapField = this.extraData_;
        return mapField == null ? MapField.emptyMapField(ExtraDataEntry.defaultEntry) : mapField;
    }

    @Override // app.device5.NotificationOrBuilder
    public int getExtraDataCount() {
        return internalGetExtraData().getMap().size();
    }

    /**
     * A null key throws NullPointerException and is never looked up; otherwise this checks whether
     * field 7 has an entry for the key.
     */
    @Override // app.device5.NotificationOrBuilder
    public boolean containsExtraData(String key) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        return internalGetExtraData().getMap().containsKey(key);
    }

    @Override // app.device5.NotificationOrBuilder
    @Deprecated
    public Map<String, String> getExtraData() {
        return getExtraDataMap();
    }

    @Override // app.device5.NotificationOrBuilder
    public Map<String, String> getExtraDataMap() {
        return internalGetExtraData().getMap();
    }

    /**
     * For the map {"a":"1"}, key "a" returns "1", while key "b" with default "x" returns "x". The
     * containsKey check makes a present key always win over the default.
     */
    @Override // app.device5.NotificationOrBuilder
    public String getExtraDataOrDefault(String key, String defaultValue) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        Map<String, String> map = internalGetExtraData().getMap();
        return map.containsKey(key) ? map.get(key) : defaultValue;
    }

    /**
     * A missing key throws IllegalArgumentException with no message, so callers must use
     * containsExtraData first or catch the exception.
     */
    @Override // app.device5.NotificationOrBuilder
    public String getExtraDataOrThrow(String key) {
        if (key == null) {
            throw new NullPointerException("map key");
        }
        Map<String, String> map = internalGetExtraData().getMap();
        if (map.containsKey(key)) {
            return map.get(key);
        }
        throw new IllegalArgumentException();
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
        if (number != 7) {
            throw new RuntimeException("Invalid map field number: " + number);
        }
        return internalGetExtraData();
    }

    @Override // com.google.protobuf.GeneratedMessageV3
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

    @Override // com.google.protobuf.GeneratedMessageV3
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!this.appIcon_.isEmpty()) {
            output.writeBytes(1, this.appIcon_);
        }
        if (!this.thumbnail_.isEmpty()) {
            output.writeBytes(2, this.thumbnail_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.title_)) {
            // writeString accepts either stored form of the field, so it works whether the String
            // or the ByteString is cached at the moment.
            GeneratedMessageV3.writeString(output, 3, this.title_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.description_)) {
            GeneratedMessageV3.writeString(output, 4, this.description_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.positive_)) {
            GeneratedMessageV3.writeString(output, 5, this.positive_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.negative_)) {
            GeneratedMessageV3.writeString(output, 6, this.negative_);
        }
        // Each map entry is written as its own length-delimited field 7 record holding a key and a
        // value; an empty map writes nothing.
        GeneratedMessageV3.serializeStringMapTo(output, internalGetExtraData(), ExtraDataEntry.defaultEntry, 7);
        // Fields that were not recognized during parsing are kept and written last, so data from a
        // newer schema survives a parse and re-serialize.
        getUnknownFields().writeTo(output);
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        // Each field costs tag plus length prefix plus payload: a 3-byte icon gives 1 tag byte + 1
        // length byte + 3 = 5, and an empty icon adds 0.
        int iComputeBytesSize = !this.appIcon_.isEmpty() ? 0 + CodedOutputStream.computeBytesSize(1, this.appIcon_) : 0;
        if (!this.thumbnail_.isEmpty()) {
            iComputeBytesSize += CodedOutputStream.computeBytesSize(2, this.thumbnail_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.title_)) {
            iComputeBytesSize += GeneratedMessageV3.computeStringSize(3, this.title_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.description_)) {
            iComputeBytesSize += GeneratedMessageV3.computeStringSize(4, this.description_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.positive_)) {
            iComputeBytesSize += GeneratedMessageV3.computeStringSize(5, this.positive_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.negative_)) {
            iComputeBytesSize += GeneratedMessageV3.computeStringSize(6, this.negative_);
        }
        // Each entry is built as a temporary entry message just to measure it. This sum must match
        // what serializeStringMapTo emits in writeTo, or framing would break.
        for (Map.Entry<String, String> entry : internalGetExtraData().getMap().entrySet()) {
            iComputeBytesSize += CodedOutputStream.computeMessageSize(7, ExtraDataEntry.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
        }
        int serializedSize = iComputeBytesSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override // com.google.protobuf.AbstractMessage
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DialogMessage)) {
            return super.equals(obj);
        }
        DialogMessage dialogMessage = (DialogMessage) obj;
        return getAppIcon().equals(dialogMessage.getAppIcon()) && getThumbnail().equals(dialogMessage.getThumbnail()) && getTitle().equals(dialogMessage.getTitle()) && getDescription().equals(dialogMessage.getDescription()) && getPositive().equals(dialogMessage.getPositive()) && getNegative().equals(dialogMessage.getNegative()) && internalGetExtraData().equals(dialogMessage.internalGetExtraData()) && getUnknownFields().equals(dialogMessage.getUnknownFields());
    }

    @Override // com.google.protobuf.AbstractMessage
    public int hashCode() {
        int iCode = this.memoizedHashCode;
        if (iCode != 0) {
            return iCode;
        }
        int iHashCode = ((((((((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getAppIcon().hashCode()) * 37) + 2) * 53) + getThumbnail().hashCode()) * 37) + 3) * 53) + getTitle().hashCode()) * 37) + 4) * 53) + getDescription().hashCode()) * 37) + 5) * 53) + getPositive().hashCode()) * 37) + 6) * 53) + getNegative().hashCode();
        // The map is mixed in only when it is non-empty, so an absent map and an empty one hash
        // alike, in line with equals treating them as equal.
        if (!internalGetExtraData().getMap().isEmpty()) {
            iHashCode = (((iHashCode * 37) + 7) * 53) + internalGetExtraData().hashCode();
        }
        int iHashCode2 = (iHashCode * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = iHashCode2;
        return iHashCode2;
    }

    /**
     * Byte-based overloads throw InvalidProtocolBufferException. The stream overloads below go
     * through parseWithIOException, so a failing stream surfaces as its original IOException.
     */
    public static DialogMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DialogMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static DialogMessage parseFrom(InputStream input) throws IOException {
        return (DialogMessage) GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DialogMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DialogMessage) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first, then exactly that many bytes as one message, so several
     * messages can be read one after another from the same stream.
     */
    public static DialogMessage parseDelimitedFrom(InputStream input) throws IOException {
        return (DialogMessage) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static DialogMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DialogMessage) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static DialogMessage parseFrom(CodedInputStream input) throws IOException {
        return (DialogMessage) GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static DialogMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (DialogMessage) GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override // com.google.protobuf.Message
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from the default instance, which toBuilder turns into an empty Builder with no bits
     * set.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's non-default fields, map entries and unknown fields into a fresh
     * builder.
     */
    public static Builder newBuilder(DialogMessage prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override // com.google.protobuf.Message
    public Builder toBuilder() {
        // The default instance needs no merge; any other message is copied through mergeFrom,
        // which shares its map until the builder next changes it.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override // com.google.protobuf.GeneratedMessageV3
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static DialogMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DialogMessage> parser() {
        return PARSER;
    }

    @Override
    public Parser<DialogMessage> getParserForType() {
        return PARSER;
    }

    @Override
    public DialogMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Mutable staging area for one message. Bit 1<<(n-1) in bitField0_ marks field n as set: 1 =
     * field 1 (icon), 4 = field 3 (title), 64 = field 7 (map).
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NotificationOrBuilder {
        private int bitField0_;
        private ByteString appIcon_ = ByteString.EMPTY;
        /**
         * The no-arg and parent constructors both set this and the four text fields to empty, so a
         * new builder matches the default message.
         */
        private ByteString thumbnail_;
        private Object title_;
        private Object description_;
        private Object positive_;
        private Object negative_;
        /**
         * This map may be the same object a built message holds. internalGetMutableExtraData
         * copies it before any write, so built messages never see later edits.
         */
        private MapField<String, String> extraData_;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.dialogMessageDescriptor;
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.dialogMessageFieldAccessorTable.ensureFieldAccessorsInitialized(DialogMessage.class, Builder.class);
        }

        /**
         * Gives a read-only view of the map; only field number 7 is accepted.
         */
        @Override // com.google.protobuf.GeneratedMessageV3.Builder
        public MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
            if (number != 7) {
                throw new RuntimeException("Invalid map field number: " + number);
            }
            return internalGetExtraData();
        }

        /**
         * Gives a writable view through the copy-on-write accessor, so reflective edits never
         * reach a built message's map.
         */
        @Override // com.google.protobuf.GeneratedMessageV3.Builder
        public MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
            if (number != 7) {
                throw new RuntimeException("Invalid map field number: " + number);
            }
            return internalGetMutableExtraData();
        }

        private Builder() {
            ByteString byteString = ByteString.EMPTY;
            this.thumbnail_ = byteString;
            this.title_ = "";
            this.description_ = "";
            this.positive_ = "";
            this.negative_ = "";
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            ByteString byteString = ByteString.EMPTY;
            this.thumbnail_ = byteString;
            this.title_ = "";
            this.description_ = "";
            this.positive_ = "";
            this.negative_ = "";
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.appIcon_ = byteString;
            this.thumbnail_ = byteString;
            this.title_ = "";
            this.description_ = "";
            this.positive_ = "";
            this.negative_ = "";
            internalGetMutableExtraData().clear();
            return this;
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.dialogMessageDescriptor;
        }

        @Override // com.google.protobuf.Message.Builder
        public DialogMessage getDefaultInstanceForType() {
            return DialogMessage.getDefaultInstance();
        }

        @Override // com.google.protobuf.Message.Builder
        public DialogMessage build() {
            DialogMessage result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw newUninitializedMessageException((Message) result);
        }

        @Override // com.google.protobuf.Message.Builder
        public DialogMessage buildPartial() {
            DialogMessage result = new DialogMessage(this);
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Only marked fields are copied. For example, after setTitle("Hi") alone, bitField0_ is 4,
         * so only title_ moves and every other field keeps its default.
         */
        private void buildPartial0(DialogMessage result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                result.appIcon_ = this.appIcon_;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.thumbnail_ = this.thumbnail_;
            }
            if ((from_bitField0_ & 4) != 0) {
                result.title_ = this.title_;
            }
            if ((from_bitField0_ & 8) != 0) {
                result.description_ = this.description_;
            }
            if ((from_bitField0_ & 16) != 0) {
                result.positive_ = this.positive_;
            }
            if ((from_bitField0_ & 32) != 0) {
                result.negative_ = this.negative_;
            }
            if ((from_bitField0_ & 64) != 0) {
                // The map object is handed over and frozen. The builder still points at it, so its
                // next map write goes through the copy branch in internalGetMutableExtraData.
                result.extraData_ = internalGetExtraData();
                result.extraData_.makeImmutable();
            }
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.MessageLite.Builder, com.google.protobuf.Message.Builder
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        @Override // com.google.protobuf.Message.Builder
        public Builder mergeFrom(Message other) {
            if (other instanceof DialogMessage) {
                return mergeFrom((DialogMessage) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * The default instance is skipped outright. Otherwise non-empty scalar fields overwrite
         * this builder's values, map entries are added, and unknown fields are merged in.
         */
        public Builder mergeFrom(DialogMessage other) {
            if (other == DialogMessage.getDefaultInstance()) {
                return this;
            }
            // The check compares references with the shared empty constant, and setAppIcon then
            // marks bit 1.
            if (other.getAppIcon() != ByteString.EMPTY) {
                setAppIcon(other.getAppIcon());
            }
            if (other.getThumbnail() != ByteString.EMPTY) {
                setThumbnail(other.getThumbnail());
            }
            if (!other.getTitle().isEmpty()) {
                // The raw stored object is copied, which may be a ByteString, so no UTF-8 decoding
                // happens during the merge.
                this.title_ = other.title_;
                this.bitField0_ |= 4;
                onChanged();
            }
            if (!other.getDescription().isEmpty()) {
                this.description_ = other.description_;
                this.bitField0_ |= 8;
                onChanged();
            }
            if (!other.getPositive().isEmpty()) {
                this.positive_ = other.positive_;
                this.bitField0_ |= 16;
                onChanged();
            }
            if (!other.getNegative().isEmpty()) {
                this.negative_ = other.negative_;
                this.bitField0_ |= 32;
                onChanged();
            }
            // Entries of the other message overwrite entries with the same key, and keys present
            // only here are kept. Bit 64 is set even when the other map is empty.
            internalGetMutableExtraData().mergeFrom(other.internalGetExtraData());
            this.bitField0_ |= 64;
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder
        public final boolean isInitialized() {
            return true;
        }

        @Override // com.google.protobuf.MessageLite.Builder
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // Calling getClass on a null registry throws NullPointerException before any input is
            // consumed.
            extensionRegistry.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        // A tag of 0 means the end of input and ends the loop.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.appIcon_ = input.readBytes();
                            this.bitField0_ |= 1;
                        } else if (tag == 18) {
                            this.thumbnail_ = input.readBytes();
                            this.bitField0_ |= 2;
                        } else if (tag == 26) {
                            // Invalid UTF-8 makes this throw, so the text fields only ever hold
                            // valid text, read here as a String.
                            this.title_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 4;
                        } else if (tag == 34) {
                            this.description_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 8;
                        } else if (tag == 42) {
                            this.positive_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 16;
                        } else if (tag == 50) {
                            this.negative_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 32;
                        } else if (tag == 58) {
                            // Each map entry arrives as its own submessage. It is parsed with the
                            // entry prototype, and its pair is put into the mutable map.
                            MapEntry<String, String> extraData = (MapEntry) input.readMessage(ExtraDataEntry.defaultEntry.getParserForType(), extensionRegistry);
                            internalGetMutableExtraData().getMutableMap().put(extraData.getKey(), extraData.getValue());
                            this.bitField0_ |= 64;
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (Throwable th) {
                        onChanged();
                        throw th;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // If the parse error wraps an IOException, that IOException is thrown instead,
                    // so stream errors reach the caller in their original type.
                    throw e.unwrapIOException();
                }
            }
            onChanged();
            return this;
        }

        @Override // app.device5.NotificationOrBuilder
        public ByteString getAppIcon() {
            return this.appIcon_;
        }

        /**
         * Null is rejected. Any ByteString, including an empty one, is stored and marks bit 1.
         */
        public Builder setAppIcon(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.appIcon_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearAppIcon() {
            // -2 is ~1 and clears only bit 1; the value goes back to the default, an empty
            // ByteString.
            this.bitField0_ &= -2;
            this.appIcon_ = DialogMessage.getDefaultInstance().getAppIcon();
            onChanged();
            return this;
        }

        @Override // app.device5.NotificationOrBuilder
        public ByteString getThumbnail() {
            return this.thumbnail_;
        }

        /**
         * Works like setAppIcon, for field 2 and bit 2.
         */
        public Builder setThumbnail(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.thumbnail_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearThumbnail() {
            // -3 is ~2 and clears only bit 2.
            this.bitField0_ &= -3;
            this.thumbnail_ = DialogMessage.getDefaultInstance().getThumbnail();
            onChanged();
            return this;
        }

        @Override // app.device5.NotificationOrBuilder
        public String getTitle() {
            // Uses the same decode-and-cache scheme as the message's getTitle, applied to the
            // builder's copy.
            Object ref = this.title_;
            if (!(ref instanceof String)) {
                String s = ((ByteString) ref).toStringUtf8();
                this.title_ = s;
                return s;
            }
            return (String) ref;
        }

        @Override // app.device5.NotificationOrBuilder
        public ByteString getTitleBytes() {
            Object ref = this.title_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.title_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * A String needs no UTF-8 check here; it is encoded only when serialized or when
         * getTitleBytes asks for bytes.
         */
        public Builder setTitle(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.title_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder clearTitle() {
            // The value returns to the default empty string, and -5 (~4) clears bit 4.
            this.title_ = DialogMessage.getDefaultInstance().getTitle();
            this.bitField0_ &= -5;
            onChanged();
            return this;
        }

        /**
         * Unlike setTitle, raw bytes are checked for valid UTF-8 first, so the field can never
         * hold undecodable text.
         */
        public Builder setTitleBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            DialogMessage.checkByteStringIsUtf8(value);
            this.title_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        @Override // app.device5.NotificationOrBuilder
        public String getDescription() {
            Object ref = this.description_;
            if (!(ref instanceof String)) {
                String s = ((ByteString) ref).toStringUtf8();
                this.description_ = s;
                return s;
            }
            return (String) ref;
        }

        @Override // app.device5.NotificationOrBuilder
        public ByteString getDescriptionBytes() {
            Object ref = this.description_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.description_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Works like setTitle, for field 4 and bit 8.
         */
        public Builder setDescription(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.description_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder clearDescription() {
            // -9 is ~8 and clears bit 8.
            this.description_ = DialogMessage.getDefaultInstance().getDescription();
            this.bitField0_ &= -9;
            onChanged();
            return this;
        }

        /**
         * The bytes are checked for valid UTF-8 before they are stored, as in setTitleBytes.
         */
        public Builder setDescriptionBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            DialogMessage.checkByteStringIsUtf8(value);
            this.description_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        @Override // app.device5.NotificationOrBuilder
        public String getPositive() {
            Object ref = this.positive_;
            if (!(ref instanceof String)) {
                String s = ((ByteString) ref).toStringUtf8();
                this.positive_ = s;
                return s;
            }
            return (String) ref;
        }

        @Override // app.device5.NotificationOrBuilder
        public ByteString getPositiveBytes() {
            Object ref = this.positive_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.positive_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Works like setTitle, for field 5 and bit 16.
         */
        public Builder setPositive(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.positive_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public Builder clearPositive() {
            // -17 is ~16 and clears bit 16.
            this.positive_ = DialogMessage.getDefaultInstance().getPositive();
            this.bitField0_ &= -17;
            onChanged();
            return this;
        }

        /**
         * The bytes are checked for valid UTF-8 before they are stored, as in setTitleBytes.
         */
        public Builder setPositiveBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            DialogMessage.checkByteStringIsUtf8(value);
            this.positive_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        @Override // app.device5.NotificationOrBuilder
        public String getNegative() {
            Object ref = this.negative_;
            if (!(ref instanceof String)) {
                String s = ((ByteString) ref).toStringUtf8();
                this.negative_ = s;
                return s;
            }
            return (String) ref;
        }

        @Override // app.device5.NotificationOrBuilder
        public ByteString getNegativeBytes() {
            Object ref = this.negative_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.negative_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        /**
         * Works like setTitle, for field 6 and bit 32.
         */
        public Builder setNegative(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            this.negative_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        public Builder clearNegative() {
            // -33 is ~32 and clears bit 32.
            this.negative_ = DialogMessage.getDefaultInstance().getNegative();
            this.bitField0_ &= -33;
            onChanged();
            return this;
        }

        /**
         * The bytes are checked for valid UTF-8 before they are stored, as in setTitleBytes.
         */
        public Builder setNegativeBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            DialogMessage.checkByteStringIsUtf8(value);
            this.negative_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * Read-only access that never allocates: a missing map is replaced by the shared empty
         * map.
         */
        private MapField<String, String> internalGetExtraData() {
            MapField<String, String> mapField = this.extraData_;
            return mapField == null ? MapField.emptyMapField(ExtraDataEntry.defaultEntry) : mapField;
        }

        /**
         * Creates the map on first use and copies it if it was frozen by an earlier build. It then
         * marks bit 64 and notifies through onChanged, so every caller gets a map it may write to.
         */
        private MapField<String, String> internalGetMutableExtraData() {
            if (this.extraData_ == null) {
                this.extraData_ = MapField.newMapField(ExtraDataEntry.defaultEntry);
            }
            if (!this.extraData_.isMutable()) {
                this.extraData_ = this.extraData_.copy();
            }
            this.bitField0_ |= 64;
            onChanged();
            return this.extraData_;
        }

        @Override // app.device5.NotificationOrBuilder
        public int getExtraDataCount() {
            return internalGetExtraData().getMap().size();
        }

        @Override // app.device5.NotificationOrBuilder
        public boolean containsExtraData(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            return internalGetExtraData().getMap().containsKey(key);
        }

        @Override // app.device5.NotificationOrBuilder
        @Deprecated
        public Map<String, String> getExtraData() {
            return getExtraDataMap();
        }

        @Override // app.device5.NotificationOrBuilder
        public Map<String, String> getExtraDataMap() {
            return internalGetExtraData().getMap();
        }

        @Override // app.device5.NotificationOrBuilder
        public String getExtraDataOrDefault(String key, String defaultValue) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            Map<String, String> map = internalGetExtraData().getMap();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override // app.device5.NotificationOrBuilder
        public String getExtraDataOrThrow(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            Map<String, String> map = internalGetExtraData().getMap();
            if (map.containsKey(key)) {
                return map.get(key);
            }
            throw new IllegalArgumentException();
        }

        /**
         * Empties the map through the mutable accessor, so a map shared with a built message is
         * copied rather than cleared.
         */
        public Builder clearExtraData() {
            this.bitField0_ &= -65;
            internalGetMutableExtraData().getMutableMap().clear();
            return this;
        }

        /**
         * A null key throws NullPointerException; removing an absent key leaves the map unchanged.
         */
        public Builder removeExtraData(String key) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            internalGetMutableExtraData().getMutableMap().remove(key);
            return this;
        }

        /**
         * Returns the live backing map, so writes to it skip the null checks that putExtraData
         * performs.
         */
        @Deprecated
        public Map<String, String> getMutableExtraData() {
            this.bitField0_ |= 64;
            return internalGetMutableExtraData().getMutableMap();
        }

        /**
         * Null keys and null values are both rejected, and an existing key is overwritten.
         */
        public Builder putExtraData(String key, String value) {
            if (key == null) {
                throw new NullPointerException("map key");
            }
            if (value == null) {
                throw new NullPointerException("map value");
            }
            internalGetMutableExtraData().getMutableMap().put(key, value);
            this.bitField0_ |= 64;
            return this;
        }

        /**
         * Copies every entry of the given map into this one, overwriting entries whose keys match.
         */
        public Builder putAllExtraData(Map<String, String> values) {
            internalGetMutableExtraData().getMutableMap().putAll(values);
            this.bitField0_ |= 64;
            return this;
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        @Override // com.google.protobuf.GeneratedMessageV3.Builder, com.google.protobuf.Message.Builder
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * Holds the prototype entry used for every read, write and size of the map in field 7.
     */
    public static final class ExtraDataEntry {
        /**
         * Both key and value use the STRING wire type with empty defaults, bound to the NfcProto
         * entry descriptor.
         */
        public static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(NfcProto.extraDataEntryDescriptor, WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");
    }
}
