/*
 * Holds a protocol buffer message with three fields, an address string (field 1), an ip string
 * (field 2) and a 64-bit connection id (field 3), and converts it to and from the wire format.
 * Field values reach a message only through the nested Builder, which records which fields were
 * set in a bit mask and copies those into a new message in buildPartial. Parsing goes through the
 * static PARSER, which creates a Builder, reads tags in mergeFrom(CodedInputStream, ...) and
 * returns what buildPartial produces. Each string field holds either a String or a ByteString, and
 * its getters convert and cache the form they return. The message memoizes its size and hash code
 * after first computing them.
 */
package connection;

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

public final class ConnectionInfo2 extends GeneratedMessageV3 implements ConnectionInfoOrBuilder {
    public static final int ADDRESS_FIELD_NUMBER = 1;

    /**
     * Holds either a String or a UTF-8 ByteString; volatile so a cached conversion written by one
     * getter is seen whole by other threads.
     */
    private volatile Object address_ = "";

    /**
     * Tri-state cache for isInitialized: -1 not yet checked, 1 initialized, 0 not initialized.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Used by Builder.buildPartial; the field initializers leave address and ip empty and the id 0
     * until buildPartial0 copies set fields in.
     */
    private ConnectionInfo2(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Creates the empty message used as DEFAULT_INSTANCE and by newInstance.
     */
    private ConnectionInfo2() {
        this.address_ = "";
        this.ip_ = "";
    }

    /**
     * Each parseFrom and parseDelimitedFrom overload hands its source to PARSER; the stream forms
     * go through GeneratedMessageV3 helpers so an underlying IOException reaches the caller as
     * itself rather than wrapped.
     */
    public static ConnectionInfo2 parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ConnectionInfo2 parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ConnectionInfo2 parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ConnectionInfo2 parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ConnectionInfo2 parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ConnectionInfo2 parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ConnectionInfo2 parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ConnectionInfo2 parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then only that many bytes, so several messages can
     * follow one another on one stream.
     */
    public static ConnectionInfo2 parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ConnectionInfo2 parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ConnectionInfo2 parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ConnectionInfo2 parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Messages of other types fall through to the superclass comparison; for this type, equality
     * needs the same address, ip, id and unknown fields, compared by value whether each string is
     * held as String or bytes.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ConnectionInfo2)) {
            return super.equals(obj);
        }
        ConnectionInfo2 other = (ConnectionInfo2) obj;
        if (!getAddress().equals(other.getAddress())) {
            return false;
        }
        if (!getIp().equals(other.getIp())) {
            return false;
        }
        if (getConnectionId() != other.getConnectionId()) {
            return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    /**
     * Decodes a ByteString once and stores the String back, so later calls return it without
     * decoding again.
     */
    public String getAddress() {
        Object ref = this.address_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.address_ = s;
        return s;
    }

    /**
     * Mirror of getAddress: encodes the String to UTF-8 once and caches the bytes, so the field
     * flips to whichever form was last asked for.
     */
    public ByteString getAddressBytes() {
        Object ref = this.address_;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.address_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Starts from an empty builder and merges the prototype, so only its non-default values are
     * copied.
     */
    public static Builder newBuilder(ConnectionInfo2 prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The default instance needs no merge because an empty Builder already matches it.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public static ConnectionInfo2 getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public long getConnectionId() {
        return this.connectionId_;
    }

    /**
     * Same lazy String caching as getAddress, applied to the ip field.
     */
    public String getIp() {
        Object ref = this.ip_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.ip_ = s;
        return s;
    }

    public ByteString getIpBytes() {
        Object ref = this.ip_;
        if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String) ref);
            this.ip_ = bytes;
            return bytes;
        }
        return (ByteString) ref;
    }

    public ConnectionInfo2 getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Binds the reflective field accessors for this class and its Builder on first use and returns
     * the shared table.
     */
    public FieldAccessorTable internalGetFieldAccessorTable() {
        return ConnectionProto.connectionInfoFieldAccessorTable.ensureFieldAccessorsInitialized(
                ConnectionInfo2.class,
                Builder.class);
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return ConnectionProto.connectionInfoDescriptor;
    }

    public static Parser<ConnectionInfo2> parser() {
        return PARSER;
    }

    /**
     * memoizedHashCode of 0 means not yet computed, so a hash that truly comes out as 0 is
     * recomputed on each call.
     */
    public int hashCode() {
        int hash = this.memoizedHashCode;
        if (hash != 0) {
            return hash;
        }
        // Folds in descriptor, then each field number with its value, multiplying by 37 before a
        // field number and by 53 before a value, then by 29 before the unknown fields; the 3 added
        // here is the connection id's field number.
        hash = (19 * 41) + getDescriptor().hashCode();
        hash = ((((hash * 37) + ADDRESS_FIELD_NUMBER) * 53) + getAddress().hashCode()) * 37;
        hash = ((((hash + IP_FIELD_NUMBER) * 53) + getIp().hashCode()) * 37) + 3;
        this.memoizedHashCode = ((hash * 53 + Internal.hashLong(getConnectionId())) * 29) + getUnknownFields().hashCode();
        return this.memoizedHashCode;
    }

    /**
     * The message has no required fields, so the first check simply records 1 and returns true.
     */
    public final boolean isInitialized() {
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

    /**
     * Called by the protobuf runtime when it needs a fresh empty instance of this type.
     */
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ConnectionInfo2();
    }

    public Parser<ConnectionInfo2> getParserForType() {
        return PARSER;
    }

    /**
     * memoizedSize of -1 means not yet computed; empty strings and a zero id are left out, so an
     * all-default message with no unknown fields has size 0.
     */
    public int getSerializedSize() {
        int size;
        int memoized = this.memoizedSize;
        if (memoized != -1) {
            return memoized;
        }
        if (!GeneratedMessageV3.isStringEmpty(this.address_)) {
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes, whether the
            // field holds a String or a ByteString.
            size = GeneratedMessageV3.computeStringSize(ADDRESS_FIELD_NUMBER, this.address_) + 0;
        } else {
            size = 0;
        }
        if (!GeneratedMessageV3.isStringEmpty(this.ip_)) {
            size += GeneratedMessageV3.computeStringSize(IP_FIELD_NUMBER, this.ip_);
        }
        if (this.connectionId_ != 0) {
            size += CodedOutputStream.computeInt64Size(3, this.connectionId_);
        }

        memoized = size + getUnknownFields().getSerializedSize();
        this.memoizedSize = memoized;
        return memoized;
    }

    /**
     * Writes the same fields under the same skip rules as getSerializedSize, in field-number
     * order, so the byte count written matches the memoized size.
     */
    public void writeTo(CodedOutputStream output) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.address_)) {
            GeneratedMessageV3.writeString(output, 1, this.address_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.ip_)) {
            GeneratedMessageV3.writeString(output, 2, this.ip_);
        }
        if (this.connectionId_ != 0) {
            output.writeInt64(3, this.connectionId_);
        }

        getUnknownFields().writeTo(output);
    }

    /**
     * Mutable counterpart of the message; setters and parsing mark fields in bitField0_, and build
     * or buildPartial copies them into a new ConnectionInfo2.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ConnectionInfoOrBuilder {
        /**
         * Bit 1 marks address, bit 2 ip and bit 4 connection id as set.
         */
        private int bitField0_;

        private long connectionId_;

        private Object address_ = "";

        private Object ip_ = "";

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        private Builder() {
            super();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ConnectionProto.connectionInfoDescriptor;
        }

        /**
         * Copies only fields whose bit is set; for example bits 0b101 copy address and id while ip
         * stays empty.
         */
        private void buildPartial0(ConnectionInfo2 result) {
            int fromBits = this.bitField0_;
            if ((fromBits & 1) != 0) {
                result.address_ = this.address_;
            }
            if ((fromBits & 2) != 0) {
                result.ip_ = this.ip_;
            }
            if ((fromBits & 4) != 0) {
                result.connectionId_ = this.connectionId_;
            }
        }

        public Builder clearAddress() {
            this.address_ = getDefaultInstance().getAddress();
            // -2 is every bit except bit 1, so only address's set-mark is cleared.
            this.bitField0_ &= -2;
            this.onChanged();
            return this;
        }

        public Builder clearConnectionId() {
            // -5 clears only bit 4, the connection id's mark.
            this.bitField0_ &= -5;
            this.connectionId_ = 0;
            this.onChanged();
            return this;
        }

        public Builder clearIp() {
            this.ip_ = getDefaultInstance().getIp();
            // -3 clears only bit 2, the ip's mark.
            this.bitField0_ &= -3;
            this.onChanged();
            return this;
        }

        /**
         * Same caching as the message's getters, but on the builder's own field, which is not
         * volatile.
         */
        public String getAddress() {
            Object ref = this.address_;
            if (!(ref instanceof String)) {
                String s = ((ByteString) ref).toStringUtf8();
                this.address_ = s;
                return s;
            }
            return (String) ref;
        }

        public ByteString getAddressBytes() {
            Object ref = this.address_;
            if ((ref instanceof String)) {
                ref = ByteString.copyFromUtf8((String) ref);
                this.address_ = ref;
            }
            return (ByteString) ref;
        }

        public long getConnectionId() {
            return this.connectionId_;
        }

        public FieldAccessorTable internalGetFieldAccessorTable() {
            return ConnectionProto.connectionInfoFieldAccessorTable.ensureFieldAccessorsInitialized(
                    ConnectionInfo2.class,
                    Builder.class);
        }

        public String getIp() {
            Object ref = this.ip_;
            if (!(ref instanceof String)) {
                String s = ((ByteString) ref).toStringUtf8();
                this.ip_ = s;
                return s;
            }
            return (String) ref;
        }

        public ByteString getIpBytes() {
            Object ref = this.ip_;
            if ((ref instanceof String)) {
                ref = ByteString.copyFromUtf8((String) ref);
                this.ip_ = ref;
            }
            return (ByteString) ref;
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * Null is rejected with NullPointerException; marking bit 1 makes buildPartial copy the
         * value even when it is empty.
         */
        public Builder setAddress(String value) {
            if (value != null) {
                this.address_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * checkByteStringIsUtf8 throws IllegalArgumentException for bytes that are not valid
         * UTF-8, so the field never holds undecodable text.
         */
        public Builder setAddressBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.address_ = value;
                this.bitField0_ |= 1;
                this.onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        /**
         * Unlike the string setters there is no null case; zero is accepted and still marked as
         * set.
         */
        public Builder setConnectionId(long value) {
            this.connectionId_ = value;
            this.bitField0_ |= 4;
            this.onChanged();
            return this;
        }

        public Builder setIp(String value) {
            if (value != null) {
                this.ip_ = value;
                this.bitField0_ |= 2;
                this.onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder setIpBytes(ByteString value) {
            if (value != null) {
                AbstractMessageLite.checkByteStringIsUtf8(value);
                this.ip_ = value;
                this.bitField0_ |= 2;
                this.onChanged();
                return this;
            }
            throw new NullPointerException();
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return super.addRepeatedField(field, value);
        }

        /**
         * Because the message's isInitialized always returns true, the exception branch is not
         * reached with the shown code.
         */
        public ConnectionInfo2 build() {
            ConnectionInfo2 result = this.buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
        }

        /**
         * Skips the copy when no bit is set, leaving the new message with empty strings and a zero
         * id.
         */
        public ConnectionInfo2 buildPartial() {
            ConnectionInfo2 result = new ConnectionInfo2(this);
            if (this.bitField0_ != 0) {
                this.buildPartial0(result);
            }

            // onBuilt tells the builder's parent, if any, that a message was built from it.
            this.onBuilt();
            return result;
        }

        public Builder clearField(Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        public ConnectionInfo2 getDefaultInstanceForType() {
            return ConnectionInfo2.getDefaultInstance();
        }

        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return super.setField(field, value);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return ConnectionProto.connectionInfoDescriptor;
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        /**
         * Resets the mask along with the values so a later buildPartial copies nothing stale.
         */
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.address_ = "";
            this.ip_ = "";
            this.connectionId_ = 0;
            return this;
        }

        public Builder clone() {
            return super.clone();
        }

        /**
         * Same-type messages take the field-by-field path; any other Message goes through the
         * reflective superclass merge.
         */
        public Builder mergeFrom(Message other) {
            if ((other instanceof ConnectionInfo2)) {
                return this.mergeFrom((ConnectionInfo2) other);
            }
            super.mergeFrom(other);
            return this;
        }

        /**
         * Only non-default values overwrite, so merging can never reset a field to empty or 0; a
         * message whose address is empty keeps this builder's address.
         */
        public Builder mergeFrom(ConnectionInfo2 other) {
            if (other == getDefaultInstance()) {
                return this;
            }
            if (!other.getAddress().isEmpty()) {
                // Shares the other message's stored form, String or ByteString, rather than
                // converting it.
                this.address_ = other.address_;
                this.bitField0_ |= 1;
                this.onChanged();
            }
            if (!other.getIp().isEmpty()) {
                this.ip_ = other.ip_;
                this.bitField0_ |= 2;
                this.onChanged();
            }
            // Goes through the setter so bit 4 and the change notice are handled the same as a
            // direct call.
            if (other.getConnectionId() != 0) {
                this.setConnectionId(other.getConnectionId());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
        }

        /**
         * Reads tags until end of input; a field seen twice keeps its last value, so merging
         * several encoded messages acts like merging them in order.
         */
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // Throws NullPointerException at once when the registry is null, before any input is
            // read.
            extensionRegistry.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Tag 0 marks the end of input; others are (field number << 3) | wire type.
                        int tag = input.readTag();
                        if (tag != 0) {
                            // 10 is field 1 with wire type 2 (length-delimited), 18 is field 2
                            // with type 2 and 24 is field 3 with type 0 (varint).
                            if (tag == 10) {
                                this.address_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                                continue;
                            }
                            if (tag == 18) {
                                this.ip_ = input.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                                continue;
                            }
                            if (tag == 24) {
                                this.connectionId_ = input.readInt64();
                                this.bitField0_ |= 4;
                                continue;
                            }
                            // Unrecognized tags are kept as unknown fields so they are written
                            // back out; a false result, such as at an end-group tag, ends the
                            // loop.
                            if (super.parseUnknownField(input, extensionRegistry, tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        // If the parse error only wraps an IOException, that IOException is thrown
                        // instead.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e) {
                    // Fields read before the failure stay in the builder, and the parent still
                    // learns it changed.
                    this.onChanged();
                    throw e;
                }
            }
            this.onChanged();
            return this;
        }
    }

    private static final ConnectionInfo2 DEFAULT_INSTANCE;

    private volatile Object ip_ = "";

    public static final int CONNECTIONID_FIELD_NUMBER = 3;

    private long connectionId_;

    public static final int IP_FIELD_NUMBER = 2;

    static {
        DEFAULT_INSTANCE = new ConnectionInfo2();
        // Created after DEFAULT_INSTANCE in the same static block; parsePartialFrom returns a
        // message even when required fields would be missing.
        PARSER = new AbstractParser<ConnectionInfo2>() {
            public final ConnectionInfo2 parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws
                    InvalidProtocolBufferException {
                Builder builder = ConnectionInfo2.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // Every failure path attaches the partly filled message, so callers can
                    // inspect what was read before the error.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Plain I/O failures are wrapped so this method only throws
                    // InvalidProtocolBufferException.
                    throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
                }

                return builder.buildPartial();
            }
        };
    }

    private static final long serialVersionUID = 0;
    private static final Parser<ConnectionInfo2> PARSER;
}
