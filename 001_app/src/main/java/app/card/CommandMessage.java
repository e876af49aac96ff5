/*
 * Defines a protocol buffer message with five scalar fields (a text message, an integer code, a
 * 64-bit time value, a device id string and a raw byte payload), plus a mutable builder for it.
 * Messages are built through CommandMessageBuilder, whose setters record each touched field in a
 * bit mask; buildPartial uses that mask to copy values into a fresh immutable message. Parsing
 * runs the other way, with the static PARSER feeding wire bytes into a builder tag by tag.
 * Serialization writes only fields that hold non-default values, and getSerializedSize must count
 * exactly those same fields. The two string fields are held as either a String or a ByteString,
 * converted lazily on first access, with the converted form cached.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Instances come only from the builder, the parser, newInstance or the default instance, since
 * both constructors are private; after construction the field values are not changed, apart from
 * the cached String/ByteString form of the two text fields.
 */
public final class CommandMessage extends
        GeneratedMessageV3 implements
        CommandInfoOrBuilder {
    /**
     * Wire field numbers; each one combined with a wire type forms the tag values matched in the
     * builder's mergeFrom, e.g. field 4 with the length-delimited type 2 gives (4 << 3) | 2 = 34.
     */
    public static final int MSG_FIELD_NUMBER = 1;
    public static final int CODE_FIELD_NUMBER = 2;
    public static final int CMDTIME_FIELD_NUMBER = 3;
    public static final int DEVICEID_FIELD_NUMBER = 4;
    public static final int EXTRADATA_FIELD_NUMBER = 5;
    private static final long serialVersionUID = 0L;
    /**
     * Shared all-defaults instance; toBuilder and the builder's mergeFrom compare against it by
     * reference to skip work entirely.
     */
    private static final CommandMessage DEFAULT_INSTANCE;
    private static final Parser<CommandMessage> PARSER;

    static {
        // DEFAULT_INSTANCE is assigned first because the parser's parsePartialFrom calls
        // newBuilder, which goes through DEFAULT_INSTANCE.toBuilder().
        DEFAULT_INSTANCE = new CommandMessage();
        PARSER = new AbstractParser<CommandMessage>() {
            @Override
            public CommandMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                // Parsing goes through a builder so partial data survives errors: each catch
                // attaches the partially built message to the thrown exception, letting callers
                // inspect what was read before the failure.
                CommandMessageBuilder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Plain I/O failures are wrapped so every failure from this parser surfaces as
                    // InvalidProtocolBufferException.
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }
                // buildPartial skips the initialization check; the public parseFrom methods of
                // AbstractParser run that check on the returned message afterwards.
                return builder.buildPartial();
            }
        };
    }

    /**
     * Holds either a String or a UTF-8 ByteString; volatile so a form cached by one thread's
     * getter is visible to other threads reading the same message.
     */
    private volatile Object msg_ = "";
    private int code_ = 0;
    private long cmdTime_ = 0L;
    private volatile Object deviceId_ = "";
    private ByteString extraData_;
    /**
     * Tri-state cache for isInitialized: -1 means not yet computed, 1 initialized, 0 not
     * initialized.
     */
    private byte memoizedIsInitialized;

    /**
     * Called only for the default instance and from newInstance; every field gets its proto
     * default: empty string, zero or empty bytes.
     */
    private CommandMessage() {
        this.extraData_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
        this.msg_ = "";
        this.code_ = 0;
        this.cmdTime_ = 0L;
        this.deviceId_ = "";
        this.extraData_ = ByteString.EMPTY;
    }

    /**
     * Called by buildPartial; super(builder) takes the builder's unknown fields, while the field
     * values keep their initializer defaults until buildPartial0 copies in the ones the builder
     * marked as set.
     */
    private CommandMessage(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.extraData_ = ByteString.EMPTY;
        this.memoizedIsInitialized = (byte) -1;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.shareCommandDescriptor;
    }

    public static CommandMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static CommandMessageBuilder newBuilder() {
        // Starting from the default instance yields an empty builder without any merge, as
        // toBuilder shows.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static CommandMessageBuilder newBuilder(CommandMessage commandMessage) {
        // Only the non-default fields and the unknown fields of the given message are copied into
        // the fresh builder.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(commandMessage);
    }

    public static CommandMessage parseDelimitedFrom(InputStream inputStream) throws IOException {
        // Reads a varint length prefix and then exactly that many bytes, so several messages can
        // be read one after another from the same stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static CommandMessage parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static CommandMessage parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static CommandMessage parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static CommandMessage parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static CommandMessage parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static CommandMessage parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static CommandMessage parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static CommandMessage parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static CommandMessage parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    /**
     * Malformed input raises InvalidProtocolBufferException; fields absent from the bytes keep
     * their defaults.
     */
    public static CommandMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static CommandMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    public static Parser<CommandMessage> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object object) {
        // Identity shortcut first; an object of another class falls back to the superclass's
        // descriptor-based comparison.
        if (object == this) {
            return true;
        }
        if (!(object instanceof CommandMessage)) {
            return super.equals(object);
        }
        CommandMessage commandMessage = (CommandMessage) object;
        // Strings are compared through getMsg and getDeviceId, so a String and a ByteString
        // holding the same text compare equal; unknown fields must match too.
        return getMsg().equals(commandMessage.getMsg()) && getCode() == commandMessage.getCode() && getCmdTime() == commandMessage.getCmdTime() && getDeviceId().equals(commandMessage.getDeviceId()) && getExtraData().equals(commandMessage.getExtraData()) && getUnknownFields().equals(commandMessage.getUnknownFields());
    }

    @Override
    public long getCmdTime() {
        return this.cmdTime_;
    }

    @Override
    public int getCode() {
        return this.code_;
    }

    @Override
    public CommandMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public String getDeviceId() {
        // After parsing, the field holds a ByteString; the first call decodes the UTF-8 and
        // replaces it with the String so later calls skip decoding. Alternating calls to this
        // method and getDeviceIdBytes convert back and forth each time.
        Object obj = this.deviceId_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String value = ((ByteString) obj).toStringUtf8();
        this.deviceId_ = value;
        return value;
    }

    @Override
    public ByteString getDeviceIdBytes() {
        Object obj = this.deviceId_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        // Encodes once and caches the bytes form in place of the String.
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.deviceId_ = bytes;
        return bytes;
    }

    @Override
    public ByteString getExtraData() {
        return this.extraData_;
    }

    @Override
    public String getMsg() {
        Object obj = this.msg_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String value = ((ByteString) obj).toStringUtf8();
        this.msg_ = value;
        return value;
    }

    @Override
    public ByteString getMsgBytes() {
        Object obj = this.msg_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString bytes = ByteString.copyFromUtf8((String) obj);
        this.msg_ = bytes;
        return bytes;
    }

    @Override
    public Parser<CommandMessage> getParserForType() {
        return PARSER;
    }

    public int getSerializedSize() {
        int totalSize;
        // -1 means not yet computed; because the fields don't change after building, the computed
        // size is cached in memoizedSize.
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        // Each field counts only when non-default, mirroring writeTo. Example: msg "hi" costs 1
        // tag byte + 1 length byte + 2 data bytes = 4; code 1 adds 1 tag byte + 1 varint byte = 2,
        // giving 6 before unknown fields. A negative code or cmdTime takes a 10-byte varint.
        int computeStringSize = GeneratedMessageV3.isStringEmpty(this.msg_) ? 0 : 0 + GeneratedMessageV3.computeStringSize(1, this.msg_);
        int code = this.code_;
        if (code != 0) {
            computeStringSize += CodedOutputStream.computeInt32Size(2, code);
        }
        long j = this.cmdTime_;
        if (j != 0) {
            computeStringSize += CodedOutputStream.computeInt64Size(3, j);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.deviceId_)) {
            computeStringSize += GeneratedMessageV3.computeStringSize(4, this.deviceId_);
        }
        if (!this.extraData_.isEmpty()) {
            totalSize = computeStringSize + CodedOutputStream.computeBytesSize(5, this.extraData_);
        } else {
            totalSize = computeStringSize;
        }
        // Unknown fields kept from parsing are added, so re-serializing reproduces them.
        int serializedSize = totalSize + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    public int hashCode() {
        // 0 means not yet computed, so a hash that happens to come out as 0 is recomputed on every
        // call.
        int memoizedHash = this.memoizedHashCode;
        if (memoizedHash != 0) {
            return memoizedHash;
        }
        // Starting from the descriptor's hash, each field adds 37 times its field number and then
        // 53 times its value's hash; cmdTime is folded into an int by Internal.hashLong. It covers
        // the same fields equals compares, so equal messages hash alike.
        int hash = ((((((((((((((((((((((getDescriptor().hashCode() + 779) * 37) + 1) * 53) + getMsg().hashCode()) * 37) + 2) * 53) + getCode()) * 37) + 3) * 53) + Internal.hashLong(getCmdTime())) * 37) + 4) * 53) + getDeviceId().hashCode()) * 37) + 5) * 53) + getExtraData().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hash;
        return hash;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.shareCommandFieldAccessorTable.ensureFieldAccessorsInitialized(CommandMessage.class, CommandMessageBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
        // No field is required, so once computed the answer is true; the cache only saves repeat
        // work.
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

    public CommandMessageBuilder newBuilderForType() {
        return newBuilder();
    }

    public CommandMessageBuilder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        // The resulting builder is attached to a parent builder, so its onChanged calls notify
        // that parent.
        return new CommandMessageBuilder(builderParent);
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        // Used by the protobuf runtime to create instances reflectively; returns a new
        // all-defaults message.
        return new CommandMessage();
    }

    public CommandMessageBuilder toBuilder() {
        // The default instance has nothing to copy, so it gets a bare builder; any other message
        // is merged into a new builder.
        return this == DEFAULT_INSTANCE ? new CommandMessageBuilder() : new CommandMessageBuilder().mergeFrom(this);
    }

    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields go out in field-number order and only when non-default, so an all-default message
        // with no unknown fields writes zero bytes; this must agree with getSerializedSize, which
        // sizes the output.
        if (!GeneratedMessageV3.isStringEmpty(this.msg_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.msg_);
        }
        int i = this.code_;
        if (i != 0) {
            codedOutputStream.writeInt32(2, i);
        }
        long j = this.cmdTime_;
        if (j != 0) {
            codedOutputStream.writeInt64(3, j);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.deviceId_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 4, this.deviceId_);
        }
        if (!this.extraData_.isEmpty()) {
            codedOutputStream.writeBytes(5, this.extraData_);
        }
        // Unknown fields are written last, after the known fields.
        getUnknownFields().writeTo(codedOutputStream);
    }

    public static final class CommandMessageBuilder extends
            GeneratedMessageV3.Builder<CommandMessageBuilder> implements
            CommandInfoOrBuilder {
        /**
         * Presence mask: 1 msg, 2 code, 4 cmdTime, 8 deviceId, 16 extraData. Setters and the
         * parser set bits, the clear methods remove them, and buildPartial0 copies only flagged
         * fields.
         */
        private int bitField0_;
        private long cmdTime_;
        private int code_;
        private Object deviceId_;
        private ByteString extraData_;
        private Object msg_;

        private CommandMessageBuilder() {
            this.msg_ = "";
            this.deviceId_ = "";
            this.extraData_ = ByteString.EMPTY;
        }

        private CommandMessageBuilder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.msg_ = "";
            this.deviceId_ = "";
            this.extraData_ = ByteString.EMPTY;
        }

        /**
         * Copies only the fields whose bit is set; unflagged fields in the new message keep the
         * defaults from its initializers.
         */
        private void buildPartial0(CommandMessage commandMessage) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                commandMessage.msg_ = this.msg_;
            }
            if ((i & 2) != 0) {
                commandMessage.code_ = this.code_;
            }
            if ((i & 4) != 0) {
                commandMessage.cmdTime_ = this.cmdTime_;
            }
            if ((i & 8) != 0) {
                commandMessage.deviceId_ = this.deviceId_;
            }
            if ((i & 16) != 0) {
                commandMessage.extraData_ = this.extraData_;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.shareCommandDescriptor;
        }

        public CommandMessageBuilder clearCmdTime() {
            // -5 is ~4, removing only the cmdTime bit; likewise -3 is ~2 for code, -9 is ~8 for
            // deviceId, -17 is ~16 for extraData and -2 is ~1 for msg.
            this.bitField0_ &= -5;
            this.cmdTime_ = 0L;
            onChanged();
            return this;
        }

        public CommandMessageBuilder clearCode() {
            this.bitField0_ &= -3;
            this.code_ = 0;
            onChanged();
            return this;
        }

        public CommandMessageBuilder clearDeviceId() {
            // The default instance's deviceId is the empty string, the same value clear() assigns.
            this.deviceId_ = CommandMessage.getDefaultInstance().getDeviceId();
            this.bitField0_ &= -9;
            onChanged();
            return this;
        }

        public CommandMessageBuilder clearExtraData() {
            this.bitField0_ &= -17;
            this.extraData_ = CommandMessage.getDefaultInstance().getExtraData();
            onChanged();
            return this;
        }

        public CommandMessageBuilder clearMsg() {
            this.msg_ = CommandMessage.getDefaultInstance().getMsg();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        @Override
        public long getCmdTime() {
            return this.cmdTime_;
        }

        @Override
        public int getCode() {
            return this.code_;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.shareCommandDescriptor;
        }

        @Override
        public String getDeviceId() {
            Object obj = this.deviceId_;
            // Same lazy conversion as the message's getter: decode once, cache the String.
            if (!(obj instanceof String)) {
                String value = ((ByteString) obj).toStringUtf8();
                this.deviceId_ = value;
                return value;
            }
            return (String) obj;
        }

        @Override
        public ByteString getDeviceIdBytes() {
            Object obj = this.deviceId_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.deviceId_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        @Override
        public ByteString getExtraData() {
            return this.extraData_;
        }

        @Override
        public String getMsg() {
            Object obj = this.msg_;
            if (!(obj instanceof String)) {
                String value = ((ByteString) obj).toStringUtf8();
                this.msg_ = value;
                return value;
            }
            return (String) obj;
        }

        @Override
        public ByteString getMsgBytes() {
            Object obj = this.msg_;
            if (obj instanceof String) {
                ByteString bytes = ByteString.copyFromUtf8((String) obj);
                this.msg_ = bytes;
                return bytes;
            }
            return (ByteString) obj;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.shareCommandFieldAccessorTable.ensureFieldAccessorsInitialized(CommandMessage.class, CommandMessageBuilder.class);
        }

        @Override
        public final boolean isInitialized() {
            // With no required fields, a builder is always ready to build.
            return true;
        }

        public CommandMessageBuilder setCmdTime(long value) {
            this.cmdTime_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public CommandMessageBuilder setCode(int value) {
            this.code_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public CommandMessageBuilder setDeviceId(String value) {
            // getClass() dereferences the argument, so null throws NullPointerException before any
            // state changes; the other setters use the same check.
            value.getClass();
            this.deviceId_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public CommandMessageBuilder setDeviceIdBytes(ByteString value) {
            value.getClass();
            // Rejects bytes that aren't valid UTF-8, so the stored ByteString can always be
            // decoded later by getDeviceId.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceId_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        /**
         * Raw bytes field, so no UTF-8 check is applied, unlike setMsgBytes and setDeviceIdBytes.
         */
        public CommandMessageBuilder setExtraData(ByteString value) {
            value.getClass();
            this.extraData_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        public CommandMessageBuilder setMsg(String value) {
            value.getClass();
            this.msg_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public CommandMessageBuilder setMsgBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.msg_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        @Override
        public CommandMessageBuilder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (CommandMessageBuilder) super.addRepeatedField(fieldDescriptor, value);
        }

        @Override
        public CommandMessage build() {
            // With the isInitialized shown, whose cache is only ever set to 1, this check passes
            // and build returns the same result as buildPartial.
            CommandMessage result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        @Override
        public CommandMessage buildPartial() {
            CommandMessage commandMessage = new CommandMessage(this);
            // A zero mask means no field was set, so the message keeps its constructor defaults
            // and the copy is skipped.
            if (this.bitField0_ != 0) {
                buildPartial0(commandMessage);
            }
            onBuilt();
            return commandMessage;
        }

        @Override
        public CommandMessageBuilder clear() {
            // super.clear resets the unknown fields; the lines after it restore each field's
            // default and drop all presence bits.
            super.clear();
            this.bitField0_ = 0;
            this.msg_ = "";
            this.code_ = 0;
            this.cmdTime_ = 0L;
            this.deviceId_ = "";
            this.extraData_ = ByteString.EMPTY;
            return this;
        }

        @Override
        public CommandMessageBuilder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return (CommandMessageBuilder) super.clearField(fieldDescriptor);
        }

        @Override
        public CommandMessageBuilder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return (CommandMessageBuilder) super.clearOneof(oneofDescriptor);
        }

        @Override
        public CommandMessageBuilder clone() {
            return (CommandMessageBuilder) super.clone();
        }

        @Override
        public CommandMessage getDefaultInstanceForType() {
            return CommandMessage.getDefaultInstance();
        }

        public CommandMessageBuilder mergeFrom(CommandMessage commandMessage) {
            // Non-default values from the source overwrite this builder's; default values never
            // clear an existing one. Example: a builder with code 5 merging a message with code 0
            // keeps 5.
            if (commandMessage == CommandMessage.getDefaultInstance()) {
                return this;
            }
            if (!commandMessage.getMsg().isEmpty()) {
                // The raw field object is copied, whether String or ByteString, so no UTF-8
                // conversion happens here.
                this.msg_ = commandMessage.msg_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (commandMessage.getCode() != 0) {
                setCode(commandMessage.getCode());
            }
            if (commandMessage.getCmdTime() != 0) {
                setCmdTime(commandMessage.getCmdTime());
            }
            if (!commandMessage.getDeviceId().isEmpty()) {
                this.deviceId_ = commandMessage.deviceId_;
                this.bitField0_ |= 8;
                onChanged();
            }
            // Compared by reference against the shared empty constant that messages use by
            // default.
            if (commandMessage.getExtraData() != ByteString.EMPTY) {
                setExtraData(commandMessage.getExtraData());
            }
            // Unknown fields from the source are merged, not replaced, and kept for
            // re-serialization.
            mergeUnknownFields(commandMessage.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final CommandMessageBuilder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (CommandMessageBuilder) super.mergeUnknownFields(unknownFieldSet);
        }

        @Override
        public CommandMessageBuilder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Dereferences the registry so a null argument fails immediately with
            // NullPointerException.
            extensionRegistryLite.getClass();
            boolean done = false;
            try {
                while (!done) {
                    try {
                        // Tag 0 means end of input. Each tag is field << 3 | wire type: 10 is
                        // field 1 length-delimited, 16 field 2 varint, 24 field 3 varint, 34 field
                        // 4 length-delimited, 42 field 5 length-delimited. If a field appears
                        // twice, the later value wins.
                        int tag = codedInputStream.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.msg_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            } else if (tag == 16) {
                                this.code_ = codedInputStream.readInt32();
                                this.bitField0_ |= 2;
                            } else if (tag == 24) {
                                this.cmdTime_ = codedInputStream.readInt64();
                                this.bitField0_ |= 4;
                            } else if (tag == 34) {
                                this.deviceId_ = codedInputStream.readStringRequireUtf8();
                                this.bitField0_ |= 8;
                            } else if (tag != 42) {
                                // Unrecognized tags are stored as unknown fields;
                                // parseUnknownField returns false on an end-group tag, which also
                                // stops the loop.
                                if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                                    done = true;
                                }
                            } else {
                                this.extraData_ = codedInputStream.readBytes();
                                this.bitField0_ |= 16;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // unwrapIOException hands back the original IOException when the protobuf
                        // exception wraps one; otherwise the protobuf exception itself is thrown.
                        throw e.unwrapIOException();
                    }
                }
            } finally {
                // Runs even when parsing throws, so a parent builder still learns of the fields
                // already changed.
                onChanged();
            }
            return this;
        }

        @Override
        public CommandMessageBuilder mergeFrom(Message message) {
            // Same-type messages take the field-by-field merge above; any other Message is merged
            // by descriptor in the superclass.
            if (message instanceof CommandMessage) {
                return mergeFrom((CommandMessage) message);
            }
            super.mergeFrom(message);
            return this;
        }

        @Override
        public final CommandMessageBuilder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (CommandMessageBuilder) super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public CommandMessageBuilder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (CommandMessageBuilder) super.setField(fieldDescriptor, value);
        }

        @Override
        public CommandMessageBuilder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return (CommandMessageBuilder) super.setRepeatedField(fieldDescriptor, index, value);
        }
    }
}
