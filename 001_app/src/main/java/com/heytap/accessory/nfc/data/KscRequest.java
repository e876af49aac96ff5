/*
 * Protobuf message with two bytes fields, ksc (field 1) and kscAlias (field 2), plus its Builder.
 * The message is immutable. The Builder records in bitField0_ which fields were set, and
 * buildPartial copies only those into a new message. PARSER fills a fresh Builder through
 * mergeFrom(CodedInputStream), keeps unknown fields, and attaches the partly built message to any
 * parse error. An empty field is never written, and serialized size and hash code are each
 * computed once and cached.
 */
package com.heytap.accessory.nfc.data;

import com.google.protobuf.AbstractMessage;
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
import java.util.Objects;

public final class KscRequest extends GeneratedMessageV3 implements KscRequestOrBuilder {
    /**
     * Message with both fields empty. getDefaultInstance returns it, newBuilder starts from it,
     * and toBuilder and mergeFrom treat it specially.
     */
    private static final KscRequest DEFAULT_INSTANCE = new KscRequest();
    /**
     * Every failure path ends as an InvalidProtocolBufferException carrying buildPartial(), so
     * callers can inspect the fields read before the error.
     */
    private static final Parser<KscRequest> PARSER = new AbstractParser<KscRequest>() {
        @Override
        public KscRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder newBuilder = KscRequest.newBuilder();
            try {
                newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                return newBuilder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(newBuilder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(newBuilder.buildPartial());
            }
        }
    };
    /**
     * Wire tag is (field number << 3) | 2 for length-delimited data: field 2 gives 18 and field 1
     * gives 10, the values mergeFrom matches.
     */
    public static final int KSCALIAS_FIELD_NUMBER = 2;
    public static final int KSC_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    /**
     * -1 means not yet checked, 1 means initialized; both constructors set -1.
     */
    private byte memoizedIsInitialized;
    /**
     * Never null: constructors start both fields at ByteString.EMPTY, and the Builder setters
     * reject null.
     */
    private ByteString ksc_;
    private ByteString kscAlias_;

    public static KscRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_KscRequest_descriptor;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static KscRequest parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static KscRequest parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Any object that is not a KscRequest goes to the inherited comparison.
        if (!(obj instanceof KscRequest)) {
            return super.equals(obj);
        }
        KscRequest kscRequest = (KscRequest) obj;
        // Compares byte contents of both fields and the unknown fields kept from parsing.
        return getKsc().equals(kscRequest.getKsc()) && getKscAlias().equals(kscRequest.getKscAlias()) && getUnknownFields().equals(kscRequest.getUnknownFields());
    }

    @Override
    public KscRequest getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ByteString getKsc() {
        return this.ksc_;
    }

    @Override
    public ByteString getKscAlias() {
        return this.kscAlias_;
    }

    @Override
    public Parser<KscRequest> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // -1 means not yet computed; since the message cannot change, the first result is cached.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int i2 = 0;
        // An empty field takes no bytes, matching writeTo. A 3-byte ksc costs 1 tag byte, 1 length
        // byte and 3 data bytes, so 5.
        if (!this.ksc_.isEmpty()) {
            i2 = 0 + CodedOutputStream.computeBytesSize(1, this.ksc_);
        }
        if (!this.kscAlias_.isEmpty()) {
            i2 += CodedOutputStream.computeBytesSize(2, this.kscAlias_);
        }
        // Unknown fields from parsing are written back, so they count toward the size.
        int serializedSize = i2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public int hashCode() {
        // 0 means not computed; a hash that comes out as 0 is just recomputed on each call.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // Starts from the descriptor hash, then mixes in each field's number and content hash with
        // the multipliers 37 and 53; unknown fields are added with 29.
        int hashCode = ((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getKsc().hashCode()) * 37) + 2) * 53) + getKscAlias().hashCode();
        int hashCode2 = (hashCode * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode2;
        return hashCode2;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcDataProto.internal_static_KscRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(KscRequest.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        // No code here stores 0, so the first call caches 1 and returns true.
        if (b == 0) {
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
    protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new KscRequest();
    }

    @Override
    public Builder toBuilder() {
        // The default instance gives a fresh empty Builder; any other message is copied into a new
        // Builder through mergeFrom.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Writes field 1, then field 2, then unknown fields, skipping empty fields by the same
        // rule getSerializedSize uses.
        if (!this.ksc_.isEmpty()) {
            codedOutputStream.writeBytes(1, this.ksc_);
        }
        if (!this.kscAlias_.isEmpty()) {
            codedOutputStream.writeBytes(2, this.kscAlias_);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * Fields start empty; buildPartial0 then overwrites only the ones whose bits are set in the
     * Builder.
     */
    private KscRequest(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        ByteString byteString = ByteString.EMPTY;
        this.ksc_ = byteString;
        this.kscAlias_ = byteString;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Empty builder with the given message merged in, under the same rules as
     * Builder.mergeFrom(KscRequest).
     */
    public static Builder newBuilder(KscRequest kscRequest) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(kscRequest);
    }

    public static KscRequest parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static KscRequest parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static KscRequest parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static KscRequest parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static KscRequest parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr);
    }

    private KscRequest() {
        ByteString byteString = ByteString.EMPTY;
        this.ksc_ = byteString;
        this.kscAlias_ = byteString;
        this.memoizedIsInitialized = -1;
    }

    public static KscRequest parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bArr, extensionRegistryLite);
    }

    /**
     * Creates a builder attached to a parent builder, which onChanged notifies of edits.
     */
    @Override
    protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    public static KscRequest parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static KscRequest parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static KscRequest parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static KscRequest parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static Parser<KscRequest> parser() {
        return PARSER;
    }

    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements KscRequestOrBuilder {
        /**
         * Bit 1 marks ksc as set and bit 2 marks kscAlias; clear() resets both.
         */
        private int bitField0_;
        private ByteString ksc_;
        private ByteString kscAlias_;

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_KscRequest_descriptor;
        }

        /**
         * Copies only flagged fields, so unflagged ones keep the empty value the message
         * constructor gave them.
         */
        private void buildPartial0(KscRequest kscRequest) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                kscRequest.ksc_ = this.ksc_;
            }
            if ((i & 2) != 0) {
                kscRequest.kscAlias_ = this.kscAlias_;
            }
        }

        public Builder clearKsc() {
            // -2 is all ones except bit 1, so only the ksc flag is cleared; likewise -3 clears
            // only the kscAlias flag.
            this.bitField0_ &= -2;
            this.ksc_ = KscRequest.getDefaultInstance().getKsc();
            onChanged();
            return this;
        }

        public Builder clearKscAlias() {
            this.bitField0_ &= -3;
            this.kscAlias_ = KscRequest.getDefaultInstance().getKscAlias();
            onChanged();
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_KscRequest_descriptor;
        }

        @Override
        public ByteString getKsc() {
            return this.ksc_;
        }

        @Override
        public ByteString getKscAlias() {
            return this.kscAlias_;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_KscRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(KscRequest.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            // The message has no required fields, so a Builder is always complete.
            return true;
        }

        private Builder() {
            ByteString byteString = ByteString.EMPTY;
            this.ksc_ = byteString;
            this.kscAlias_ = byteString;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // The registry is only null-checked; nothing reads extensions from it.
            Objects.requireNonNull(extensionRegistryLite);
            boolean done = false;
            try {
                while (!done) {
                    // readTag returns 0 at the end of input, which ends the loop.
                    int tag = codedInputStream.readTag();
                    if (tag == 0) {
                        done = true;
                    } else if (tag == 10) {
                        // field 1 (ksc), length-delimited
                        this.ksc_ = codedInputStream.readBytes();
                        this.bitField0_ |= 1;
                    } else if (tag == 18) {
                        // field 2 (kscAlias), length-delimited
                        this.kscAlias_ = codedInputStream.readBytes();
                        this.bitField0_ |= 2;
                    } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // If the protobuf exception wraps an IOException, the underlying IOException is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs in finally, so a parent builder is told of changes even when parsing
                // stopped partway.
                onChanged();
            }
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        public Builder setKsc(ByteString byteString) {
            // Null throws NullPointerException; use clearKsc to empty the field. Setting an empty
            // value still sets the flag, but writeTo omits the field.
            Objects.requireNonNull(byteString);
            this.ksc_ = byteString;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder setKscAlias(ByteString byteString) {
            // Same rules as setKsc, for field 2 and flag bit 2.
            Objects.requireNonNull(byteString);
            this.kscAlias_ = byteString;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            ByteString byteString = ByteString.EMPTY;
            this.ksc_ = byteString;
            this.kscAlias_ = byteString;
        }

        @Override
        public KscRequest getDefaultInstanceForType() {
            return KscRequest.getDefaultInstance();
        }

        @Override
        public KscRequest buildPartial() {
            // With no flags set the copy is skipped and the message keeps both fields empty.
            KscRequest kscRequest = new KscRequest(this);
            if (this.bitField0_ != 0) {
                buildPartial0(kscRequest);
            }
            onBuilt();
            return kscRequest;
        }

        @Override
        public KscRequest build() {
            KscRequest buildPartial = buildPartial();
            // The message's isInitialized always ends up true here, so build returns the same
            // result as buildPartial.
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        public Builder mergeFrom(KscRequest kscRequest) {
            // Merging the default instance changes nothing, and skips the unknown-field merge and
            // the change notice.
            if (kscRequest == KscRequest.getDefaultInstance()) {
                return this;
            }
            // The check is by reference to ByteString.EMPTY, so an empty value held by another
            // instance is still copied and flagged; this has no effect on output.
            if (kscRequest.getKsc() != ByteString.EMPTY) {
                setKsc(kscRequest.getKsc());
            }
            if (kscRequest.getKscAlias() != ByteString.EMPTY) {
                setKscAlias(kscRequest.getKscAlias());
            }
            // Unknown fields from the source are merged in, not replaced.
            mergeUnknownFields(kscRequest.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder clear() {
            super.clear();
            // Flags and fields reset together, so a later buildPartial copies nothing.
            this.bitField0_ = 0;
            ByteString byteString = ByteString.EMPTY;
            this.ksc_ = byteString;
            this.kscAlias_ = byteString;
            return this;
        }

        @Override
        public Builder mergeFrom(Message message) {
            // A KscRequest takes the typed merge above; any other message goes to the inherited
            // descriptor-based merge.
            if (message instanceof KscRequest) {
                return mergeFrom((KscRequest) message);
            }
            super.mergeFrom(message);
            return this;
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }
    }
}
