/*
 * Defines an immutable protocol buffers message holding an int sequence number and three text
 * fields (channel, namespace, service name), along with its mutable EnvelopeBuilder. A message
 * comes either from the static PARSER, which fills a builder from a CodedInputStream and calls
 * buildPartial, or from callers who set builder fields and call build. In the builder, bitField0_
 * records which fields were set, and buildPartial0 copies just those fields. Text fields hold
 * either a String or a ByteString and are converted lazily on access, with the converted form
 * cached back into the same field. Serialization skips any field holding 0 or an empty string.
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

public final class ServiceEnvelope extends GeneratedMessageV3 implements ServiceRouteOrBuilder {
    /**
     * Shared empty message with every field at its default; builders compare against it by
     * identity to skip needless merges.
     */
    private static final ServiceEnvelope DEFAULT_INSTANCE = new ServiceEnvelope();
    private static final long serialVersionUID = 0L;

    public static final int SEQUENCENO_FIELD_NUMBER = 1;
    /**
     * Field 1 on the wire; 0 is the default and writeTo never writes it.
     */
    private int sequenceNo_ = 0;

    public static final int CHANNEL_FIELD_NUMBER = 2;
    /**
     * Holds a String or a ByteString; the getters below swap in whichever form was last requested,
     * and volatile makes that cached swap visible across threads.
     */
    private volatile Object channel_ = "";

    public static final int NAMESPACE_FIELD_NUMBER = 3;
    private volatile Object namespace_ = "";

    public static final int SERVICENAME_FIELD_NUMBER = 4;
    private volatile Object serviceName_ = "";

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Used by EnvelopeBuilder.buildPartial; the field initializers above still run, so any field
     * the builder does not copy keeps its default.
     */
    private ServiceEnvelope(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private ServiceEnvelope() {
        this.channel_ = "";
        this.namespace_ = "";
        this.serviceName_ = "";
    }

    public Object newInstance(com.google.protobuf.GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ServiceEnvelope();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ShareNfcScpProto.helloDataDescriptor;
    }

    public static ServiceEnvelope getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The message declares no required fields, so the first call stores 1 and every later call
     * returns true from the cache.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) return true;
        if (b == 0) return false;
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    /**
     * Writes fields in field-number order, omitting any whose value is 0 or empty, then appends
     * the unknown fields kept from parsing so they survive a round trip.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (this.sequenceNo_ != 0)
            output.writeInt32(1, this.sequenceNo_);
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(this.channel_))
            com.google.protobuf.GeneratedMessageV3.writeString(output, 2, this.channel_);
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(this.namespace_))
            com.google.protobuf.GeneratedMessageV3.writeString(output, 3, this.namespace_);
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(this.serviceName_))
            com.google.protobuf.GeneratedMessageV3.writeString(output, 4, this.serviceName_);
        getUnknownFields().writeTo(output);
    }

    /**
     * Must test the same conditions as writeTo, or the declared size would not match the bytes
     * written; the result is cached in memoizedSize, where -1 means not yet computed. Example:
     * sequenceNo_ 5 with all strings empty gives computeInt32Size(1, 5), one tag byte plus one
     * value byte, so 2.
     */
    public int getSerializedSize() {
        int size = this.memoizedSize;
        if (size != -1) return size;
        size = 0;
        if (this.sequenceNo_ != 0)
            size += CodedOutputStream.computeInt32Size(1, this.sequenceNo_);
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(this.channel_))
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, this.channel_);
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(this.namespace_))
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(3, this.namespace_);
        if (!com.google.protobuf.GeneratedMessageV3.isStringEmpty(this.serviceName_))
            size += com.google.protobuf.GeneratedMessageV3.computeStringSize(4, this.serviceName_);
        size += getUnknownFields().getSerializedSize();
        this.memoizedSize = size;
        return size;
    }

    /**
     * Compares by field value rather than identity, unknown fields included; objects of any other
     * type are handed to the superclass comparison.
     */
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof ServiceEnvelope)) return super.equals(obj);
        ServiceEnvelope other = (ServiceEnvelope) obj;
        if (getSequenceNo() != other.getSequenceNo()) return false;
        if (!getChannel().equals(other.getChannel())) return false;
        if (!getNamespace().equals(other.getNamespace())) return false;
        if (!getServiceName().equals(other.getServiceName())) return false;
        return getUnknownFields().equals(other.getUnknownFields());
    }

    /**
     * Mixes in the descriptor, then each field number and field value in order, and caches the
     * result in memoizedHashCode. Because 0 marks a hash not yet computed, a hash that works out
     * to 0 is recomputed on every call. It uses the same four fields and unknown fields as equals,
     * so the two stay consistent.
     */
    public int hashCode() {
        int h = this.memoizedHashCode;
        if (h != 0) return h;
        h = 779;
        h += getDescriptor().hashCode();
        h = (37 * h) + 1;
        h = (53 * h) + getSequenceNo();
        h = (37 * h) + 2;
        h = (53 * h) + getChannel().hashCode();
        h = (37 * h) + 3;
        h = (53 * h) + getNamespace().hashCode();
        h = (37 * h) + 4;
        h = (53 * h) + getServiceName().hashCode();
        h = (29 * h) + getUnknownFields().hashCode();
        this.memoizedHashCode = h;
        return h;
    }

    /**
     * Every parseFrom overload delegates to PARSER; the in-memory forms throw
     * InvalidProtocolBufferException on bad input, while the stream forms below may also throw the
     * underlying IOException.
     */
    public static ServiceEnvelope parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ServiceEnvelope) PARSER.parseFrom(data);
    }

    public static ServiceEnvelope parseFrom(ByteBuffer data, ExtensionRegistryLite e) throws InvalidProtocolBufferException {
        return (ServiceEnvelope) PARSER.parseFrom(data, e);
    }

    public static ServiceEnvelope parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ServiceEnvelope) PARSER.parseFrom(data);
    }

    public static ServiceEnvelope parseFrom(ByteString data, ExtensionRegistryLite e) throws InvalidProtocolBufferException {
        return (ServiceEnvelope) PARSER.parseFrom(data, e);
    }

    public static ServiceEnvelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ServiceEnvelope) PARSER.parseFrom(data);
    }

    public static ServiceEnvelope parseFrom(byte[] data, ExtensionRegistryLite e) throws InvalidProtocolBufferException {
        return (ServiceEnvelope) PARSER.parseFrom(data, e);
    }

    public static ServiceEnvelope parseFrom(InputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.<ServiceEnvelope>parseWithIOException(PARSER, input);
    }

    public static ServiceEnvelope parseFrom(InputStream input, ExtensionRegistryLite e) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.<ServiceEnvelope>parseWithIOException(PARSER, input, e);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static ServiceEnvelope parseDelimitedFrom(InputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.<ServiceEnvelope>parseDelimitedWithIOException(PARSER, input);
    }

    public static ServiceEnvelope parseDelimitedFrom(InputStream input, ExtensionRegistryLite e) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.<ServiceEnvelope>parseDelimitedWithIOException(PARSER, input, e);
    }

    public static ServiceEnvelope parseFrom(CodedInputStream input) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.<ServiceEnvelope>parseWithIOException(PARSER, input);
    }

    public static ServiceEnvelope parseFrom(CodedInputStream input, ExtensionRegistryLite e) throws IOException {
        return com.google.protobuf.GeneratedMessageV3.<ServiceEnvelope>parseWithIOException(PARSER, input, e);
    }

    /**
     * Starts from the default instance, which toBuilder turns into a fresh empty builder.
     */
    public static EnvelopeBuilder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public EnvelopeBuilder newBuilderForType() {
        return newBuilder();
    }

    public EnvelopeBuilder newBuilderForType(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
        return new EnvelopeBuilder(parent);
    }

    /**
     * The default instance has nothing to copy, so it skips mergeFrom; any other message has its
     * non-default fields merged into the new builder.
     */
    public EnvelopeBuilder toBuilder() {
        return (this == DEFAULT_INSTANCE) ?
                new EnvelopeBuilder() :
                (new EnvelopeBuilder()).mergeFrom(this);
    }

    /**
     * Yields a builder preloaded with the prototype's non-default fields, ready for edits.
     */
    public static EnvelopeBuilder newBuilder(ServiceEnvelope prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public ServiceEnvelope getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Parses by merging into a new builder; on any failure the exception carries whatever was read
     * so far as an unfinished message, so callers can inspect the partial data.
     */
    private static final Parser<ServiceEnvelope> PARSER = new AbstractParser<>() {

        public ServiceEnvelope parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            EnvelopeBuilder builder = ServiceEnvelope.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Converts to the checked parse exception type so that every failure reaches
                // callers as InvalidProtocolBufferException.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Other IO failures are wrapped for the same reason.
                throw (new InvalidProtocolBufferException(e))
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; nothing is lost because isInitialized
            // is always true for this message.
            return builder.buildPartial();
        }
    };

    public static Parser<ServiceEnvelope> parser() {
        return PARSER;
    }

    public Parser<ServiceEnvelope> getParserForType() {
        return PARSER;
    }

    public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective field access to this class and its builder; the superclass uses it for
        // descriptor-based operations such as setField.
        return ShareNfcScpProto.helloDataAccessorTable.ensureFieldAccessorsInitialized(ServiceEnvelope.class, EnvelopeBuilder.class);
    }

    public int getSequenceNo() {
        return this.sequenceNo_;
    }

    /**
     * If the field holds bytes from parsing, decodes them as UTF-8 once and stores the String
     * back, so later calls return it directly.
     */
    public String getChannel() {
        Object ref = this.channel_;
        if (ref instanceof String) {
            return (String) ref;
        }
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        this.channel_ = s;
        return s;
    }

    /**
     * Reverse of getChannel: encodes a String to UTF-8 once and caches the ByteString, so
     * serialization and byte access do not re-encode it.
     */
    public com.google.protobuf.ByteString getChannelBytes() {
        Object ref = this.channel_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(
                    (String) ref);
            this.channel_ = b;
            return b;
        }
        return (com.google.protobuf.ByteString) ref;
    }

    /**
     * Same lazy String caching as getChannel, applied to field 3.
     */
    public String getNamespace() {
        Object ref = this.namespace_;
        if (ref instanceof String) {
            return (String) ref;
        }
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        this.namespace_ = s;
        return s;
    }

    public com.google.protobuf.ByteString getNamespaceBytes() {
        Object ref = this.namespace_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(
                    (String) ref);
            this.namespace_ = b;
            return b;
        }
        return (com.google.protobuf.ByteString) ref;
    }

    /**
     * Same pattern for the service name, field 4.
     */
    public String getServiceName() {
        Object ref = this.serviceName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        this.serviceName_ = s;
        return s;
    }

    public com.google.protobuf.ByteString getServiceNameBytes() {
        Object ref = this.serviceName_;
        if (ref instanceof String) {
            com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(
                    (String) ref);
            this.serviceName_ = b;
            return b;
        }
        return (com.google.protobuf.ByteString) ref;
    }

    /**
     * Mutable counterpart of ServiceEnvelope with the same four fields; every setter, clearer and
     * merge updates bitField0_ and calls onChanged so that a parent builder learns of the edit.
     */
    public static final class EnvelopeBuilder extends com.google.protobuf.GeneratedMessageV3.Builder<EnvelopeBuilder> implements ServiceRouteOrBuilder {
        /**
         * One bit per field: 0x1 sequence number, 0x2 channel, 0x4 namespace, 0x8 service name. A
         * set bit means buildPartial copies that field into the message.
         */
        private int bitField0_;

        private int sequenceNo_;

        private Object channel_ = "";

        private Object namespace_ = "";

        private Object serviceName_ = "";

        public static final Descriptors.Descriptor
        getDescriptor() {
            return ShareNfcScpProto.helloDataDescriptor;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return ShareNfcScpProto.helloDataDescriptor;
        }

        public com.google.protobuf.GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ShareNfcScpProto.helloDataAccessorTable.ensureFieldAccessorsInitialized(ServiceEnvelope.class, EnvelopeBuilder.class);
        }

        private EnvelopeBuilder() {
        }

        private EnvelopeBuilder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        /**
         * Resets every field and all presence bits; super.clear also drops unknown fields.
         */
        public EnvelopeBuilder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.sequenceNo_ = 0;
            this.channel_ = "";
            this.namespace_ = "";
            this.serviceName_ = "";
            return this;
        }

        public ServiceEnvelope getDefaultInstanceForType() {
            return ServiceEnvelope.getDefaultInstance();
        }

        /**
         * The initialization check cannot fail, because ServiceEnvelope.isInitialized always
         * returns true, so build and buildPartial give equal results.
         */
        public ServiceEnvelope build() {
            ServiceEnvelope result = buildPartial();
            if (!result.isInitialized())
                throw newUninitializedMessageException(result);
            return result;
        }

        /**
         * Skips the copy entirely when no bit is set, leaving an all-default message; onBuilt
         * tells the superclass that the builder produced a message.
         */
        public ServiceEnvelope buildPartial() {
            ServiceEnvelope result = new ServiceEnvelope(this);
            if (this.bitField0_ != 0)
                buildPartial0(result);
            onBuilt();
            return result;
        }

        /**
         * Copies only fields whose bits are set, and string fields copy the stored reference,
         * String or ByteString, as it stands. Example: bitField0_ 0x5 copies sequenceNo_ and
         * namespace_ only.
         */
        private void buildPartial0(ServiceEnvelope result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 0x1) != 0)
                result.sequenceNo_ = this.sequenceNo_;
            if ((from_bitField0_ & 0x2) != 0)
                result.channel_ = this.channel_;
            if ((from_bitField0_ & 0x4) != 0)
                result.namespace_ = this.namespace_;
            if ((from_bitField0_ & 0x8) != 0)
                result.serviceName_ = this.serviceName_;
        }

        public EnvelopeBuilder clone() {
            return super.clone();
        }

        public EnvelopeBuilder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public EnvelopeBuilder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public EnvelopeBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public EnvelopeBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public EnvelopeBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Routes a message of this type to the typed overload; any other message goes through the
         * superclass's descriptor-based merge.
         */
        public EnvelopeBuilder mergeFrom(Message other) {
            if (other instanceof ServiceEnvelope)
                return mergeFrom((ServiceEnvelope) other);
            super.mergeFrom(other);
            return this;
        }

        /**
         * Only non-default values overwrite, so a merge cannot reset a field to 0 or empty;
         * merging the default instance returns at once.
         */
        public EnvelopeBuilder mergeFrom(ServiceEnvelope other) {
            if (other == ServiceEnvelope.getDefaultInstance())
                return this;
            if (other.getSequenceNo() != 0)
                setSequenceNo(other.getSequenceNo());
            if (!other.getChannel().isEmpty()) {
                // Takes the other message's stored object without converting it, so a ByteString
                // stays a ByteString until someone reads it as text.
                this.channel_ = other.channel_;
                this.bitField0_ |= 0x2;
                onChanged();
            }
            if (!other.getNamespace().isEmpty()) {
                this.namespace_ = other.namespace_;
                this.bitField0_ |= 0x4;
                onChanged();
            }
            if (!other.getServiceName().isEmpty()) {
                this.serviceName_ = other.serviceName_;
                this.bitField0_ |= 0x8;
                onChanged();
            }
            // Unknown fields from the other message are combined with this builder's own rather
            // than replacing them.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        public final boolean isInitialized() {
            return true;
        }

        public EnvelopeBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry is rejected up front rather than failing later inside
            // parseUnknownField.
            if (extensionRegistry == null) throw new NullPointerException();
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is the field number shifted left three bits plus the wire type: 8
                    // is field 1 as a varint, and 18, 26 and 34 are fields 2 to 4 as
                    // length-delimited data.
                    int tag = input.readTag();
                    switch (tag) {
                        // Unrecognized fields are kept as unknown fields; parseUnknownField
                        // returns false on an end-group tag, which ends the loop.
                        default:
                            if (!super.parseUnknownField(input, extensionRegistry, tag))
                                done = true;
                            continue;
                        // readTag returns 0 at end of input, which ends the message.
                        case 0:
                            done = true;
                            continue;
                        // If a field number appears more than once, each read overwrites the
                        // earlier value, so the last occurrence wins.
                        case 8:
                            this.sequenceNo_ = input.readInt32();
                            this.bitField0_ |= 0x1;
                            continue;
                        // readStringRequireUtf8 throws on invalid UTF-8, so text stored here is
                        // always valid.
                        case 18:
                            this.channel_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 0x2;
                            continue;
                        case 26:
                            this.namespace_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 0x4;
                            continue;
                        case 34:
                            this.serviceName_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 0x8;
                            continue;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // If the parse exception only wraps an IOException, rethrows that underlying
                // exception instead.
                throw e.unwrapIOException();
            } finally {
                // Runs even on failure, so listeners see the fields that were read before the
                // error.
                onChanged();
            }
            return this;
        }

        public int getSequenceNo() {
            return this.sequenceNo_;
        }

        /**
         * Marks the field as set even for 0, although writeTo still omits a 0.
         */
        public EnvelopeBuilder setSequenceNo(int value) {
            this.sequenceNo_ = value;
            this.bitField0_ |= 0x1;
            onChanged();
            return this;
        }

        public EnvelopeBuilder clearSequenceNo() {
            // The mask clears only bit 0x1, leaving the other presence bits intact.
            this.bitField0_ &= 0xFFFFFFFE;
            this.sequenceNo_ = 0;
            onChanged();
            return this;
        }

        /**
         * Same lazy UTF-8 decode and caching as the message getter, applied to the builder's own
         * field.
         */
        public String getChannel() {
            Object ref = this.channel_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                this.channel_ = s;
                return s;
            }
            return (String) ref;
        }

        public com.google.protobuf.ByteString getChannelBytes() {
            Object ref = this.channel_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
                this.channel_ = b;
                return b;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Null is rejected; an empty string is accepted and marks the field as set, but writeTo
         * still omits it.
         */
        public EnvelopeBuilder setChannel(String value) {
            if (value == null) throw new NullPointerException();
            this.channel_ = value;
            this.bitField0_ |= 0x2;
            onChanged();
            return this;
        }

        public EnvelopeBuilder clearChannel() {
            // Takes the default instance's value, an empty string, and clears bit 0x2 through the
            // mask.
            this.channel_ = ServiceEnvelope.getDefaultInstance().getChannel();
            this.bitField0_ &= 0xFFFFFFFD;
            onChanged();
            return this;
        }

        /**
         * Rejects null and any bytes that are not valid UTF-8 before storing them, giving the same
         * guarantee that parsing gives.
         */
        public EnvelopeBuilder setChannelBytes(com.google.protobuf.ByteString value) {
            if (value == null) throw new NullPointerException();
            checkByteStringIsUtf8(value);
            this.channel_ = value;
            this.bitField0_ |= 0x2;
            onChanged();
            return this;
        }

        public String getNamespace() {
            Object ref = this.namespace_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                this.namespace_ = s;
                return s;
            }
            return (String) ref;
        }

        public com.google.protobuf.ByteString getNamespaceBytes() {
            Object ref = this.namespace_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
                this.namespace_ = b;
                return b;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Same null rule as setChannel, using presence bit 0x4.
         */
        public EnvelopeBuilder setNamespace(String value) {
            if (value == null) throw new NullPointerException();
            this.namespace_ = value;
            this.bitField0_ |= 0x4;
            onChanged();
            return this;
        }

        /**
         * Resets to empty and clears bit 0x4.
         */
        public EnvelopeBuilder clearNamespace() {
            this.namespace_ = ServiceEnvelope.getDefaultInstance().getNamespace();
            this.bitField0_ &= 0xFFFFFFFB;
            onChanged();
            return this;
        }

        /**
         * Same UTF-8 check as setChannelBytes.
         */
        public EnvelopeBuilder setNamespaceBytes(com.google.protobuf.ByteString value) {
            if (value == null) throw new NullPointerException();
            checkByteStringIsUtf8(value);
            this.namespace_ = value;
            this.bitField0_ |= 0x4;
            onChanged();
            return this;
        }

        public String getServiceName() {
            Object ref = this.serviceName_;
            if (!(ref instanceof String)) {
                com.google.protobuf.ByteString bs = (com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                this.serviceName_ = s;
                return s;
            }
            return (String) ref;
        }

        public com.google.protobuf.ByteString getServiceNameBytes() {
            Object ref = this.serviceName_;
            if (ref instanceof String) {
                com.google.protobuf.ByteString b = com.google.protobuf.ByteString.copyFromUtf8(
                        (String) ref);
                this.serviceName_ = b;
                return b;
            }
            return (com.google.protobuf.ByteString) ref;
        }

        /**
         * Uses presence bit 0x8; null is rejected.
         */
        public EnvelopeBuilder setServiceName(String value) {
            if (value == null) throw new NullPointerException();
            this.serviceName_ = value;
            this.bitField0_ |= 0x8;
            onChanged();
            return this;
        }

        /**
         * The mask 0xFFFFFFF7 clears bit 0x8.
         */
        public EnvelopeBuilder clearServiceName() {
            this.serviceName_ = ServiceEnvelope.getDefaultInstance().getServiceName();
            this.bitField0_ &= 0xFFFFFFF7;
            onChanged();
            return this;
        }

        /**
         * Same UTF-8 check as setChannelBytes.
         */
        public EnvelopeBuilder setServiceNameBytes(com.google.protobuf.ByteString value) {
            if (value == null) throw new NullPointerException();
            checkByteStringIsUtf8(value);
            this.serviceName_ = value;
            this.bitField0_ |= 0x8;
            onChanged();
            return this;
        }

        /**
         * Replaces, rather than merges, the unknown fields that the built message will carry and
         * writeTo will append.
         */
        public final EnvelopeBuilder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public final EnvelopeBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }
}
