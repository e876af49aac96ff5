/*
 * Defines an immutable protobuf message with two optional nested messages, a Client at field 1 and
 * a PackageSnapshot at field 2, together with its mutable Builder. Every static parseFrom overload
 * goes through the shared PARSER, which fills a fresh Builder from the wire with
 * Builder.mergeFrom(CodedInputStream, ...) and returns buildPartial. Each field's presence is one
 * bit in bitField0_, and writeTo, getSerializedSize, equals and hashCode check that bit before
 * reading the value. The Builder holds each field either as a plain message or, once requested,
 * inside a lazily created SingleFieldBuilderV3, and buildPartial copies whichever form is live
 * into the new message.
 */
package app.card;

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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ClientData extends GeneratedMessageV3
        implements ClientDataOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Shared empty message: newBuilder starts from it, toBuilder skips copying it, and the typed
     * mergeFrom treats it as a source with nothing to merge.
     */
    private static final ClientData DEFAULT_INSTANCE = new ClientData();
    /**
     * Parses through a fresh Builder; on any failure the fields read so far are built and attached
     * to the exception as the unfinished message, so a caller can still inspect the partial
     * result.
     */
    private static final Parser<ClientData> PARSER = new AbstractParser<ClientData>() {
        @Override
        public ClientData parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // A missing required field surfaces as UninitializedMessageException and is
                // converted to the exception type that the Parser contract declares.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain I/O failures are wrapped as well, so parsePartialFrom throws only
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; the library's parseFrom wrappers run
            // that check after this method returns.
            return builder.buildPartial();
        }
    };
    /**
     * Wire field numbers; they match the numbers passed to writeMessage in writeTo and the tags 10
     * and 18 matched in Builder.mergeFrom.
     */
    public static final int CLIENT_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    /**
     * Presence bits: 0x1 marks client_ as set and 0x2 marks data_ as set; a field that was set to
     * the default instance still has its bit and is still serialized.
     */
    private int bitField0_;
    private Client client_;
    private PackageSnapshot data_;
    /**
     * Cache for isInitialized: -1 means not yet computed and 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.resumeShareParamsDescriptor;
    }

    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        // Binds this class and its Builder to the descriptor's reflective accessors, which
        // reflection-based getField and setField rely on.
        return InterconnectShareProto.resumeShareParamsFieldAccessorTable.ensureFieldAccessorsInitialized(ClientData.class, ClientData.Builder.class
        );
    }

    public static ClientData getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public ClientData getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<ClientData> parser() {
        return PARSER;
    }

    @Override
    public Parser<ClientData> getParserForType() {
        return PARSER;
    }

    /**
     * Each static parseFrom overload delegates to PARSER, which rejects malformed bytes and, after
     * parsing, a message that is not initialized.
     */
    public static ClientData parseFrom(ByteBuffer byteBuffer)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    /**
     * Used by Builder.buildPartial; the superclass takes over the builder's unknown fields, and
     * buildPartial0 fills the two message fields afterwards.
     */
    private ClientData(
            GeneratedMessageV3.Builder<?>
                    builder) {
        super(builder);
    }

    /**
     * Creates an instance with both fields null and no presence bits, as used for DEFAULT_INSTANCE
     * and newInstance.
     */
    private ClientData() {
    }

    public static ClientData parseFrom(ByteBuffer byteBuffer,
                                       ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    /**
     * The delimited forms first read a varint length prefix and then parse exactly that many
     * bytes, so several messages can be read one after another from a single stream.
     */
    public static ClientData parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static ClientData parseDelimitedFrom(
            InputStream inputStream,
            ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(
                PARSER,
                inputStream,
                extensionRegistryLite
        );
    }

    public static ClientData parseFrom(ByteString byteString)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static ClientData parseFrom(
            ByteString byteString,
            ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it gets a plain new Builder; any other
        // message is merged field by field into a new Builder.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public static Builder newBuilder() {
        // Always starts empty, because DEFAULT_INSTANCE.toBuilder takes the no-merge branch.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(ClientData prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static ClientData parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    @Override
    public Builder newBuilderForType(
            GeneratedMessageV3.BuilderParent builderParent) {
        // A builder created with a parent reports its changes upward through onChanged, so a
        // parent message's builder is marked changed when this nested one is edited.
        return new Builder(builderParent);
    }

    public static ClientData parseFrom(byte[] bytes,
                                       ExtensionRegistryLite extensionRegistryLite)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    public static ClientData parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static ClientData parseFrom(
            InputStream inputStream,
            ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static ClientData parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static ClientData parseFrom(
            CodedInputStream codedInputStream,
            ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(
                PARSER,
                codedInputStream,
                extensionRegistryLite
        );
    }

    @Override
    public Object newInstance(
            UnusedPrivateParameter unusedPrivateParameter) {
        // Reflective hook the protobuf runtime calls to create empty instances; the library-only
        // parameter type keeps other code from calling it.
        return new ClientData();
    }

    public boolean hasClient() {
        // Reads only the presence bit, so it is true even when the client was explicitly set to
        // the default instance.
        return (this.bitField0_ & 0x00000001) != 0;
    }

    public ClientOrBuilder getClientOrBuilder() {
        // Never returns null: an unset field reads as Client.getDefaultInstance(), so callers use
        // hasClient to tell an absent client from an empty one.
        return this.client_ == null ? Client.getDefaultInstance() : this.client_;
    }

    @Override
    public Client getClient() {
        return this.client_ == null ? Client.getDefaultInstance() : this.client_;
    }

    public boolean hasData() {
        return (this.bitField0_ & 0x00000002) != 0;
    }

    @Override
    public PackageSnapshot getData() {
        // Never returns null; an absent data field reads as PackageSnapshot.getDefaultInstance().
        return this.data_ == null ? PackageSnapshot.getDefaultInstance() : this.data_;
    }

    public ReportOrBuilder getDataOrBuilder() {
        return this.data_ == null ? PackageSnapshot.getDefaultInstance() : this.data_;
    }

    public final boolean isInitialized() {
        // Computed once and cached; with nothing to check, the first call stores 1 and every later
        // call returns true from the cache.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        } else if (isInitialized == 0) {
            return false;
        } else {
            this.memoizedIsInitialized = (byte) 1;
            return true;
        }
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Fields are written in field-number order, each only when its presence bit is set;
        // unknown fields kept from parsing are written after them, so they survive a
        // parse-and-write round trip.
        if ((this.bitField0_ & 0x00000001) != 0) {
            codedOutputStream.writeMessage(1, this.getClient());
        }
        if ((this.bitField0_ & 0x00000002) != 0) {
            codedOutputStream.writeMessage(2, this.getData());
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize stays -1 until the first computation; the message is immutable, so the
        // cached size remains valid.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        } else {
            size = 0;
            if ((this.bitField0_ & 0x00000001) != 0) {
                // computeMessageSize counts the tag, the length prefix and the nested message's
                // bytes.
                size += CodedOutputStream.computeMessageSize(1, this.getClient());
            }
            if ((this.bitField0_ & 0x00000002) != 0) {
                size += CodedOutputStream.computeMessageSize(2, this.getData());
            }
            size += this.getUnknownFields().getSerializedSize();
            this.memoizedSize = size;
            return size;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ClientData)) {
            // Any other Message type falls back to the superclass's generic, descriptor-based
            // comparison.
            return super.equals(obj);
        }
        ClientData other = (ClientData) obj;
        // Presence is compared before values, so a message whose client was set to the default
        // instance does not equal one whose client is unset.
        if (this.hasClient() != other.hasClient()) {
            return false;
        } else if (this.hasClient() && !this.getClient().equals(other.getClient())) {
            return false;
        } else if (this.hasData() != other.hasData()) {
            return false;
        } else if (this.hasData() && !this.getData().equals(other.getData())) {
            return false;
        } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
        }
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means the hash has not been computed yet.
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        } else {
            // Example with only client set: hash = (((779 + d) * 37 + 1) * 53 + c) * 29 + u, where
            // d, c and u are the hashes of the descriptor, the client and the unknown fields;
            // mixing in the field number makes the same value hash differently at field 1 and at
            // field 2.
            hash = 779 + getDescriptor().hashCode();
            if (this.hasClient()) {
                hash = hash * 37 + 1;
                hash = hash * 53 + this.getClient().hashCode();
            }
            if (this.hasData()) {
                hash = hash * 37 + 2;
                hash = hash * 53 + this.getData().hashCode();
            }
            hash = hash * 29 + this.getUnknownFields().hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }
    }

    /**
     * Mutable builder; each field lives either in its plain slot (client_ or data_) or in its
     * SingleFieldBuilderV3, never in both, and bitField0_ uses the same presence bits as the
     * message.
     */
    public static final class Builder
            extends GeneratedMessageV3.Builder<Builder> implements ClientDataOrBuilder {
        private int bitField0_;
        private Client client_;
        /**
         * Created lazily by getClientFieldBuilder; while it is non-null it owns the field value
         * and client_ stays null.
         */
        private SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> clientBuilder_;
        private PackageSnapshot data_;
        private SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> dataBuilder_;

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.resumeShareParamsDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return InterconnectShareProto.resumeShareParamsFieldAccessorTable.ensureFieldAccessorsInitialized(ClientData.class, Builder.class
            );
        }

        private Builder() {
            this.maybeForceBuilderInitialization();
        }

        private Builder(BuilderParent builderParent) {
            super(builderParent);
            this.maybeForceBuilderInitialization();
        }

        /**
         * When the library's alwaysUseFieldBuilders flag is on, both nested builders are created
         * at once instead of on first use.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                this.getClientFieldBuilder();
                this.getDataFieldBuilder();
            }
        }

        /**
         * Moves the current value into a new field builder and nulls client_, so the field builder
         * becomes the only owner; it gets this builder as its parent, so its edits reach onChanged
         * here.
         */
        private SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> getClientFieldBuilder() {
            if (this.clientBuilder_ == null) {
                this.clientBuilder_ = new SingleFieldBuilderV3<>(
                        this.getClient(),
                        this.getParentForChildren(),
                        this.isClean()
                );
                this.client_ = null;
            }
            return this.clientBuilder_;
        }

        /**
         * Same handover as getClientFieldBuilder: the current data value moves into the new field
         * builder and data_ is nulled.
         */
        private SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> getDataFieldBuilder() {
            if (this.dataBuilder_ == null) {
                this.dataBuilder_ = new SingleFieldBuilderV3<>(
                        this.getData(),
                        this.getParentForChildren(),
                        this.isClean()
                );
                this.data_ = null;
            }
            return this.dataBuilder_;
        }

        @Override
        public Builder clear() {
            // super.clear drops the unknown fields; the nested builders are disposed so they stop
            // notifying this builder, and the next access recreates them from the default
            // instances.
            super.clear();
            this.bitField0_ = 0;
            this.client_ = null;
            if (this.clientBuilder_ != null) {
                this.clientBuilder_.dispose();
                this.clientBuilder_ = null;
            }
            this.data_ = null;
            if (this.dataBuilder_ != null) {
                this.dataBuilder_.dispose();
                this.dataBuilder_ = null;
            }
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.resumeShareParamsDescriptor;
        }

        @Override
        public ClientData getDefaultInstanceForType() {
            return ClientData.getDefaultInstance();
        }

        @Override
        public ClientData build() {
            // In this class isInitialized returns true, so build gives the same result as
            // buildPartial.
            ClientData result = this.buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            } else {
                return result;
            }
        }

        @Override
        public ClientData buildPartial() {
            ClientData result = new ClientData(this);
            // With no presence bits set, the message keeps both fields null, and they read back as
            // default instances.
            if (this.bitField0_ != 0) {
                this.buildPartial0(result);
            }
            // onBuilt marks this builder clean, so a later edit notifies its parent again.
            this.onBuilt();
            return result;
        }

        private void buildPartial0(
                ClientData clientData) {
            // Copies only the fields whose bits are set, each from whichever store is live: the
            // plain slot when no field builder exists, otherwise the field builder's built
            // message. The bits are OR-ed into the result, so for example a bitField0_ of 0x2
            // gives a message where only hasData is true.
            int fromBitField0 = this.bitField0_;
            int toBitField0 = 0;
            if ((fromBitField0 & 0x00000001) != 0) {
                clientData.client_ =
                        this.clientBuilder_ == null ? this.client_ : this.clientBuilder_.build();
                toBitField0 |= 0x00000001;
            }
            if ((fromBitField0 & 0x00000002) != 0) {
                clientData.data_ = this.dataBuilder_ == null ? this.data_ : this.dataBuilder_.build();
                toBitField0 |= 0x00000002;
            }
            clientData.bitField0_ |= toBitField0;
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder mergeFrom(Message message) {
            // A ClientData source uses the typed merge below; any other message type goes through
            // the superclass's reflective merge.
            if (message instanceof ClientData) {
                return this.mergeFrom((ClientData) message);
            } else {
                super.mergeFrom(message);
                return this;
            }
        }

        public Builder mergeFrom(ClientData clientData) {
            // Merging the default instance changes nothing, so the method returns before it calls
            // onChanged.
            if (clientData == ClientData.getDefaultInstance()) {
                return this;
            } else {
                // Only fields present in the source are merged, so a field the source has not set
                // never clears a value already held here.
                if (clientData.hasClient()) {
                    this.mergeClient(clientData.getClient());
                }
                if (clientData.hasData()) {
                    this.mergeData(clientData.getData());
                }
                this.mergeUnknownFields(clientData.getUnknownFields());
                this.onChanged();
                return this;
            }
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream codedInputStream,
                ExtensionRegistryLite extensionRegistryLite)
                throws IOException {
            // A null registry is rejected before any bytes are read.
            if (extensionRegistryLite == null) {
                throw new NullPointerException();
            } else {
                boolean done = false;
                try {
                    while (!done) {
                        // readTag returns 0 at end of input, which ends the loop; tag 10 is field
                        // 1 and tag 18 is field 2, both length-delimited (field number shifted
                        // left by three, plus wire type 2: 1*8+2 and 2*8+2).
                        int tag = codedInputStream.readTag();
                        if (tag != 0) {
                            if (tag != 10) {
                                if (tag != 18) {
                                    // Any other tag is kept as an unknown field; parseUnknownField
                                    // returns false on an end-group tag, which also ends the loop.
                                    if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, tag)) {
                                        done = true;
                                    }
                                } else {
                                    // readMessage merges into the existing nested builder, so when
                                    // field 2 appears twice on the wire the two occurrences are
                                    // merged rather than the first being replaced.
                                    codedInputStream.readMessage(this.getDataFieldBuilder().getBuilder(), extensionRegistryLite);
                                    this.bitField0_ |= 0x00000002;
                                }
                            } else {
                                codedInputStream.readMessage(this.getClientFieldBuilder().getBuilder(), extensionRegistryLite);
                                this.bitField0_ |= 0x00000001;
                            }
                        } else {
                            done = true;
                        }
                    }
                } catch (InvalidProtocolBufferException e) {
                    // unwrapIOException rethrows the underlying IOException when the parse
                    // exception only wraps one; otherwise it rethrows the parse exception itself.
                    throw e.unwrapIOException();
                } finally {
                    // Runs even when parsing fails, so a parent builder learns about the fields
                    // merged before the error.
                    this.onChanged();
                }
                return this;
            }
        }

        @Override
        public boolean hasClient() {
            return (this.bitField0_ & 0x00000001) != 0;
        }

        @Override
        public Client getClient() {
            if (this.clientBuilder_ == null) {
                return this.client_ == null ? Client.getDefaultInstance() : this.client_;
            } else {
                return this.clientBuilder_.getMessage();
            }
        }

        public Builder setClient(Client client) {
            if (this.clientBuilder_ == null) {
                // getClass serves only as a null check: a null argument throws
                // NullPointerException before the slot is changed.
                client.getClass();
                this.client_ = client;
            } else {
                this.clientBuilder_.setMessage(client);
            }

            this.bitField0_ |= 0x00000001;
            this.onChanged();
            return this;
        }

        public Builder setClient(
                Client.Builder builder) {
            if (this.clientBuilder_ == null) {
                // The passed builder is built right away, so later edits to that builder do not
                // reach this field.
                this.client_ = builder.build();
            } else {
                this.clientBuilder_.setMessage(builder.build());
            }

            this.bitField0_ |= 0x00000001;
            this.onChanged();
            return this;
        }

        /**
         * When no field builder exists and the current value is unset or the default instance, the
         * argument simply replaces it; an existing non-default value is instead merged with the
         * argument field by field.
         */
        public Builder mergeClient(Client client) {
            if (this.clientBuilder_ == null) {
                if ((this.bitField0_ & 0x00000001) != 0
                        && this.client_ != null
                        && this.client_ != Client.getDefaultInstance()) {
                    // getClientBuilder moves the current value into a field builder and sets the
                    // presence bit, so from here on the merged result lives in that builder.
                    this.getClientBuilder().mergeFrom(client);
                } else {
                    this.client_ = client;
                }
            } else {
                this.clientBuilder_.mergeFrom(client);
            }

            if (this.client_ != null) {
                this.bitField0_ |= 0x00000001;
                this.onChanged();
            }

            return this;
        }

        public Builder clearClient() {
            // -2 has every bit set except 0x1, so only the client presence bit is cleared; for
            // example 0x3 becomes 0x2.
            this.bitField0_ &= -2;
            this.client_ = null;
            if (this.clientBuilder_ != null) {
                this.clientBuilder_.dispose();
                this.clientBuilder_ = null;
            }

            this.onChanged();
            return this;
        }

        public Client.Builder getClientBuilder() {
            // Marks the field present at once, so a built message carries client even if the
            // returned builder is never edited.
            this.bitField0_ |= 0x00000001;
            this.onChanged();
            return this.getClientFieldBuilder().getBuilder();
        }

        @Override
        public ClientOrBuilder getClientOrBuilder() {
            // Gives a read view without building: the live field builder's view when one exists,
            // otherwise the stored or default message.
            if (this.clientBuilder_ != null) {
                return this.clientBuilder_.getMessageOrBuilder();
            } else {
                return this.client_ == null ? Client.getDefaultInstance() : this.client_;
            }
        }

        public boolean hasData() {
            return (this.bitField0_ & 0x00000002) != 0;
        }

        @Override
        public PackageSnapshot getData() {
            if (this.dataBuilder_ == null) {
                return this.data_ == null ? PackageSnapshot.getDefaultInstance() : this.data_;
            } else {
                return this.dataBuilder_.getMessage();
            }
        }

        /**
         * Same rules as setClient: a null argument makes getClass throw, and presence bit 0x2 is
         * set in both branches.
         */
        public Builder setData(PackageSnapshot data) {
            if (this.dataBuilder_ == null) {
                data.getClass();
                this.data_ = data;
            } else {
                this.dataBuilder_.setMessage(data);
            }

            this.bitField0_ |= 0x00000002;
            this.onChanged();
            return this;
        }

        public Builder setData(
                PackageSnapshot.Builder builder) {
            if (this.dataBuilder_ == null) {
                this.data_ = builder.build();
            } else {
                this.dataBuilder_.setMessage(builder.build());
            }

            this.bitField0_ |= 0x00000002;
            this.onChanged();
            return this;
        }

        /**
         * Follows the same merge-or-replace rule as mergeClient, using presence bit 0x2 and
         * PackageSnapshot's default instance.
         */
        public Builder mergeData(PackageSnapshot data) {
            if (this.dataBuilder_ == null) {
                if ((this.bitField0_ & 0x00000002) != 0
                        && this.data_ != null
                        && this.data_ != PackageSnapshot.getDefaultInstance()) {
                    this.getDataBuilder().mergeFrom(data);
                } else {
                    this.data_ = data;
                }
            } else {
                this.dataBuilder_.mergeFrom(data);
            }

            if (this.data_ != null) {
                this.bitField0_ |= 0x00000002;
                this.onChanged();
            }

            return this;
        }

        public Builder clearData() {
            // -3 has every bit set except 0x2, so 0x3 becomes 0x1 and the client field stays
            // present.
            this.bitField0_ &= -3;
            this.data_ = null;
            if (this.dataBuilder_ != null) {
                this.dataBuilder_.dispose();
                this.dataBuilder_ = null;
            }

            this.onChanged();
            return this;
        }

        public PackageSnapshot.Builder getDataBuilder() {
            // Sets the presence bit before returning the nested builder, as getClientBuilder does
            // for field 1.
            this.bitField0_ |= 0x00000002;
            this.onChanged();
            return this.getDataFieldBuilder().getBuilder();
        }

        @Override
        public ReportOrBuilder getDataOrBuilder() {
            if (this.dataBuilder_ != null) {
                return this.dataBuilder_.getMessageOrBuilder();
            } else {
                return this.data_ == null ? PackageSnapshot.getDefaultInstance() : this.data_;
            }
        }
    }
}
