/*
 * Holds an immutable protobuf message with three UTF-8 string fields, type, content and uri (field
 * numbers 1 to 3), and a raw bytes field, extras (field 4). Instances come from the nested
 * Builder. Setters and stream parsing mark each written field in a bit mask, and buildPartial
 * copies only the marked fields into a new message. PARSER and the static parseFrom overloads all
 * run Builder.mergeFrom and then buildPartial. writeTo and getSerializedSize both skip empty
 * fields, so the size they report matches the bytes written. Each string field is stored as either
 * a String or a ByteString and converted lazily on first read in the other form, with the result
 * cached.
 */
package app.card;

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
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ShareAttachment extends com.google.protobuf.GeneratedMessageV3 implements ShareAttachmentOrBuilder {
    /**
     * Field numbers on the wire; combined with wire type 2 (length-delimited) they give the tags
     * that Builder.mergeFrom matches, for example content is 2 << 3 | 2 = 18.
     */
    public static final int CONTENT_FIELD_NUMBER = 2;
    public static final int EXTRAS_FIELD_NUMBER = 4;
    /**
     * Shared all-empty message, set in the static block at the end of the class; toBuilder and
     * Builder.mergeFrom compare against it by reference to skip work.
     */
    private static final ShareAttachment DEFAULT_INSTANCE;
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int URI_FIELD_NUMBER = 3;
    /**
     * Every parse entry point goes through this parser, which fills a fresh Builder from the
     * stream and returns buildPartial without checking initialization.
     */
    private static final Parser<ShareAttachment> PARSER = new AbstractParser<ShareAttachment>() {
        @Override
        public ShareAttachment parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = ShareAttachment.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                // On any failure the fields read so far are built into a partial message and
                // attached to the thrown exception, so a caller can inspect what was decoded
                // before the error.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    private static final long serialVersionUID = 0;
    /**
     * Holds either a String or a ByteString; volatile so that the cached conversion stored by one
     * getter is seen by other threads.
     */
    private volatile Object content_ = "";
    private ByteString extras_;
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized;
    private volatile Object type_ = "";
    private volatile Object uri_ = "";

    /**
     * The string fields keep their "" initializers here; Builder.buildPartial0 then overwrites
     * only the fields whose bits are set in the builder.
     */
    private ShareAttachment(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.extras_ = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    private ShareAttachment() {
        this.memoizedIsInitialized = -1;
        this.type_ = "";
        this.content_ = "";
        this.uri_ = "";
        this.extras_ = ByteString.EMPTY;
    }

    public static ShareAttachment getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.internalSharedRecordDescriptor;
    }

    /**
     * Starts from the default instance, so toBuilder returns a plain empty Builder without a
     * merge.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies every non-empty field of the prototype, plus its unknown fields, into a new empty
     * Builder.
     */
    public static Builder newBuilder(ShareAttachment prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes as the message, so
     * several messages can follow each other in one stream.
     */
    public static ShareAttachment parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ShareAttachment parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static Parser<ShareAttachment> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShareAttachment)) {
            // A different message type is handed to the superclass comparison instead of returning
            // false directly.
            return super.equals(obj);
        }
        ShareAttachment other = (ShareAttachment) obj;
        // Compares through the getters, so two messages are equal even if one stores a field as a
        // String and the other as the same text in a ByteString.
        return getType().equals(other.getType()) && getContent().equals(other.getContent()) && getUri().equals(other.getUri()) && getExtras().equals(other.getExtras()) && getUnknownFields().equals(other.getUnknownFields());
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public String getContent() {
        // If the field holds a ByteString, it is decoded as UTF-8 once and the String replaces it,
        // so later calls return the cached String directly.
        Object ref = this.content_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String content = ((ByteString) ref).toStringUtf8();
        this.content_ = content;
        return content;
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public ByteString getContentBytes() {
        // The reverse of getContent: a String is encoded to UTF-8 bytes once and the ByteString is
        // cached in place of the String.
        Object ref = this.content_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.content_ = b;
        return b;
    }

    @Override
    public ShareAttachment getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public ByteString getExtras() {
        return this.extras_;
    }

    @Override
    public Parser<ShareAttachment> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until the first call; after that the stored total is returned, which
        // is valid because the message's field values do not change after it is built.
        int serializedSize = this.memoizedSize;
        if (serializedSize != -1) {
            return serializedSize;
        }
        int serializedSize2 = 0;
        // Empty strings are left out, as writeTo leaves them out. For example, a type of "ab" adds
        // 4 bytes: 1 tag byte, 1 length byte and 2 bytes of text.
        if (!GeneratedMessageV3.isStringEmpty(this.type_)) {
            serializedSize2 = 0 + GeneratedMessageV3.computeStringSize(1, this.type_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.content_)) {
            serializedSize2 += GeneratedMessageV3.computeStringSize(2, this.content_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.uri_)) {
            serializedSize2 += GeneratedMessageV3.computeStringSize(3, this.uri_);
        }
        if (!this.extras_.isEmpty()) {
            serializedSize2 += CodedOutputStream.computeBytesSize(4, this.extras_);
        }
        // Unknown fields kept from parsing are counted as well, because writeTo writes them after
        // the known fields.
        int serializedSize3 = serializedSize2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize3;
        return serializedSize3;
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public String getType() {
        Object ref = this.type_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String type = ((ByteString) ref).toStringUtf8();
        this.type_ = type;
        return type;
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public ByteString getTypeBytes() {
        Object ref = this.type_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.type_ = b;
        return b;
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public String getUri() {
        Object ref = this.uri_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String uri = ((ByteString) ref).toStringUtf8();
        this.uri_ = uri;
        return uri;
    }

    @Override // app.card.ShareAttachmentOrBuilder
    public ByteString getUriBytes() {
        Object ref = this.uri_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.uri_ = b;
        return b;
    }

    @Override
    public int hashCode() {
        // A memoized value of 0 means the hash has not been computed yet, so a message whose real
        // hash is 0 is recomputed on every call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Starts from the descriptor hash, then mixes in each field number and field value in
        // order, and finally the unknown fields, so messages with equal content get equal hashes.
        int hash = ((((((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getType().hashCode()) * 37) + 2) * 53) + getContent().hashCode()) * 37) + 3) * 53) + getUri().hashCode()) * 37) + 4) * 53) + getExtras().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalSharedRecordFieldAccessorTable.ensureFieldAccessorsInitialized(ShareAttachment.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        // Nothing in this message is required, so the first call stores 1 and returns true.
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
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        // Called by the protobuf runtime when it needs a fresh empty instance of this type.
        return new ShareAttachment();
    }

    public static ShareAttachment parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ShareAttachment parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a plain empty Builder; any other
        // message is merged into a new Builder.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // A builder linked to a parent builder, used when this message is edited as part of an
        // enclosing message.
        return new Builder(parent);
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order, with empty strings and empty extras left out,
        // matching the sizes that getSerializedSize computes.
        if (!GeneratedMessageV3.isStringEmpty(this.type_)) {
            GeneratedMessageV3.writeString(output, 1, this.type_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.content_)) {
            GeneratedMessageV3.writeString(output, 2, this.content_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.uri_)) {
            GeneratedMessageV3.writeString(output, 3, this.uri_);
        }
        if (!this.extras_.isEmpty()) {
            output.writeBytes(4, this.extras_);
        }
        // Unknown fields read during parsing are written back unchanged, so a message can pass
        // through this code without losing data.
        getUnknownFields().writeTo(output);
    }

    public static ShareAttachment parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ShareAttachment parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ShareAttachment parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ShareAttachment parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ShareAttachment parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ShareAttachment parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ShareAttachment parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ShareAttachment parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Mutable counterpart of ShareAttachment. Setters, merges and stream parsing fill its fields,
     * and buildPartial copies them into a new immutable message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ShareAttachmentOrBuilder {
        /**
         * One bit per field records whether it was written: 1 for type, 2 for content, 4 for uri
         * and 8 for extras.
         */
        private int bitField0_;
        private Object content_;
        private ByteString extras_;
        private Object type_;
        private Object uri_;

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.internalSharedRecordDescriptor;
        }

        private Builder() {
            this.type_ = "";
            this.content_ = "";
            this.uri_ = "";
            this.extras_ = ByteString.EMPTY;
        }

        /**
         * The parent is notified through onChanged whenever this builder is modified.
         */
        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.type_ = "";
            this.content_ = "";
            this.uri_ = "";
            this.extras_ = ByteString.EMPTY;
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        @Override
        public ShareAttachment build() {
            // Builds the message and then checks it. The message has no required fields, so
            // isInitialized returns true and the check does not throw.
            ShareAttachment result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override
        public ShareAttachment buildPartial() {
            // When no field bit is set, the new message keeps all of its defaults, and the copy
            // step is skipped.
            ShareAttachment result = new ShareAttachment(this);
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder) super.clearField(field);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder) super.clearOneof(oneof);
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override
        public ShareAttachment getDefaultInstanceForType() {
            return ShareAttachment.getDefaultInstance();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.internalSharedRecordDescriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalSharedRecordFieldAccessorTable.ensureFieldAccessorsInitialized(ShareAttachment.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            // Always true: the message has no required fields that could be missing.
            return true;
        }

        @Override
        public Builder mergeFrom(Message other) {
            // A ShareAttachment takes the typed field-by-field merge below; any other Message goes
            // through the superclass's reflective merge.
            if (other instanceof ShareAttachment) {
                return mergeFrom((ShareAttachment) other);
            }
            super.mergeFrom(other);
            return this;
        }

        @Override
        public Builder clear() {
            // Clearing the bits matters as well as resetting the values, because buildPartial0
            // copies only the fields whose bits are set.
            super.clear();
            this.bitField0_ = 0;
            this.type_ = "";
            this.content_ = "";
            this.uri_ = "";
            this.extras_ = ByteString.EMPTY;
            return this;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public String getContent() {
            Object ref = this.content_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String content = ((ByteString) ref).toStringUtf8();
            this.content_ = content;
            return content;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public ByteString getContentBytes() {
            Object ref = this.content_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.content_ = b;
            return b;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public ByteString getExtras() {
            return this.extras_;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public String getType() {
            Object ref = this.type_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String type = ((ByteString) ref).toStringUtf8();
            this.type_ = type;
            return type;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public ByteString getTypeBytes() {
            Object ref = this.type_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.type_ = b;
            return b;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public String getUri() {
            Object ref = this.uri_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String uri = ((ByteString) ref).toStringUtf8();
            this.uri_ = uri;
            return uri;
        }

        @Override // app.card.ShareAttachmentOrBuilder
        public ByteString getUriBytes() {
            Object ref = this.uri_;
            if (!(ref instanceof String)) {
                return (ByteString) ref;
            }
            ByteString b = ByteString.copyFromUtf8((String) ref);
            this.uri_ = b;
            return b;
        }

        public Builder mergeFrom(ShareAttachment other) {
            // Merging the shared default instance would change nothing, so it returns at once
            // without calling onChanged.
            if (other == ShareAttachment.getDefaultInstance()) {
                return this;
            }
            // Only non-empty strings overwrite this builder's values. The other message's raw
            // field, String or ByteString, is copied as it is, so no conversion happens here.
            if (!other.getType().isEmpty()) {
                this.type_ = other.type_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!other.getContent().isEmpty()) {
                this.content_ = other.content_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (!other.getUri().isEmpty()) {
                this.uri_ = other.uri_;
                this.bitField0_ |= 4;
                onChanged();
            }
            // Compared by reference to the shared ByteString.EMPTY, so only that instance is
            // skipped; any other extras value, including another empty one, goes through setExtras
            // and marks bit 8.
            if (other.getExtras() != ByteString.EMPTY) {
                setExtras(other.getExtras());
            }
            // Unknown fields of the other message are added to this builder's own unknown fields
            // rather than replacing them.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // Calling getClass throws a NullPointerException on a null registry before any input
            // is read.
            extensionRegistry.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        // Tag 0 means the end of the input has been reached, which ends the loop
                        // normally.
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            this.type_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 1;
                        } else if (tag == 18) {
                            this.content_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 2;
                        } else if (tag == 26) {
                            this.uri_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 4;
                        } else if (tag == 34) {
                            this.extras_ = input.readBytes();
                            this.bitField0_ |= 8;
                        } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e2) {
                    onChanged();
                    throw e2;
                }
            }
            onChanged();
            return this;
        }

        public Builder setContent(String value) {
            if (value != null) {
                this.content_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setContentBytes(ByteString value) {
            if (value != null) {
                // Rejects bytes that are not valid UTF-8 before storing them, so the string
                // getters can decode the value later.
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.content_ = value;
                this.bitField0_ |= 2;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Unlike the string setters, this stores the bytes without any UTF-8 check, since extras
         * is a plain bytes field.
         */
        public Builder setExtras(ByteString value) {
            if (value != null) {
                this.extras_ = value;
                this.bitField0_ |= 8;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setType(String value) {
            if (value != null) {
                this.type_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setTypeBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.type_ = value;
                this.bitField0_ |= 1;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setUri(String value) {
            if (value != null) {
                this.uri_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setUriBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.uri_ = value;
                this.bitField0_ |= 4;
                onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder clearContent() {
            this.content_ = ShareAttachment.getDefaultInstance().getContent();
            // -3 is every bit except 2, so only the content bit is cleared. For example, a mask of
            // 7 becomes 5.
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        public Builder clearExtras() {
            // -9 is every bit except 8, so only the extras bit is cleared; the value goes back to
            // the default instance's empty bytes.
            this.bitField0_ &= -9;
            this.extras_ = ShareAttachment.getDefaultInstance().getExtras();
            onChanged();
            return this;
        }

        public Builder clearType() {
            this.type_ = ShareAttachment.getDefaultInstance().getType();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        public Builder clearUri() {
            this.uri_ = ShareAttachment.getDefaultInstance().getUri();
            this.bitField0_ &= -5;
            onChanged();
            return this;
        }

        private void buildPartial0(ShareAttachment result) {
            // Reads the mask once and copies only the fields that were written. For example, a
            // mask of 5 copies type and uri and leaves content and extras at their defaults.
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                result.type_ = this.type_;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.content_ = this.content_;
            }
            if ((from_bitField0_ & 4) != 0) {
                result.uri_ = this.uri_;
            }
            if ((from_bitField0_ & 8) != 0) {
                result.extras_ = this.extras_;
            }
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet fields) {
            return (Builder) super.setUnknownFields(fields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }
    }

    static {
        // Runs after PARSER has been created, and gives DEFAULT_INSTANCE all-empty fields through
        // the private no-argument constructor.
        ShareAttachment shareAttachment = new ShareAttachment();
        DEFAULT_INSTANCE = shareAttachment;
    }
}
