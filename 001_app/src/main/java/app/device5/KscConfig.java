/*
 * Holds two byte-string fields, ksc (field 1) and kscAlias (field 2), as an immutable protocol
 * buffer message with a mutable builder. Parsing goes through PARSER, which fills a fresh builder
 * from the wire with KscConfigBuilder.mergeFrom and then calls buildPartial to copy each flagged
 * field into a new message. Serialization goes the other way through writeTo, which skips empty
 * fields, while getSerializedSize counts the same bytes. The message caches its size and hash code
 * after first use. The builder records which fields were set in bitField0_.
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
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Within this class, the two value fields are assigned only in the constructors and in the
 * builder's buildPartial0, so a message does not change once buildPartial returns it.
 */
public final class KscConfig extends GeneratedMessageV3 implements KeyBundleOrBuilder {
    /**
     * Shared empty message returned by getDefaultInstance. newBuilder starts from it, and
     * toBuilder and the builder's mergeFrom compare against it by reference to skip work.
     */
    private static final KscConfig DEFAULT_INSTANCE;
    /**
     * writeTo and the parser use the literals 1 and 2 directly, so changing these constants alone
     * does not change the encoding.
     */
    public static final int KSCALIAS_FIELD_NUMBER = 2;
    public static final int KSC_FIELD_NUMBER = 1;
    private static final Parser<KscConfig> PARSER;
    private static final long serialVersionUID = 0L;
    private ByteString kscAlias;
    private ByteString ksc;
    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized;

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcProto.DESCRIPTOR;
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return NfcProto.FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(KscConfig.class, KscConfigBuilder.class);
    }

    /**
     * Both constructors start the fields as ByteString.EMPTY, so an unset field reads as empty
     * rather than null.
     */
    private KscConfig() {
        this.memoizedIsInitialized = -1;
        this.ksc = ByteString.EMPTY;
        this.kscAlias = ByteString.EMPTY;
    }

    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new KscConfig();
    }

    /**
     * Leaves the fields empty. buildPartial then overwrites only those whose flag bit is set in
     * the builder.
     */
    private KscConfig(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.ksc = ByteString.EMPTY;
        this.kscAlias = ByteString.EMPTY;
        this.memoizedIsInitialized = -1;
    }

    /**
     * No field here is required, so the check ends true. The first call stores 1, and later calls
     * return from the cache.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public ByteString getKsc() {
        return this.ksc;
    }

    public ByteString getKscAlias() {
        return this.kscAlias;
    }

    /**
     * Empty fields are omitted, so a message with both fields empty writes only its unknown
     * fields. Field 1 is written before field 2, and unknown fields come last.
     */
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!this.ksc.isEmpty()) {
            codedOutputStream.writeBytes(1, this.ksc);
        }
        if (!this.kscAlias.isEmpty()) {
            codedOutputStream.writeBytes(2, this.kscAlias);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    /**
     * A memoizedSize of -1 means not yet computed. Each non-empty field costs a one-byte tag, a
     * varint length and its bytes, so a 3-byte ksc adds 1 + 1 + 3 = 5. This count must follow the
     * same skip rules as writeTo, or length-prefixed output would disagree with the bytes written.
     */
    public int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        int computeBytesSize = !this.ksc.isEmpty() ? CodedOutputStream.computeBytesSize(1, this.ksc) + 0 : 0;
        if (!this.kscAlias.isEmpty()) {
            computeBytesSize += CodedOutputStream.computeBytesSize(2, this.kscAlias);
        }
        int serializedSize = computeBytesSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Compares both byte strings by content and also compares the unknown fields. An object of any
     * other type is passed to the superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof KscConfig)) {
            return super.equals(obj);
        }
        KscConfig kscConfig = (KscConfig) obj;
        return getKsc().equals(kscConfig.getKsc()) && getKscAlias().equals(kscConfig.getKscAlias()) && getUnknownFields().equals(kscConfig.getUnknownFields());
    }

    /**
     * A stored 0 means not yet computed. The hash starts as 779 plus the descriptor's hash. For
     * each field in turn, the running value is multiplied by 37, the field number is added, the
     * sum is multiplied by 53, and the value's hash is added. The total is then multiplied by 29
     * and the unknown fields' hash is added. It uses the same fields as equals, so equal messages
     * hash alike.
     */
    public int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int hashCode = getUnknownFields().hashCode() + ((((getKscAlias().hashCode() + ((((getKsc().hashCode() + ((((getDescriptor().hashCode() + 779) * 37) + 1) * 53)) * 37) + 2) * 53)) * 29)));
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    /**
     * The byte-based overloads delegate straight to PARSER and report malformed input as
     * InvalidProtocolBufferException.
     */
    public static KscConfig parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static KscConfig parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static KscConfig parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static KscConfig parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static KscConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static KscConfig parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    /**
     * The stream-based overloads go through parseWithIOException, so a read failure in the stream
     * reaches the caller as IOException.
     */
    public static KscConfig parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static KscConfig parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Reads a varint length prefix first and then parses exactly that many bytes, so several
     * messages can follow one another in one stream.
     */
    public static KscConfig parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static KscConfig parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static KscConfig parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static KscConfig parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public KscConfigBuilder newBuilderForType() {
        return newBuilder();
    }

    /**
     * toBuilder on the default instance yields an empty builder. The one-argument form below then
     * merges the given message's non-empty fields into it.
     */
    public static KscConfigBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static KscConfigBuilder newBuilder(KscConfig kscConfig) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(kscConfig);
    }

    /**
     * The default instance has nothing to copy, so it gets a plain builder with no merge.
     */
    public KscConfigBuilder toBuilder() {
        return this == DEFAULT_INSTANCE ? new KscConfigBuilder() : new KscConfigBuilder().mergeFrom(this);
    }

    /**
     * The builder is tied to a parent, so its onChanged calls can notify the enclosing builder.
     */
    public KscConfigBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new KscConfigBuilder(builderParent);
    }

    public KscConfig getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static KscConfig getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<KscConfig> parser() {
        return PARSER;
    }

    public Parser<KscConfig> getParserForType() {
        return PARSER;
    }

    static {
        // The default instance comes from the private constructor, with both fields empty.
        KscConfig kscConfig = new KscConfig();
        DEFAULT_INSTANCE = kscConfig;
        PARSER = new AbstractParser<KscConfig>() {
            // On any failure, the message built so far is attached to the thrown exception with
            // setUnfinishedMessage, so callers can read the fields decoded before the error.
            // Missing-field errors and plain IOExceptions are both converted, so this method
            // throws only InvalidProtocolBufferException.
            public KscConfig parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                KscConfigBuilder newBuilder = KscConfig.newBuilder();
                try {
                    newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                    return newBuilder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(newBuilder.buildPartial());
                } catch (UninitializedMessageException e2) {
                    throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
                } catch (IOException e3) {
                    throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(newBuilder.buildPartial());
                }
            }
        };
    }

    public static final class KscConfigBuilder extends GeneratedMessageV3.Builder<KscConfigBuilder> implements KeyBundleOrBuilder {
        /**
         * Set-field flags: the value 1 marks ksc and 2 marks kscAlias. buildPartial0 copies only
         * the flagged fields into the message.
         */
        private int bitField0_;
        private ByteString kscAlias;
        private ByteString ksc;

        public final KscConfigBuilder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        public final KscConfigBuilder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcProto.DESCRIPTOR;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcProto.FIELD_ACCESSOR_TABLE.ensureFieldAccessorsInitialized(KscConfig.class, KscConfigBuilder.class);
        }

        private KscConfigBuilder() {
            this.ksc = ByteString.EMPTY;
            this.kscAlias = ByteString.EMPTY;
        }

        private KscConfigBuilder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.ksc = ByteString.EMPTY;
            this.kscAlias = ByteString.EMPTY;
        }

        /**
         * Resets the flags together with the fields, so a later buildPartial copies nothing and
         * yields empty values.
         */
        public KscConfigBuilder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.ksc = ByteString.EMPTY;
            this.kscAlias = ByteString.EMPTY;
            return this;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return NfcProto.DESCRIPTOR;
        }

        public KscConfig getDefaultInstanceForType() {
            return KscConfig.getDefaultInstance();
        }

        /**
         * isInitialized on the built message ends true, so build returns the same message that
         * buildPartial produced.
         */
        public KscConfig build() {
            KscConfig buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw newUninitializedMessageException(buildPartial);
        }

        /**
         * When no flag is set, buildPartial0 is skipped and the new message keeps the empty values
         * from its constructor. onBuilt runs on every call.
         */
        public KscConfig buildPartial() {
            KscConfig kscConfig = new KscConfig(this);
            if (this.bitField0_ != 0) {
                buildPartial0(kscConfig);
            }
            onBuilt();
            return kscConfig;
        }

        /**
         * Example: after only setKscAlias, bitField0_ is 2. Then (2 & 1) is 0, so ksc stays empty,
         * while (2 & 2) is non-zero, so kscAlias is copied.
         */
        private void buildPartial0(KscConfig kscConfig) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                kscConfig.ksc = this.ksc;
            }
            if ((i & 2) != 0) {
                kscConfig.kscAlias = this.kscAlias;
            }
        }

        public KscConfigBuilder clone() {
            return super.clone();
        }

        public KscConfigBuilder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        public KscConfigBuilder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        public KscConfigBuilder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        public KscConfigBuilder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        public KscConfigBuilder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * A KscConfig goes to the typed merge below. Any other message is merged by the
         * superclass.
         */
        public KscConfigBuilder mergeFrom(Message message) {
            if (message instanceof KscConfig) {
                return mergeFrom((KscConfig) message);
            }
            super.mergeFrom(message);
            return this;
        }

        /**
         * Each field is copied only when the other message's value is not the ByteString.EMPTY
         * instance, checked by reference, so its empty fields do not overwrite values already in
         * this builder. Unknown fields are merged, not replaced.
         */
        public KscConfigBuilder mergeFrom(KscConfig kscConfig) {
            if (kscConfig == KscConfig.getDefaultInstance()) {
                return this;
            }
            if (kscConfig.getKsc() != ByteString.EMPTY) {
                setKsc(kscConfig.getKsc());
            }
            if (kscConfig.getKscAlias() != ByteString.EMPTY) {
                setKscAlias(kscConfig.getKscAlias());
            }
            mergeUnknownFields(kscConfig.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Reads tags until tag 0 (end of input) or until parseUnknownField returns false. Tag 10
         * is field 1 with wire type 2 (1 << 3 | 2), and tag 18 is field 2 (2 << 3 | 2). Any other
         * tag, including these field numbers with another wire type, is kept as an unknown field.
         * If a field appears twice, the later value replaces the earlier one.
         */
        public KscConfigBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Throws NullPointerException for a null registry before anything is read.
            extensionRegistryLite.getClass();
            boolean z = false;
            while (!z) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            z = true;
                        } else if (readTag == 10) {
                            this.ksc = codedInputStream.readBytes();
                            this.bitField0_ |= 1;
                        } else if (readTag == 18) {
                            this.kscAlias = codedInputStream.readBytes();
                            this.bitField0_ |= 2;
                        } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                            z = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Unwraps an IOException carried inside the protobuf exception, so the
                        // original stream error reaches the caller.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // onChanged also runs on failure, so a parent builder learns of the fields
                    // read before the exception propagates.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        public ByteString getKsc() {
            return this.ksc;
        }

        /**
         * A null argument throws NullPointerException from getClass before any field or flag
         * changes. Setting an empty string still sets the flag, so buildPartial copies it, but
         * writeTo still omits it.
         */
        public KscConfigBuilder setKsc(ByteString byteString) {
            byteString.getClass();
            this.ksc = byteString;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public KscConfigBuilder clearKsc() {
            // -2 has every bit set except the lowest, so this clears the ksc flag and keeps the
            // kscAlias flag (3 & -2 = 2). The value reverts to the default instance's empty
            // string.
            this.bitField0_ &= -2;
            this.ksc = KscConfig.getDefaultInstance().getKsc();
            onChanged();
            return this;
        }

        public ByteString getKscAlias() {
            return this.kscAlias;
        }

        public KscConfigBuilder setKscAlias(ByteString value) {
            value.getClass();
            this.kscAlias = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public KscConfigBuilder clearKscAlias() {
            // -3 clears only the bit with value 2 (3 & -3 = 1) and leaves the ksc flag untouched.
            this.bitField0_ &= -3;
            this.kscAlias = KscConfig.getDefaultInstance().getKscAlias();
            onChanged();
            return this;
        }
    }
}
