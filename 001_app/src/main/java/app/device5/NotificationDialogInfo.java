/*
 * Holds a protobuf message with five UTF-8 string fields, two int32 fields and an optional nested
 * DrawableDescription, together with builders that create, merge and parse it. Data enters through
 * builder setters or the static parse methods, which pass through PARSER into
 * Builder.mergeFrom(CodedInputStream) and then buildPartial, where buildPartial0 copies only the
 * fields whose builder bits are set. Output leaves through writeTo and getSerializedSize, which
 * must agree field by field and skip empty strings, zero ints and an absent nested message. String
 * fields are held as either String or ByteString, and getters convert and cache the other form on
 * first use. DrawableDescription repeats this pattern for its three fields.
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
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Message with field values fixed once built. Only the string fields change representation
 * afterwards, as getters swap a String for a ByteString or back. Equality, hashing and
 * serialization all treat an empty string or a zero int the same as an unset field. The only
 * presence that is tracked is whether drawableDes was set.
 */
public final class NotificationDialogInfo extends GeneratedMessageV3 implements DialogViewOrBuilder {
    /**
     * Wire field numbers. writeTo, getSerializedSize, hashCode and the Builder's tag checks use
     * these numbers as literals rather than through these constants, so those places must be kept
     * in step with these values by hand.
     */
    public static final int DIALOGSTATE_FIELD_NUMBER = 7;
    public static final int DIALOGTITLE_FIELD_NUMBER = 4;
    public static final int DRAWABLEDES_FIELD_NUMBER = 8;
    public static final int NOTIFICATIONCONTENT_FIELD_NUMBER = 3;
    public static final int NOTIFICATIONTITLE_FIELD_NUMBER = 2;
    public static final int PACKAGENAME_FIELD_NUMBER = 1;
    public static final int PRIMARYBUTTONDESCRIPTION_FIELD_NUMBER = 5;
    public static final int PRIMARYBUTTONSTATE_FIELD_NUMBER = 6;
    private static final long serialVersionUID = 0;
    /**
     * Presence bits for the built message. Bit value 1 is the only bit written, by buildPartial0.
     * hasDrawableDes, writeTo and getSerializedSize read it, so a drawableDes that is non-null but
     * has this bit clear is neither reported nor serialized.
     */
    private int bitField0_;
    private int dialogState_ = 0;
    /**
     * Each string field holds either a String or a ByteString; the field is volatile so a
     * representation cached by one thread's getter is published whole to other threads.
     */
    private volatile Object dialogTitle_ = "";
    /**
     * Null when the nested message was never set; getDrawableDes and getDrawableDesOrBuilder
     * substitute DrawableDescription's default instance, so callers never see null.
     */
    private DrawableDescription drawableDes_;
    private volatile Object notificationContent_ = "";
    private volatile Object notificationTitle_ = "";
    private volatile Object packageName_ = "";
    private volatile Object primaryButtonDescription_ = "";
    private int primaryButtonState_ = 0;
    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means true; nothing in this class
     * assigns 0.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Shared empty message built with the no-arg constructor; newBuilder starts from it, and
     * mergeFrom uses its identity to skip a merge that would add nothing.
     */
    private static final NotificationDialogInfo DEFAULT_INSTANCE = new NotificationDialogInfo();
    /**
     * Parses by filling a fresh Builder and calling buildPartial, so isInitialized is never
     * consulted here. On any failure the fields read so far are attached to the thrown exception
     * as the unfinished message.
     */
    private static final Parser<NotificationDialogInfo> PARSER = new AbstractParser<NotificationDialogInfo>() {
        @Override
        public NotificationDialogInfo parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder builder = NotificationDialogInfo.newBuilder();
            try {
                builder.mergeFrom(codedInputStream, extensionRegistryLite);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                // Keeps the original parse error and attaches the partial message, so a caller can
                // still see which fields were read before the bad bytes.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converts a missing-required-field error into the same
                // InvalidProtocolBufferException type, so callers handle a single exception type.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain I/O errors are wrapped so parsePartialFrom only ever throws
                // InvalidProtocolBufferException, each time with the partial result attached.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };

    public static NotificationDialogInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_descriptor;
    }

    public static Parser<NotificationDialogInfo> parser() {
        return PARSER;
    }

    /**
     * The ByteBuffer, ByteString and byte[] overloads throw only InvalidProtocolBufferException;
     * the stream overloads below go through parseWithIOException, which lets an underlying
     * IOException reach the caller unwrapped.
     */
    public static NotificationDialogInfo parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static NotificationDialogInfo parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can be
     * read one after another from a single stream; it returns null when the stream is already at
     * its end.
     */
    public static NotificationDialogInfo parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (NotificationDialogInfo) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    /**
     * Used by buildPartial; the superclass constructor takes over the builder's unknown fields.
     * The field initializers have already set every value to "" or 0 before buildPartial0
     * overwrites the set ones.
     */
    private NotificationDialogInfo(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and by newInstance; every string starts as "" and every int as 0,
     * which are the values writeTo omits.
     */
    private NotificationDialogInfo() {
        this.packageName_ = "";
        this.notificationTitle_ = "";
        this.notificationContent_ = "";
        this.dialogTitle_ = "";
        this.primaryButtonDescription_ = "";
    }

    /**
     * Returns the String form. If the field holds a ByteString, the bytes are decoded once as
     * UTF-8 and the String replaces them in the field, so later calls skip the decoding. Calls
     * that alternate with getPackageNameBytes swap the cached form each time.
     */
    @Override
    public String getPackageName() {
        Object obj = this.packageName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String s = ((ByteString) obj).toStringUtf8();
        this.packageName_ = s;
        return s;
    }

    /**
     * The reverse of getPackageName: a String is encoded to UTF-8 once and the ByteString is
     * cached in the field. For "ab" this yields two bytes.
     */
    @Override
    public ByteString getPackageNameBytes() {
        Object obj = this.packageName_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.packageName_ = bytes;
        return bytes;
    }

    /**
     * The remaining string getters on the message, down to getPrimaryButtonDescriptionBytes, use
     * the same decode-or-encode-and-cache scheme on their own fields.
     */
    @Override
    public String getNotificationTitle() {
        Object obj = this.notificationTitle_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String s = ((ByteString) obj).toStringUtf8();
        this.notificationTitle_ = s;
        return s;
    }

    @Override
    public ByteString getNotificationTitleBytes() {
        Object obj = this.notificationTitle_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.notificationTitle_ = bytes;
        return bytes;
    }

    @Override
    public String getNotificationContent() {
        Object obj = this.notificationContent_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String s = ((ByteString) obj).toStringUtf8();
        this.notificationContent_ = s;
        return s;
    }

    @Override
    public ByteString getNotificationContentBytes() {
        Object obj = this.notificationContent_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.notificationContent_ = bytes;
        return bytes;
    }

    @Override
    public String getDialogTitle() {
        Object obj = this.dialogTitle_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String s = ((ByteString) obj).toStringUtf8();
        this.dialogTitle_ = s;
        return s;
    }

    @Override
    public ByteString getDialogTitleBytes() {
        Object obj = this.dialogTitle_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.dialogTitle_ = bytes;
        return bytes;
    }

    @Override
    public String getPrimaryButtonDescription() {
        Object obj = this.primaryButtonDescription_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String s = ((ByteString) obj).toStringUtf8();
        this.primaryButtonDescription_ = s;
        return s;
    }

    @Override
    public ByteString getPrimaryButtonDescriptionBytes() {
        Object obj = this.primaryButtonDescription_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.primaryButtonDescription_ = bytes;
        return bytes;
    }

    /**
     * Returns 0 when the field was never set or was set to 0; the two cases cannot be told apart,
     * because writeTo omits zero.
     */
    @Override
    public int getPrimaryButtonState() {
        return this.primaryButtonState_;
    }

    /**
     * Same zero-means-unset rule as getPrimaryButtonState.
     */
    @Override
    public int getDialogState() {
        return this.dialogState_;
    }

    /**
     * Checks the presence bit rather than drawableDes_, because a message can be built with
     * drawableDes holding the default instance and still count as present.
     */
    @Override
    public boolean hasDrawableDes() {
        return (this.bitField0_ & 1) != 0;
    }

    /**
     * Never returns null. When absent, it returns the shared default instance, so hasDrawableDes
     * is the only way to test whether a value was set.
     */
    @Override
    public DrawableDescription getDrawableDes() {
        DrawableDescription drawableDescription = this.drawableDes_;
        return drawableDescription == null ? DrawableDescription.getDefaultInstance() : drawableDescription;
    }

    @Override
    public DrawableDescriptionOrBuilder getDrawableDesOrBuilder() {
        DrawableDescription drawableDescription = this.drawableDes_;
        return drawableDescription == null ? DrawableDescription.getDefaultInstance() : drawableDescription;
    }

    /**
     * Lets the library's reflection code create an empty instance without access to the private
     * constructor.
     */
    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new NotificationDialogInfo();
    }

    /**
     * Binds reflection accessors for this class and its Builder on first use; later calls return
     * the already initialized table.
     */
    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_fieldAccessorTable.ensureFieldAccessorsInitialized(NotificationDialogInfo.class, Builder.class);
    }

    /**
     * No field is required, so the first call caches 1 and every call returns true; build
     * therefore never rejects a message of this type.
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
     * Writes fields in number order 1 to 8 and then any unknown fields kept from parsing. For
     * example, packageName "a" becomes tag byte 10 (field 1, length-delimited), length 1 and one
     * data byte. primaryButtonState 5 becomes tag 48 followed by varint 5.
     */
    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.packageName_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.packageName_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.notificationTitle_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, this.notificationTitle_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.notificationContent_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 3, this.notificationContent_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.dialogTitle_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 4, this.dialogTitle_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.primaryButtonDescription_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 5, this.primaryButtonDescription_);
        }
        int primaryButtonState = this.primaryButtonState_;
        if (primaryButtonState != 0) {
            codedOutputStream.writeInt32(6, primaryButtonState);
        }
        int dialogState = this.dialogState_;
        if (dialogState != 0) {
            codedOutputStream.writeInt32(7, dialogState);
        }
        // The nested message is written only when the presence bit is set, even if it is empty; an
        // empty but present drawableDes costs two bytes, tag 66 and length 0.
        if ((this.bitField0_ & 1) != 0) {
            codedOutputStream.writeMessage(8, getDrawableDes());
        }
        // Unknown fields go last, so a message parsed with newer fields passes them on unchanged
        // when re-serialized.
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Must count exactly the bytes writeTo emits, because the library uses this size for length
     * prefixes and buffer sizing. The result is cached in memoizedSize, where -1 means not yet
     * computed.
     */
    @Override
    public int getSerializedSize() {
        int size;
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        // The first field starts the total at 0 or its own size. An empty string adds nothing,
        // matching writeTo's skip.
        if (GeneratedMessageV3.isStringEmpty(this.packageName_)) {
            size = 0;
        } else {
            size = 0 + GeneratedMessageV3.computeStringSize(1, this.packageName_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.notificationTitle_)) {
            size += GeneratedMessageV3.computeStringSize(2, this.notificationTitle_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.notificationContent_)) {
            size += GeneratedMessageV3.computeStringSize(3, this.notificationContent_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.dialogTitle_)) {
            size += GeneratedMessageV3.computeStringSize(4, this.dialogTitle_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.primaryButtonDescription_)) {
            size += GeneratedMessageV3.computeStringSize(5, this.primaryButtonDescription_);
        }
        // A negative int32 is sign-extended to a ten-byte varint, so dialogState -1 adds 1 tag
        // byte plus 10 value bytes, 11 in all, while 5 adds only 2.
        int primaryButtonState = this.primaryButtonState_;
        if (primaryButtonState != 0) {
            size += CodedOutputStream.computeInt32Size(6, primaryButtonState);
        }
        int dialogState = this.dialogState_;
        if (dialogState != 0) {
            size += CodedOutputStream.computeInt32Size(7, dialogState);
        }
        if ((this.bitField0_ & 1) != 0) {
            size += CodedOutputStream.computeMessageSize(8, getDrawableDes());
        }
        // Unknown fields are counted last, matching the order writeTo uses, and the total is
        // cached before it is returned.
        int serializedSize = size + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Compares the converted String values, so two messages are equal whether their strings are
     * cached as String or ByteString. Objects of another type go to the base class's comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NotificationDialogInfo)) {
            return super.equals(obj);
        }
        NotificationDialogInfo notificationDialogInfo = (NotificationDialogInfo) obj;
        // Any difference in the seven plain fields, or in whether drawableDes is present, ends the
        // comparison early.
        if (!getPackageName().equals(notificationDialogInfo.getPackageName()) || !getNotificationTitle().equals(notificationDialogInfo.getNotificationTitle()) || !getNotificationContent().equals(notificationDialogInfo.getNotificationContent()) || !getDialogTitle().equals(notificationDialogInfo.getDialogTitle()) || !getPrimaryButtonDescription().equals(notificationDialogInfo.getPrimaryButtonDescription()) || getPrimaryButtonState() != notificationDialogInfo.getPrimaryButtonState() || getDialogState() != notificationDialogInfo.getDialogState() || hasDrawableDes() != notificationDialogInfo.hasDrawableDes()) {
            return false;
        }
        // drawableDes is compared only when both sides have it, so two messages without it are
        // equal whatever drawableDes_ holds; unknown fields must also match.
        if ((!hasDrawableDes() || getDrawableDes().equals(notificationDialogInfo.getDrawableDes())) && getUnknownFields().equals(notificationDialogInfo.getUnknownFields())) {
            return true;
        }
        return false;
    }

    /**
     * Cached in memoizedHashCode, where 0 means not computed; a message whose hash really is 0 is
     * recomputed on each call. It covers the same fields as equals, so equal messages hash the
     * same.
     */
    @Override
    public int hashCode() {
        int memoizedHash = this.memoizedHashCode;
        if (memoizedHash != 0) {
            return memoizedHash;
        }
        // Each field mixes in its number and then its value: hash = (hash * 37 + number) * 53 +
        // valueHash. This starts from the descriptor's hash, so equal field values in another
        // message type hash differently.
        int hash = (((779 + getDescriptor().hashCode()) * 37 + 1) * 53) + getPackageName().hashCode();
        hash = ((hash * 37 + 2) * 53) + getNotificationTitle().hashCode();
        hash = ((hash * 37 + 3) * 53) + getNotificationContent().hashCode();
        hash = ((hash * 37 + 4) * 53) + getDialogTitle().hashCode();
        hash = ((hash * 37 + 5) * 53) + getPrimaryButtonDescription().hashCode();
        hash = ((hash * 37 + 6) * 53) + getPrimaryButtonState();
        hash = ((hash * 37 + 7) * 53) + getDialogState();
        // drawableDes contributes only when present, matching equals, which ignores it when
        // absent.
        if (hasDrawableDes()) {
            hash = (((hash * 37) + 8) * 53) + getDrawableDes().hashCode();
        }
        // Unknown fields are folded in last with factor 29 before the value is cached.
        int result = (hash * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = result;
        return result;
    }

    public static NotificationDialogInfo parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static NotificationDialogInfo parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static NotificationDialogInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static NotificationDialogInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    public static NotificationDialogInfo parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationDialogInfo) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static NotificationDialogInfo parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (NotificationDialogInfo) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static NotificationDialogInfo parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationDialogInfo) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static NotificationDialogInfo parseFrom(InputStream inputStream) throws IOException {
        return (NotificationDialogInfo) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static NotificationDialogInfo parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (NotificationDialogInfo) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Returns an empty Builder, because toBuilder on DEFAULT_INSTANCE skips the merge step.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts empty and merges the prototype, so only its non-empty strings, non-zero ints and a
     * present drawableDes are copied.
     */
    public static Builder newBuilder(NotificationDialogInfo notificationDialogInfo) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(notificationDialogInfo);
    }

    /**
     * Makes a builder that reports its changes to the given parent builder; used when this message
     * is edited as a field inside another builder.
     */
    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * Bits 1, 2, 4, 8, 16, 32, 64 and 128 of bitField0_ mark fields 1 to 8 as set. buildPartial0
     * copies only marked fields, and only bit 128 survives into the message, as its bit 1.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DialogViewOrBuilder {
        private int bitField0_;
        private int dialogState_;
        /**
         * drawableDesBuilder_ and drawableDes_ are never both in use: once the field builder
         * exists, drawableDes_ is null and all reads and writes of the nested value go through the
         * field builder.
         */
        private SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> drawableDesBuilder_;
        private DrawableDescription drawableDes_;
        private int primaryButtonState_;
        private Object packageName_ = "";
        private Object notificationTitle_ = "";
        private Object notificationContent_ = "";
        private Object dialogTitle_ = "";
        private Object primaryButtonDescription_ = "";

        public static final Descriptors.Descriptor getDescriptor() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_descriptor;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Fails with NullPointerException on a null registry before any bytes are read.
            extensionRegistryLite.getClass();
            boolean done = false;
            try {
                while (!done) {
                    // readTag returns 0 at the end of the input. Each other tag is the field
                    // number shifted left three bits plus the wire type, for example 10 = 1 << 3 |
                    // 2.
                    int tag = codedInputStream.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        this.packageName_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 1;
                    } else if (tag == 18) {
                        this.notificationTitle_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 2;
                    } else if (tag == 26) {
                        this.notificationContent_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 4;
                    } else if (tag == 34) {
                        this.dialogTitle_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 8;
                    } else if (tag == 42) {
                        this.primaryButtonDescription_ = codedInputStream.readStringRequireUtf8();
                        this.bitField0_ |= 16;
                    } else if (tag == 48) {
                        this.primaryButtonState_ = codedInputStream.readInt32();
                        this.bitField0_ |= 32;
                    } else if (tag == 56) {
                        this.dialogState_ = codedInputStream.readInt32();
                        this.bitField0_ |= 64;
                    } else if (tag == 66) {
                        codedInputStream.readMessage(getDrawableDesFieldBuilder().getBuilder(), extensionRegistryLite);
                        this.bitField0_ |= 128;
                    } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.unwrapIOException();
            } finally {
                onChanged();
            }
            return this;
        }

        @Override
        public Builder mergeFrom(Message message) {
            // Other message types go to the base class's reflection-based merge, which rejects a
            // message whose descriptor differs from this one.
            if (message instanceof NotificationDialogInfo) {
                return mergeFrom((NotificationDialogInfo) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(NotificationDialogInfo notificationDialogInfo) {
            // Merging the shared default instance can change nothing, so it returns at once
            // without marking the builder changed.
            if (notificationDialogInfo == NotificationDialogInfo.getDefaultInstance()) {
                return this;
            }
            // Only non-empty strings overwrite, so a merge can never reset a field to "". The raw
            // field object is copied, keeping whichever String or ByteString form the source
            // cached.
            if (!notificationDialogInfo.getPackageName().isEmpty()) {
                this.packageName_ = notificationDialogInfo.packageName_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!notificationDialogInfo.getNotificationTitle().isEmpty()) {
                this.notificationTitle_ = notificationDialogInfo.notificationTitle_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (!notificationDialogInfo.getNotificationContent().isEmpty()) {
                this.notificationContent_ = notificationDialogInfo.notificationContent_;
                this.bitField0_ |= 4;
                onChanged();
            }
            if (!notificationDialogInfo.getDialogTitle().isEmpty()) {
                this.dialogTitle_ = notificationDialogInfo.dialogTitle_;
                this.bitField0_ |= 8;
                onChanged();
            }
            if (!notificationDialogInfo.getPrimaryButtonDescription().isEmpty()) {
                this.primaryButtonDescription_ = notificationDialogInfo.primaryButtonDescription_;
                this.bitField0_ |= 16;
                onChanged();
            }
            // Goes through the setter so the presence bit and change notification are handled in
            // one place; a zero is skipped, just as an empty string is.
            if (notificationDialogInfo.getPrimaryButtonState() != 0) {
                setPrimaryButtonState(notificationDialogInfo.getPrimaryButtonState());
            }
            if (notificationDialogInfo.getDialogState() != 0) {
                setDialogState(notificationDialogInfo.getDialogState());
            }
            // Merges into any existing nested value field by field instead of replacing it.
            if (notificationDialogInfo.hasDrawableDes()) {
                mergeDrawableDes(notificationDialogInfo.getDrawableDes());
            }
            // Unknown fields from both sides are combined, not replaced.
            mergeUnknownFields(notificationDialogInfo.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.mergeUnknownFields(unknownFieldSet);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            maybeForceBuilderInitialization();
        }

        /**
         * When the library-wide flag alwaysUseFieldBuilders is set, the nested field builder is
         * created eagerly instead of on first need.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getDrawableDesFieldBuilder();
            }
        }

        /**
         * Resets every field to its default and clears all presence bits, then disposes the nested
         * field builder, which detaches it from this builder so later edits to it have no effect
         * here.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.packageName_ = "";
            this.notificationTitle_ = "";
            this.notificationContent_ = "";
            this.dialogTitle_ = "";
            this.primaryButtonDescription_ = "";
            this.primaryButtonState_ = 0;
            this.dialogState_ = 0;
            this.drawableDes_ = null;
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.drawableDesBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_descriptor;
        }

        @Override
        public NotificationDialogInfo getDefaultInstanceForType() {
            return NotificationDialogInfo.getDefaultInstance();
        }

        /**
         * As isInitialized never returns false for this type, this returns the same message
         * buildPartial would.
         */
        @Override
        public NotificationDialogInfo build() {
            NotificationDialogInfo result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
        }

        /**
         * When no bit is set, buildPartial0 is skipped and the message keeps the "" and 0 defaults
         * from its field initializers. onBuilt marks this builder clean, so the next change
         * reports to a parent builder again.
         */
        @Override
        public NotificationDialogInfo buildPartial() {
            NotificationDialogInfo notificationDialogInfo = new NotificationDialogInfo(this);
            if (this.bitField0_ != 0) {
                buildPartial0(notificationDialogInfo);
            }
            onBuilt();
            return notificationDialogInfo;
        }

        /**
         * Copies only marked fields. For example, bits 1 | 32 | 128 = 161 copy packageName,
         * primaryButtonState and drawableDes and leave the other fields at their defaults.
         */
        private void buildPartial0(NotificationDialogInfo notificationDialogInfo) {
            int fromBits = this.bitField0_;
            // The message keeps only the presence bit of drawableDes (bit 1).
            int toBits = 0;
            if ((fromBits & 1) != 0) {
                notificationDialogInfo.packageName_ = this.packageName_;
            }
            if ((fromBits & 2) != 0) {
                notificationDialogInfo.notificationTitle_ = this.notificationTitle_;
            }
            if ((fromBits & 4) != 0) {
                notificationDialogInfo.notificationContent_ = this.notificationContent_;
            }
            if ((fromBits & 8) != 0) {
                notificationDialogInfo.dialogTitle_ = this.dialogTitle_;
            }
            if ((fromBits & 16) != 0) {
                notificationDialogInfo.primaryButtonDescription_ = this.primaryButtonDescription_;
            }
            if ((fromBits & 32) != 0) {
                notificationDialogInfo.primaryButtonState_ = this.primaryButtonState_;
            }
            if ((fromBits & 64) != 0) {
                notificationDialogInfo.dialogState_ = this.dialogState_;
            }
            if ((fromBits & 128) != 0) {
                // If a field builder is in use, it builds a fresh nested message now; otherwise
                // the stored message is shared as it is.
                notificationDialogInfo.drawableDes_ = this.drawableDesBuilder_ == null ? this.drawableDes_ : this.drawableDesBuilder_.build();
                toBits = 1;
            }
            // ORs in rather than assigns, so bits the message already holds are kept.
            notificationDialogInfo.bitField0_ = toBits | notificationDialogInfo.bitField0_;
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        /**
         * These overrides only narrow the return type of the base reflection operations to
         * Builder, so calls can be chained.
         */
        @Override
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (Builder) super.setField(fieldDescriptor, value);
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
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return (Builder) super.setRepeatedField(fieldDescriptor, index, value);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (Builder) super.addRepeatedField(fieldDescriptor, value);
        }

        /**
         * Same caching scheme as the message's getters, but the builder's fields are not volatile,
         * so a builder should stay on one thread while it is in use.
         */
        @Override
        public String getPackageName() {
            Object obj = this.packageName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.packageName_ = s;
            return s;
        }

        @Override
        public ByteString getPackageNameBytes() {
            Object obj = this.packageName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.packageName_ = bytes;
            return bytes;
        }

        /**
         * Throws NullPointerException on null through getClass; an empty string is accepted and
         * marks the field, but it is still omitted on the wire.
         */
        public Builder setPackageName(String value) {
            value.getClass();
            this.packageName_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearPackageName() {
            // -2 is ~1, so the AND clears only bit 1 and leaves the other fields' bits as they
            // are.
            this.packageName_ = NotificationDialogInfo.getDefaultInstance().getPackageName();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        /**
         * Rejects a ByteString that is not valid UTF-8 with IllegalArgumentException before
         * storing it, so the String getters can later decode it.
         */
        public Builder setPackageNameBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.packageName_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        @Override
        public String getNotificationTitle() {
            Object obj = this.notificationTitle_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.notificationTitle_ = s;
            return s;
        }

        @Override
        public ByteString getNotificationTitleBytes() {
            Object obj = this.notificationTitle_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.notificationTitle_ = bytes;
            return bytes;
        }

        public Builder setNotificationTitle(String value) {
            value.getClass();
            this.notificationTitle_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        /**
         * -3 is ~2 and clears only bit 2.
         */
        public Builder clearNotificationTitle() {
            this.notificationTitle_ = NotificationDialogInfo.getDefaultInstance().getNotificationTitle();
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        public Builder setNotificationTitleBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.notificationTitle_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        @Override
        public String getNotificationContent() {
            Object obj = this.notificationContent_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.notificationContent_ = s;
            return s;
        }

        @Override
        public ByteString getNotificationContentBytes() {
            Object obj = this.notificationContent_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.notificationContent_ = bytes;
            return bytes;
        }

        public Builder setNotificationContent(String value) {
            value.getClass();
            this.notificationContent_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * -5 is ~4 and clears only bit 4.
         */
        public Builder clearNotificationContent() {
            this.notificationContent_ = NotificationDialogInfo.getDefaultInstance().getNotificationContent();
            this.bitField0_ &= -5;
            onChanged();
            return this;
        }

        public Builder setNotificationContentBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.notificationContent_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        @Override
        public String getDialogTitle() {
            Object obj = this.dialogTitle_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.dialogTitle_ = s;
            return s;
        }

        @Override
        public ByteString getDialogTitleBytes() {
            Object obj = this.dialogTitle_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.dialogTitle_ = bytes;
            return bytes;
        }

        public Builder setDialogTitle(String value) {
            value.getClass();
            this.dialogTitle_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        /**
         * -9 is ~8 and clears only bit 8.
         */
        public Builder clearDialogTitle() {
            this.dialogTitle_ = NotificationDialogInfo.getDefaultInstance().getDialogTitle();
            this.bitField0_ &= -9;
            onChanged();
            return this;
        }

        public Builder setDialogTitleBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.dialogTitle_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        @Override
        public String getPrimaryButtonDescription() {
            Object obj = this.primaryButtonDescription_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.primaryButtonDescription_ = s;
            return s;
        }

        @Override
        public ByteString getPrimaryButtonDescriptionBytes() {
            Object obj = this.primaryButtonDescription_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.primaryButtonDescription_ = bytes;
            return bytes;
        }

        public Builder setPrimaryButtonDescription(String value) {
            value.getClass();
            this.primaryButtonDescription_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        /**
         * -17 is ~16 and clears only bit 16.
         */
        public Builder clearPrimaryButtonDescription() {
            this.primaryButtonDescription_ = NotificationDialogInfo.getDefaultInstance().getPrimaryButtonDescription();
            this.bitField0_ &= -17;
            onChanged();
            return this;
        }

        public Builder setPrimaryButtonDescriptionBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.primaryButtonDescription_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        @Override
        public int getPrimaryButtonState() {
            return this.primaryButtonState_;
        }

        /**
         * Sets the presence bit even for 0, so buildPartial0 copies the 0, but writeTo still
         * leaves it out.
         */
        public Builder setPrimaryButtonState(int value) {
            this.primaryButtonState_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * -33 is ~32; the bit is cleared and the value reset to 0, so this builder's copy of the
         * field is no longer used by buildPartial0.
         */
        public Builder clearPrimaryButtonState() {
            this.bitField0_ &= -33;
            this.primaryButtonState_ = 0;
            onChanged();
            return this;
        }

        @Override
        public int getDialogState() {
            return this.dialogState_;
        }

        /**
         * Same rule as setPrimaryButtonState, using bit 64.
         */
        public Builder setDialogState(int value) {
            this.dialogState_ = value;
            this.bitField0_ |= 64;
            onChanged();
            return this;
        }

        /**
         * -65 is ~64 and clears only bit 64.
         */
        public Builder clearDialogState() {
            this.bitField0_ &= -65;
            this.dialogState_ = 0;
            onChanged();
            return this;
        }

        /**
         * Bit 128 stays set after getDrawableDesBuilder even if the nested builder is never
         * changed, so an empty nested message is still reported and written.
         */
        @Override
        public boolean hasDrawableDes() {
            return (this.bitField0_ & 128) != 0;
        }

        /**
         * Reads from the field builder when one exists, because drawableDes_ is null from then on;
         * otherwise it substitutes the default instance for null.
         */
        @Override
        public DrawableDescription getDrawableDes() {
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 == null) {
                DrawableDescription drawableDescription = this.drawableDes_;
                return drawableDescription == null ? DrawableDescription.getDefaultInstance() : drawableDescription;
            }
            return singleFieldBuilderV3.getMessage();
        }

        public Builder setDrawableDes(DrawableDescription drawableDescription) {
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 == null) {
                drawableDescription.getClass();
                this.drawableDes_ = drawableDescription;
            } else {
                singleFieldBuilderV3.setMessage(drawableDescription);
            }
            this.bitField0_ |= 128;
            onChanged();
            return this;
        }

        /**
         * Builds the given builder immediately, so later changes to that builder do not reach this
         * one.
         */
        public Builder setDrawableDes(DrawableDescription.Builder builder) {
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.drawableDes_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 128;
            onChanged();
            return this;
        }

        /**
         * With no field builder, an existing non-default value is moved into a field builder and
         * merged there, while an absent or default one is simply replaced by the argument. With a
         * field builder, the argument is merged into it.
         */
        public Builder mergeDrawableDes(DrawableDescription drawableDescription) {
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 128) != 0) {
                    DrawableDescription current = this.drawableDes_;
                    if (current != null && current != DrawableDescription.getDefaultInstance()) {
                        getDrawableDesBuilder().mergeFrom(drawableDescription);
                    } else {
                        this.drawableDes_ = drawableDescription;
                    }
                } else {
                    this.drawableDes_ = drawableDescription;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(drawableDescription);
            }
            if (this.drawableDes_ != null) {
                this.bitField0_ |= 128;
                onChanged();
            }
            return this;
        }

        /**
         * -129 is ~128. It clears both storage forms and disposes the field builder, so later
         * edits through a nested builder obtained earlier no longer reach this builder.
         */
        public Builder clearDrawableDes() {
            this.bitField0_ &= -129;
            this.drawableDes_ = null;
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.drawableDesBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * Sets presence first, then returns the live nested builder; edits made through it show up
         * in this builder and in the next build.
         */
        public DrawableDescription.Builder getDrawableDesBuilder() {
            this.bitField0_ |= 128;
            onChanged();
            return getDrawableDesFieldBuilder().getBuilder();
        }

        /**
         * Returns the nested builder's live view when one exists, so the caller sees uncommitted
         * edits without building anything.
         */
        @Override
        public DrawableDescriptionOrBuilder getDrawableDesOrBuilder() {
            SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> singleFieldBuilderV3 = this.drawableDesBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            DrawableDescription drawableDescription = this.drawableDes_;
            return drawableDescription == null ? DrawableDescription.getDefaultInstance() : drawableDescription;
        }

        /**
         * Created once and seeded with the current value, with this builder as parent so nested
         * edits mark it changed. drawableDes_ is then nulled so that only one copy of the value
         * exists.
         */
        private SingleFieldBuilderV3<DrawableDescription, DrawableDescription.Builder, DrawableDescriptionOrBuilder> getDrawableDesFieldBuilder() {
            if (this.drawableDesBuilder_ == null) {
                this.drawableDesBuilder_ = new SingleFieldBuilderV3<>(getDrawableDes(), getParentForChildren(), isClean());
                this.drawableDes_ = null;
            }
            return this.drawableDesBuilder_;
        }

        @Override
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_fieldAccessorTable.ensureFieldAccessorsInitialized(NotificationDialogInfo.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }
    }

    /**
     * The default instance maps to a fresh empty Builder; any other message is copied in with
     * mergeFrom, so its empty and zero fields stay unset in the builder.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public NotificationDialogInfo getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Nested message holding a description string, an int32 id and an asset path string. It uses
     * the same storage, serialization and builder scheme as the outer message, but it keeps no
     * presence bits, because all three of its fields are scalars.
     */
    public static final class DrawableDescription extends GeneratedMessageV3 implements DrawableDescriptionOrBuilder {
        public static final int ASSETPATH_FIELD_NUMBER = 3;
        public static final int DESCRIPTION_FIELD_NUMBER = 1;
        public static final int DRAWABLEID_FIELD_NUMBER = 2;
        private static final long serialVersionUID = 0;
        /**
         * Same String-or-ByteString storage as the outer message's string fields, volatile for the
         * same cross-thread caching.
         */
        private volatile Object assetPath_ = "";
        private volatile Object description_ = "";
        private int drawableId_ = 0;
        private byte memoizedIsInitialized = -1;
        private static final DrawableDescription DEFAULT_INSTANCE = new DrawableDescription();
        /**
         * Same partial-result-on-failure handling as the outer PARSER.
         */
        private static final Parser<DrawableDescription> PARSER = new AbstractParser<DrawableDescription>() {
            @Override
            public DrawableDescription parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                Builder builder = DrawableDescription.newBuilder();
                try {
                    builder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };

        public static DrawableDescription getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_DrawableDes_descriptor;
        }

        public static Parser<DrawableDescription> parser() {
            return PARSER;
        }

        public static DrawableDescription parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer);
        }

        public static DrawableDescription parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
        }

        public static DrawableDescription parseDelimitedFrom(InputStream inputStream) throws IOException {
            return (DrawableDescription) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
        }

        private DrawableDescription(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private DrawableDescription() {
            this.description_ = "";
            this.assetPath_ = "";
        }

        /**
         * Decodes a cached ByteString once and keeps the String in its place, as the outer getters
         * do.
         */
        @Override
        public String getDescription() {
            Object obj = this.description_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.description_ = s;
            return s;
        }

        @Override
        public ByteString getDescriptionBytes() {
            Object obj = this.description_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.description_ = bytes;
            return bytes;
        }

        /**
         * Returns 0 both when the id was never set and when it was set to 0.
         */
        @Override
        public int getDrawableId() {
            return this.drawableId_;
        }

        @Override
        public String getAssetPath() {
            Object obj = this.assetPath_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String s = ((ByteString) obj).toStringUtf8();
            this.assetPath_ = s;
            return s;
        }

        @Override
        public ByteString getAssetPathBytes() {
            Object obj = this.assetPath_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString bytes = ByteString.copyFromUtf8((String) obj);
            this.assetPath_ = bytes;
            return bytes;
        }

        @Override
        public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
            return new DrawableDescription();
        }

        @Override
        public FieldAccessorTable internalGetFieldAccessorTable() {
            return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_DrawableDes_fieldAccessorTable.ensureFieldAccessorsInitialized(DrawableDescription.class, Builder.class);
        }

        /**
         * Always true after the first call, as there are no required fields to check.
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
         * Writes fields 1, 2 and 3 in order, then unknown fields. drawableId 300 becomes tag 16
         * followed by the two-byte varint for 300, three bytes in all; an empty message writes
         * nothing.
         */
        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!GeneratedMessageV3.isStringEmpty(this.description_)) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.description_);
            }
            int drawableId = this.drawableId_;
            if (drawableId != 0) {
                codedOutputStream.writeInt32(2, drawableId);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.assetPath_)) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.assetPath_);
            }
            getUnknownFields().writeTo(codedOutputStream);
        }

        /**
         * Must match writeTo byte for byte; it is cached in memoizedSize, with -1 meaning not yet
         * computed.
         */
        @Override
        public int getSerializedSize() {
            int size;
            int memoized = this.memoizedSize;
            if (memoized != -1) {
                return memoized;
            }
            if (GeneratedMessageV3.isStringEmpty(this.description_)) {
                size = 0;
            } else {
                size = 0 + GeneratedMessageV3.computeStringSize(1, this.description_);
            }
            int drawableId = this.drawableId_;
            if (drawableId != 0) {
                size += CodedOutputStream.computeInt32Size(2, drawableId);
            }
            if (!GeneratedMessageV3.isStringEmpty(this.assetPath_)) {
                size += GeneratedMessageV3.computeStringSize(3, this.assetPath_);
            }
            int serializedSize = size + getUnknownFields().getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        /**
         * Compares decoded String values, so the cached form does not affect the result; objects
         * of other types go to the base class comparison.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof DrawableDescription)) {
                return super.equals(obj);
            }
            DrawableDescription drawableDescription = (DrawableDescription) obj;
            return getDescription().equals(drawableDescription.getDescription()) && getDrawableId() == drawableDescription.getDrawableId() && getAssetPath().equals(drawableDescription.getAssetPath()) && getUnknownFields().equals(drawableDescription.getUnknownFields());
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            // The same number-then-value mixing as the outer hashCode, written as one expression
            // over fields 1, 2 and 3, with unknown fields folded in last.
            int hash = (((((((779 + getDescriptor().hashCode()) * 37 + 1) * 53 + getDescription().hashCode()) * 37 + 2) * 53 + getDrawableId()) * 37 + 3) * 53 + getAssetPath().hashCode()) * 29 + getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static DrawableDescription parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString);
        }

        public static DrawableDescription parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(byteString, extensionRegistryLite);
        }

        public static DrawableDescription parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static DrawableDescription parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static DrawableDescription parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (DrawableDescription) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        public static DrawableDescription parseFrom(CodedInputStream codedInputStream) throws IOException {
            return (DrawableDescription) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
        }

        public static DrawableDescription parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (DrawableDescription) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
        }

        public static DrawableDescription parseFrom(InputStream inputStream) throws IOException {
            return (DrawableDescription) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
        }

        public static DrawableDescription parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return (DrawableDescription) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Empty builder, because toBuilder on the default instance skips merging.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(DrawableDescription drawableDescription) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(drawableDescription);
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        /**
         * Bits 1, 2 and 4 mark description, drawableId and assetPath as set; buildPartial0 copies
         * only marked fields.
         */
        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DrawableDescriptionOrBuilder {
            private int bitField0_;
            private Object description_ = "";
            private int drawableId_;
            private Object assetPath_ = "";

            public static final Descriptors.Descriptor getDescriptor() {
                return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_DrawableDes_descriptor;
            }

            /**
             * Tags 10 and 26 are length-delimited fields 1 and 3, and tag 16 = 2 << 3 | 0 is field
             * 2 as a varint. Tag 0 ends the input, and anything else is kept as an unknown field.
             */
            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                extensionRegistryLite.getClass();
                boolean done = false;
                try {
                    while (!done) {
                        int tag = codedInputStream.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.description_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 1;
                        } else if (tag == 16) {
                            this.drawableId_ = codedInputStream.readInt32();
                            this.bitField0_ |= 2;
                        } else if (tag == 26) {
                            this.assetPath_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 4;
                        } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                }
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof DrawableDescription) {
                    return mergeFrom((DrawableDescription) message);
                }
                super.mergeFrom(message);
                return this;
            }

            /**
             * The default instance is skipped by identity. Otherwise only non-empty strings and a
             * non-zero id overwrite, and unknown fields are combined.
             */
            public Builder mergeFrom(DrawableDescription drawableDescription) {
                if (drawableDescription == DrawableDescription.getDefaultInstance()) {
                    return this;
                }
                if (!drawableDescription.getDescription().isEmpty()) {
                    this.description_ = drawableDescription.description_;
                    this.bitField0_ |= 1;
                    onChanged();
                }
                if (drawableDescription.getDrawableId() != 0) {
                    setDrawableId(drawableDescription.getDrawableId());
                }
                if (!drawableDescription.getAssetPath().isEmpty()) {
                    this.assetPath_ = drawableDescription.assetPath_;
                    this.bitField0_ |= 4;
                    onChanged();
                }
                mergeUnknownFields(drawableDescription.getUnknownFields());
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.setUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return (Builder) super.mergeUnknownFields(unknownFieldSet);
            }

            private Builder() {
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
            }

            /**
             * Resets all three fields and their bits; this builder has no nested field builder to
             * dispose.
             */
            @Override
            public Builder clear() {
                super.clear();
                this.bitField0_ = 0;
                this.description_ = "";
                this.drawableId_ = 0;
                this.assetPath_ = "";
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_DrawableDes_descriptor;
            }

            @Override
            public DrawableDescription getDefaultInstanceForType() {
                return DrawableDescription.getDefaultInstance();
            }

            /**
             * Never throws for this type, since isInitialized always returns true.
             */
            @Override
            public DrawableDescription build() {
                DrawableDescription result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
            }

            /**
             * With no bits set, the message keeps its "" and 0 field defaults, and onBuilt marks
             * this builder clean.
             */
            @Override
            public DrawableDescription buildPartial() {
                DrawableDescription drawableDescription = new DrawableDescription(this);
                if (this.bitField0_ != 0) {
                    buildPartial0(drawableDescription);
                }
                onBuilt();
                return drawableDescription;
            }

            /**
             * Unlike the outer buildPartial0, no bits are carried over, because this message
             * tracks no presence.
             */
            private void buildPartial0(DrawableDescription drawableDescription) {
                int fromBits = this.bitField0_;
                if ((fromBits & 1) != 0) {
                    drawableDescription.description_ = this.description_;
                }
                if ((fromBits & 2) != 0) {
                    drawableDescription.drawableId_ = this.drawableId_;
                }
                if ((fromBits & 4) != 0) {
                    drawableDescription.assetPath_ = this.assetPath_;
                }
            }

            @Override
            public Builder clone() {
                return (Builder) super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                return (Builder) super.setField(fieldDescriptor, value);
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
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
                return (Builder) super.setRepeatedField(fieldDescriptor, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
                return (Builder) super.addRepeatedField(fieldDescriptor, value);
            }

            @Override
            public FieldAccessorTable internalGetFieldAccessorTable() {
                return BaseViewDataProto.internal_static_com_oplus_peldato_data_PluginViewData_DrawableDes_fieldAccessorTable.ensureFieldAccessorsInitialized(DrawableDescription.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public String getDescription() {
                Object obj = this.description_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.description_ = s;
                return s;
            }

            @Override
            public ByteString getDescriptionBytes() {
                Object obj = this.description_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.description_ = bytes;
                return bytes;
            }

            /**
             * Null is rejected with NullPointerException via getClass; the value is stored as
             * given and converted only when the other form is first requested.
             */
            public Builder setDescription(String value) {
                value.getClass();
                this.description_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            /**
             * -2 is ~1 and clears only the description bit.
             */
            public Builder clearDescription() {
                this.description_ = DrawableDescription.getDefaultInstance().getDescription();
                this.bitField0_ &= -2;
                onChanged();
                return this;
            }

            /**
             * Invalid UTF-8 is rejected with IllegalArgumentException before it is stored.
             */
            public Builder setDescriptionBytes(ByteString value) {
                value.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.description_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }

            @Override
            public int getDrawableId() {
                return this.drawableId_;
            }

            /**
             * Marks the field even for 0, though writeTo still omits a zero id.
             */
            public Builder setDrawableId(int value) {
                this.drawableId_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }

            /**
             * -3 is ~2 and clears only the drawableId bit.
             */
            public Builder clearDrawableId() {
                this.bitField0_ &= -3;
                this.drawableId_ = 0;
                onChanged();
                return this;
            }

            @Override
            public String getAssetPath() {
                Object obj = this.assetPath_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String s = ((ByteString) obj).toStringUtf8();
                this.assetPath_ = s;
                return s;
            }

            @Override
            public ByteString getAssetPathBytes() {
                Object obj = this.assetPath_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.assetPath_ = bytes;
                return bytes;
            }

            public Builder setAssetPath(String value) {
                value.getClass();
                this.assetPath_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }

            /**
             * -5 is ~4 and clears only the assetPath bit.
             */
            public Builder clearAssetPath() {
                this.assetPath_ = DrawableDescription.getDefaultInstance().getAssetPath();
                this.bitField0_ &= -5;
                onChanged();
                return this;
            }

            public Builder setAssetPathBytes(ByteString value) {
                value.getClass();
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.assetPath_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }
        }

        /**
         * Copies this message into a fresh builder unless it is the shared default, which needs no
         * copying.
         */
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public DrawableDescription getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    /**
     * Read-only view implemented by both DrawableDescription and its Builder, so code that only
     * reads can accept either.
     */
    public interface DrawableDescriptionOrBuilder extends MessageOrBuilder {
        String getAssetPath();

        ByteString getAssetPathBytes();

        String getDescription();

        ByteString getDescriptionBytes();

        int getDrawableId();
    }
}
