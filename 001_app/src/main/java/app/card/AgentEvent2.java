/*
 * Defines a protocol buffer message with two fields: a Type2 enum (field 1) and a nested Client
 * message (field 2). Instances are immutable and are built through the nested Builder, which holds
 * field values and presence bits until buildPartial copies them into a new message. Every static
 * parse method goes through PARSER, which creates a Builder, runs its tag-reading mergeFrom loop
 * and returns buildPartial. Serialization writes the type only when it is nonzero, the client only
 * when its presence bit is set, and then any unknown fields; the size and hash are cached on first
 * use.
 */
package app.card;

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
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Holds the raw enum number in typeField and the client in clientField, with bit 0x1 of bitField0
 * recording whether the client is present.
 */
public final class AgentEvent2 extends GeneratedMessageV3 implements AgentEventOrBuilder {
    /**
     * Shared empty message with type 0 and no client; newBuilder starts from it, and toBuilder
     * compares against it by identity to skip a pointless merge.
     */
    private static final AgentEvent2 DEFAULT_INSTANCE = new AgentEvent2();
    /**
     * Each failure path attaches the message parsed so far, so a caller catching the exception can
     * still inspect the fields read before the error.
     */
    private static final Parser<AgentEvent2> PARSER = new AbstractParser<AgentEvent2>() {
        @Override
        public AgentEvent2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = AgentEvent2.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                // For example, truncated input that ends in the middle of the client field throws
                // with a partial message holding whatever type value had already been read.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converted so callers of this parser only ever see
                // InvalidProtocolBufferException, with the partial message attached.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Other stream failures are wrapped the same way, keeping the partial result.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; this type has no required fields, so
            // build would return the same result.
            return builder.buildPartial();
        }
    };
    /**
     * Field numbers used by hashCode; writeTo and getSerializedSize use the literals 1 and 2
     * directly.
     */
    public static final int TYPE_FIELD_NUMBER = 1;
    public static final int CLIENT_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0L;
    /**
     * Message-side presence bits: only 0x1 is used, and it means the client is set; buildPartial0
     * maps the builder's client bit 0x2 onto it.
     */
    private int bitField0;

    /**
     * typeField starts at 0 here and is overwritten by buildPartial0 only if the builder's type
     * bit is set; -1 marks isInitialized as not yet computed.
     */
    private AgentEvent2(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        typeField = 0;
        memoizedIsInitialized = -1;
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance, so it leaves every field at its default.
     */
    private AgentEvent2() {
        memoizedIsInitialized = -1;
        typeField = 0;
    }

    public static final Descriptors.Descriptor
    getDescriptor() {
        return InterconnectShareProto.shareAgentEventDescriptor;
    }

    @Override
    public Object newInstance(
            UnusedPrivateParameter unused) {
        // Called by the protobuf runtime when it needs a fresh empty instance through reflection.
        return new AgentEvent2();
    }

    /**
     * All byte-based overloads delegate to PARSER and report malformed input as
     * InvalidProtocolBufferException.
     */
    public static AgentEvent2 parseFrom(ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AgentEvent2 parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AgentEvent2 parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AgentEvent2 parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static AgentEvent2 parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static AgentEvent2 parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The stream-based overloads use parseWithIOException so that underlying read failures surface
     * as IOException instead of a protocol exception.
     */
    public static AgentEvent2 parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AgentEvent2 parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can
     * follow one another in a stream; it returns null if the stream is already at its end.
     */
    public static AgentEvent2 parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static AgentEvent2 parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static AgentEvent2 parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static AgentEvent2 parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Because toBuilder sees DEFAULT_INSTANCE, this returns a plain empty Builder without
        // merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(AgentEvent2 prototype) {
        // Copies the prototype through mergeFrom(AgentEvent2), which skips a zero type and an
        // absent client.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // For any other instance, the new builder receives this message's fields through the typed
        // merge.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Used when this message is nested inside another builder, so edits here notify the parent
        // through onChanged.
        return new Builder(parent);
    }

    public static AgentEvent2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<AgentEvent2> parser() {
        return PARSER;
    }

    @Override
    public Parser<AgentEvent2> getParserForType() {
        return PARSER;
    }

    @Override
    public AgentEvent2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public FieldAccessorTable internalGetFieldAccessorTable() {
        // The accessor table is initialized lazily on first use and backs the descriptor-based
        // setField and getField paths.
        return InterconnectShareProto.shareAgentEventFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        AgentEvent2.class, Builder.class);
    }

    /**
     * Wire numbers are 0 and 1; UNRECOGNIZED (-1) stands for any number read or set that this enum
     * does not list.
     */
    public enum Type2
            implements ProtocolMessageEnum {
        /**
         * <code>UNKNOWN = 0;</code>
         */
        UNKNOWN(0),
        /**
         * <code>AGENT_FOUND = 1;</code>
         */
        AGENT_FOUND(1),
        /**
         * getType returns this when typeField holds an unlisted number such as 5, while
         * getTypeValue still returns 5, so the raw value survives a round trip.
         */
        UNRECOGNIZED(-1),
        ;

        /**
         * <code>UNKNOWN = 0;</code>
         */
        public static final int UNKNOWN_VALUE = 0;
        /**
         * <code>AGENT_FOUND = 1;</code>
         */
        public static final int AGENT_FOUND_VALUE = 1;
        /**
         * Lets the runtime look up constants by wire number; the lookup simply delegates to
         * forNumber.
         */
        private static final Internal.EnumLiteMap<Type2>
                internalValueMap =
                new Internal.EnumLiteMap<Type2>() {
                    public Type2 findValueByNumber(int number) {
                        return Type2.forNumber(number);
                    }
                };
        /**
         * Cached once so that valueOf(descriptor) can index by position without copying the array
         * on each call.
         */
        private static final Type2[] VALUES = values();
        private final int value;

        Type2(int value) {
            this.value = value;
        }

        /**
         * @deprecated Use {@link #forNumber(int)} instead.
         */
        @Deprecated
        public static Type2 valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Returns null for unlisted numbers, for example 7, and leaves the choice of fallback to
         * callers such as getType.
         */
        public static Type2 forNumber(int value) {
            switch (value) {
                case 0:
                    return UNKNOWN;
                case 1:
                    return AGENT_FOUND;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<Type2>
        internalGetValueMap() {
            return internalValueMap;
        }

        public static Descriptors.EnumDescriptor
        getDescriptor() {
            // This enum is the first and only enum type declared inside the message descriptor.
            return AgentEvent2.getDescriptor().getEnumTypes().get(0);
        }

        public static Type2 valueOf(
                Descriptors.EnumValueDescriptor desc) {
            // Rejects value descriptors that belong to another enum, so the index lookup below
            // cannot select the wrong constant.
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            // An index of -1 marks a value unknown to the descriptor.
            if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            }
            // Descriptor index equals ordinal because declaration order matches: UNKNOWN is index
            // 0 and AGENT_FOUND is index 1.
            return VALUES[desc.getIndex()];
        }

        public final int getNumber() {
            // UNRECOGNIZED has no wire number, so passing it to setType ends up throwing here.
            if (this == UNRECOGNIZED) {
                throw new IllegalArgumentException(
                        "Can't get the number of an unknown enum value.");
            }
            return value;
        }

        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            if (this == UNRECOGNIZED) {
                throw new IllegalStateException(
                        "Can't get the descriptor of an unrecognized enum value.");
            }
            // Uses the ordinal as the descriptor index; UNRECOGNIZED is excluded above because it
            // has no descriptor entry.
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }
    }

    /**
     * Mutable builder whose presence bits are 0x1 for type and 0x2 for client. The client lives
     * either in clientField or, after getClientFieldBuilder has run, in clientBuilder, which then
     * becomes the only source of the client.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            AgentEventOrBuilder {
        private int bitField0;

        private int typeField = 0;

        /**
         * Plain immutable client value, used only while no nested builder exists.
         */
        private Client clientField;

        /**
         * Created lazily, and it takes over from clientField once created.
         */
        private SingleFieldBuilderV3<
                Client, Client.Builder, ClientOrBuilder> clientBuilder;

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        public static final Descriptors.Descriptor
        getDescriptor() {
            return InterconnectShareProto.shareAgentEventDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return InterconnectShareProto.shareAgentEventFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            AgentEvent2.class, Builder.class);
        }

        /**
         * The runtime flag alwaysUseFieldBuilders forces the nested client builder to be created
         * eagerly.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
                getClientFieldBuilder();
            }
        }

        @Override
        public Builder clear() {
            super.clear();
            bitField0 = 0;
            typeField = 0;
            clientField = null;
            if (clientBuilder != null) {
                clientBuilder.dispose();
                clientBuilder = null;
            }
            return this;
        }

        public Descriptors.Descriptor
        getDescriptorForType() {
            return InterconnectShareProto.shareAgentEventDescriptor;
        }

        public AgentEvent2 getDefaultInstanceForType() {
            return AgentEvent2.getDefaultInstance();
        }

        /**
         * isInitialized is always true for this type, so build never throws here in practice.
         */
        public AgentEvent2 build() {
            AgentEvent2 result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        public AgentEvent2 buildPartial() {
            AgentEvent2 result =
                    new AgentEvent2(this);
            // When no bit is set, copying is skipped and the result keeps the defaults set by the
            // constructor.
            if (bitField0 != 0) {
                buildPartial0(result);
            }
            // onBuilt marks the builder clean for its parent, if it has one.
            onBuilt();
            return result;
        }

        /**
         * Translates the builder's bits into message bits. For example, bitField0 = 0x3 copies the
         * type, builds the client and gives result.bitField0 = 0x1. The type needs no bit because
         * the message treats a nonzero value as present.
         */
        private void buildPartial0(AgentEvent2 result) {
            int fromBitField0 = bitField0;
            int to_bitField0_ = 0;
            if (((fromBitField0 & 0x00000001) != 0)) {
                result.typeField = typeField;
            }
            if (((fromBitField0 & 0x00000002) != 0)) {
                // If a nested builder exists, the client is taken from its current state;
                // otherwise the stored value is used.
                result.clientField = clientBuilder == null
                        ? clientField : clientBuilder.build();
                to_bitField0_ |= 0x00000001;
            }
            result.bitField0 |= to_bitField0_;
        }

        public Builder clone() {
            return super.clone();
        }

        /**
         * These overrides only narrow the return type to Builder so that reflective edits can be
         * chained.
         */
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index,
                Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public final Builder setUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        /**
         * Uses the typed merge when possible and falls back to a descriptor-driven merge for other
         * message types.
         */
        public Builder mergeFrom(Message other) {
            if (other instanceof AgentEvent2) {
                return mergeFrom((AgentEvent2) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(AgentEvent2 other) {
            // Merging the default instance changes nothing, and the identity check returns early.
            if (other == AgentEvent2.getDefaultInstance()) {
                return this;
            }
            // A type of 0 counts as unset, so it never overwrites an existing type: merging
            // UNKNOWN into AGENT_FOUND keeps AGENT_FOUND.
            if (other.typeField != 0) {
                setTypeValue(other.getTypeValue());
            }
            // The client is merged field by field rather than replaced.
            if (other.hasClient()) {
                mergeClient(other.getClient());
            }
            // Unknown fields from the other message are added to this builder's set.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * There are no required fields, so every builder state can be built.
         */
        public final boolean isInitialized() {
            return true;
        }

        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected at the start, before any input is consumed.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // readTag returns 0 at the end of input. A tag is the field number shifted
                    // left by 3, ORed with the wire type: 8 is field 1 as a varint, and 18 is
                    // field 2 as length-delimited.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            // The raw int is kept even when Type2 does not list it, so an unknown
                            // number survives re-serialization.
                            typeField = input.readEnum();
                            bitField0 |= 0x00000001;
                            break;
                        } // case 8
                        case 18: {
                            // Reads into the nested builder, so a repeated field 2 merges into the
                            // same Client instead of replacing it.
                            input.readMessage(
                                    getClientFieldBuilder().getBuilder(),
                                    extensionRegistry);
                            bitField0 |= 0x00000002;
                            break;
                        } // case 18
                        default: {
                            // Stores unrecognized fields for later writing; a false return, as for
                            // an end-group tag, ends this message.
                            if (!super.parseUnknownField(
                                    input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                // If the protocol exception wraps an I/O failure, the underlying IOException is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs in finally because fields may already have changed before a failure, and
                // the parent still needs to be notified.
                onChanged();
            } // finally
            return this;
        }

        /**
         * @return The enum numeric value on the wire for type.
         */
        @Override
        public int getTypeValue() {
            return typeField;
        }

        /**
         * @param value The enum numeric value on the wire for type to set.
         * @return This builder for chaining.
         */
        public Builder setTypeValue(int value) {
            // Accepts any int, including numbers Type2 does not list, and stores it unchanged.
            typeField = value;
            bitField0 |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * @return The type.
         */
        @Override
        public AgentEvent2.Type2 getType() {
            // Maps unlisted numbers to UNRECOGNIZED instead of returning null.
            AgentEvent2.Type2 result = AgentEvent2.Type2.forNumber(typeField);
            return result == null ? AgentEvent2.Type2.UNRECOGNIZED : result;
        }

        /**
         * @param value The type to set.
         * @return This builder for chaining.
         */
        public Builder setType(AgentEvent2.Type2 value) {
            // Null is rejected; UNRECOGNIZED makes getNumber throw IllegalArgumentException.
            if (value == null) {
                throw new NullPointerException();
            }
            bitField0 |= 0x00000001;
            typeField = value.getNumber();
            onChanged();
            return this;
        }

        /**
         * @return This builder for chaining.
         */
        public Builder clearType() {
            // With the bit cleared and the value reset to 0, a built message omits the type when
            // serialized.
            bitField0 = (bitField0 & ~0x00000001);
            typeField = 0;
            onChanged();
            return this;
        }

        /**
         * @return Whether the client field is set.
         */
        @Override
        public boolean hasClient() {
            return ((bitField0 & 0x00000002) != 0);
        }

        /**
         * @return The client.
         */
        @Override
        public Client getClient() {
            // Returns the default Client rather than null when nothing is stored.
            if (clientBuilder == null) {
                return clientField == null ? Client.getDefaultInstance() : clientField;
            } else {
                return clientBuilder.getMessage();
            }
        }

        /**
         * Replaces any existing client entirely; use mergeClient to combine fields instead.
         */
        public Builder setClient(Client value) {
            if (clientBuilder == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                clientField = value;
            } else {
                clientBuilder.setMessage(value);
            }
            bitField0 |= 0x00000002;
            onChanged();
            return this;
        }

        public Builder setClient(
                Client.Builder builderForValue) {
            if (clientBuilder == null) {
                // The given builder is built immediately, so later edits to it are not reflected
                // here.
                clientField = builderForValue.build();
            } else {
                clientBuilder.setMessage(builderForValue.build());
            }
            bitField0 |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * If a non-default client is already set, the value is merged into it through the nested
         * builder; otherwise the value is adopted as it is.
         */
        public Builder mergeClient(Client value) {
            if (clientBuilder == null) {
                if (((bitField0 & 0x00000002) != 0)
                        && clientField != null
                        && clientField != Client.getDefaultInstance()) {
                    getClientBuilder().mergeFrom(value);
                } else {
                    clientField = value;
                }
            } else {
                clientBuilder.mergeFrom(value);
            }
            if (clientField != null) {
                bitField0 |= 0x00000002;
                onChanged();
            }
            return this;
        }

        public Builder clearClient() {
            // Clears the bit and drops both storage forms, so getClient falls back to the default.
            bitField0 = (bitField0 & ~0x00000002);
            clientField = null;
            if (clientBuilder != null) {
                clientBuilder.dispose();
                clientBuilder = null;
            }
            onChanged();
            return this;
        }

        /**
         * Marks the client as present even if the caller never edits it, so the built message then
         * serializes an empty client.
         */
        public Client.Builder getClientBuilder() {
            bitField0 |= 0x00000002;
            onChanged();
            return getClientFieldBuilder().getBuilder();
        }

        @Override
        public ClientOrBuilder getClientOrBuilder() {
            // Prefers the nested builder's live view, which reflects edits that have not been
            // built yet.
            if (clientBuilder != null) {
                return clientBuilder.getMessageOrBuilder();
            } else {
                return clientField == null ?
                        Client.getDefaultInstance() : clientField;
            }
        }

        private SingleFieldBuilderV3<
                Client, Client.Builder, ClientOrBuilder>
        getClientFieldBuilder() {
            // Seeded with the current client or the default, and parented for change
            // notifications; clientField is nulled so the nested builder is the only source from
            // then on.
            if (clientBuilder == null) {
                clientBuilder = new SingleFieldBuilderV3<
                        Client, Client.Builder, ClientOrBuilder>(
                        getClient(),
                        getParentForChildren(),
                        isClean());
                clientField = null;
            }
            return clientBuilder;
        }
    }

    /**
     * Raw enum number as read or set; 0 means unset and is not serialized.
     */
    private int typeField;

    public int getTypeValue() {
        return typeField;
    }

    public AgentEvent2.Type2 getType() {
        AgentEvent2.Type2 result = AgentEvent2.Type2.forNumber(typeField);
        return result == null ? AgentEvent2.Type2.UNRECOGNIZED : result;
    }

    private Client clientField;

    /**
     * @return Whether the client field is set.
     */
    @Override
    public boolean hasClient() {
        // Set by buildPartial0 when the builder had its client bit 0x2.
        return ((bitField0 & 0x00000001) != 0);
    }

    /**
     * @return The client.
     */
    @Override
    public Client getClient() {
        // Never returns null; an absent client reads as the default Client.
        return clientField == null ? Client.getDefaultInstance() : clientField;
    }

    @Override
    public ClientOrBuilder getClientOrBuilder() {
        return clientField == null ? Client.getDefaultInstance() : clientField;
    }

    /**
     * Cache for isInitialized: -1 means not computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        // With no required fields the answer is true, and it is cached for later calls.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        // A zero type is skipped. AGENT_FOUND writes tag 8 followed by value 1, giving the two
        // bytes 0x08 0x01.
        if (typeField != AgentEvent2.Type2.UNKNOWN.getNumber()) {
            output.writeEnum(1, typeField);
        }
        // Written whenever the client is present, even if empty; an empty Client gives tag 18
        // followed by length 0.
        if (((bitField0 & 0x00000001) != 0)) {
            output.writeMessage(2, getClient());
        }
        // Unknown fields are written after the known ones, so data from newer senders is passed
        // along.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed; because the message is immutable, the cached size
        // stays valid.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Follows the same conditions as writeTo so the size matches the bytes written; for
        // example, AGENT_FOUND with no client and no unknown fields gives 2.
        if (typeField != AgentEvent2.Type2.UNKNOWN.getNumber()) {
            size += CodedOutputStream
                    .computeEnumSize(1, typeField);
        }
        if (((bitField0 & 0x00000001) != 0)) {
            size += CodedOutputStream
                    .computeMessageSize(2, getClient());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof AgentEvent2)) {
            // Objects of other types are compared by the superclass's general logic.
            return super.equals(obj);
        }
        AgentEvent2 other = (AgentEvent2) obj;

        // Raw numbers are compared, so two different unrecognized numbers make messages unequal
        // even though both read as UNRECOGNIZED.
        if (typeField != other.typeField) {
            return false;
        }
        // Presence is compared first, so an absent client and a set but empty client are unequal.
        if (hasClient() != other.hasClient()) {
            return false;
        }
        if (hasClient()) {
            if (!getClient()
                    .equals(other.getClient())) {
                return false;
            }
        }
        // Unknown fields also take part in equality.
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not yet computed; a hash that really is 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // Mixes the descriptor, the type and, only when present, the client, matching the fields
        // that equals compares.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + TYPE_FIELD_NUMBER;
        hash = (53 * hash) + typeField;
        if (hasClient()) {
            hash = (37 * hash) + CLIENT_FIELD_NUMBER;
            hash = (53 * hash) + getClient().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }
}
