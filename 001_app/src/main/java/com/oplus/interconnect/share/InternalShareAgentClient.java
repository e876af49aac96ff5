/*
 * Holds one immutable protobuf message that describes a share agent client in four fields: an
 * agent id, a package string, an int pid and an app name, numbered 1 to 4 on the wire. Bytes come
 * in through PARSER, which fills a Builder with its tag loop and then builds the message. Callers
 * can instead set fields on a Builder and call build. writeTo turns the message back into bytes
 * and skips empty strings and a zero pid, so getSerializedSize must count exactly what writeTo
 * emits. Each string field holds either a String or a UTF-8 ByteString, and a getter swaps it to
 * whichever form was last asked for.
 */
package com.oplus.interconnect.share;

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

public final class InternalShareAgentClient extends GeneratedMessageV3 implements InternalShareAgentClientOrBuilder {
    /**
     * Shared instance with every field at its default. newBuilder starts from it, and
     * mergeFrom(InternalShareAgentClient) returns at once when handed this exact object.
     */
    private static final InternalShareAgentClient DEFAULT_INSTANCE = new InternalShareAgentClient();
    /**
     * Field numbers match the tags read in Builder.mergeFrom, where a tag is the field number
     * times 8 plus the wire type. agentId 1 gives 10, pkg 2 gives 18, pid 3 as a varint gives 24,
     * and appName 4 gives 34.
     */
    public static final int AGENTID_FIELD_NUMBER = 1;
    public static final int APPNAME_FIELD_NUMBER = 4;
    /**
     * Parses by merging into a fresh Builder and returning buildPartial, so no initialization
     * check runs here. Whatever the error, the fields read before it are attached to the thrown
     * exception as the unfinished message.
     */
    private static final Parser<InternalShareAgentClient> PARSER = new AbstractParser<InternalShareAgentClient>() {
        @Override
        public InternalShareAgentClient parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = InternalShareAgentClient.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e2) {
                // Converted so that every failure leaves this method as the
                // InvalidProtocolBufferException it declares.
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e3) {
                // Plain read errors from the stream are wrapped the same way, with the partial
                // message attached.
                throw new InvalidProtocolBufferException(e3).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    public static final int PID_FIELD_NUMBER = 3;
    public static final int PKG_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    /**
     * Each string field holds a String or a ByteString. The field is volatile so that a value one
     * thread converts and caches in a getter is visible to other threads.
     */
    private volatile Object agentId_ = "";
    private volatile Object appName_ = "";
    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    private int pid_ = 0;
    private volatile Object pkg_ = "";

    /**
     * Used by Builder.buildPartial. Fields start at their initializer defaults, and buildPartial0
     * then copies the ones the builder marked as set.
     */
    private InternalShareAgentClient(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Builds DEFAULT_INSTANCE and the blank instances that newInstance returns.
     */
    private InternalShareAgentClient() {
        this.memoizedIsInitialized = -1;
        this.agentId_ = "";
        this.pkg_ = "";
        this.pid_ = 0;
        this.appName_ = "";
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new InternalShareAgentClient();
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return Share.internal_static_com_oplus_interconnect_share_InternalShareAgentClient_descriptor;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the descriptor held by the Share class to this
        // class and to Builder, for reflective field access.
        return Share.internal_static_com_oplus_interconnect_share_InternalShareAgentClient_fieldAccessorTable.ensureFieldAccessorsInitialized(InternalShareAgentClient.class, Builder.class);
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public String getAgentId() {
        // Lazy decode: a ByteString read off the wire is turned into a String once and cached. For
        // example, after parsing, the first call decodes the bytes and the second call takes the
        // String branch.
        Object ref = this.agentId_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.agentId_ = s;
        return s;
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public ByteString getAgentIdBytes() {
        // Reverse of getAgentId: a String is encoded to UTF-8 once and stored, so the field ends
        // up in whichever form was last requested. Both forms carry the same text.
        Object ref = this.agentId_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.agentId_ = b;
        return b;
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public String getPkg() {
        // Same decode-and-cache pattern as getAgentId.
        Object ref = this.pkg_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.pkg_ = s;
        return s;
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public ByteString getPkgBytes() {
        // Same encode-and-cache pattern as getAgentIdBytes.
        Object ref = this.pkg_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.pkg_ = b;
        return b;
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public int getPid() {
        // Zero means both "unset" and "pid 0"; the two cannot be told apart.
        return this.pid_;
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public String getAppName() {
        // Same decode-and-cache pattern as getAgentId.
        Object ref = this.appName_;
        if (ref instanceof String) {
            return (String) ref;
        }
        String s = ((ByteString) ref).toStringUtf8();
        this.appName_ = s;
        return s;
    }

    @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
    public ByteString getAppNameBytes() {
        // Same encode-and-cache pattern as getAgentIdBytes.
        Object ref = this.appName_;
        if (!(ref instanceof String)) {
            return (ByteString) ref;
        }
        ByteString b = ByteString.copyFromUtf8((String) ref);
        this.appName_ = b;
        return b;
    }

    @Override
    public final boolean isInitialized() {
        // No field is checked, so the first call stores 1 and returns true, and later calls return
        // the cached value.
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = (byte) 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fields are written in field-number order, and a field at its default (empty string or
        // pid 0) is left out entirely. A default message therefore encodes to nothing but its
        // unknown fields.
        if (!GeneratedMessageV3.isStringEmpty(this.agentId_)) {
            GeneratedMessageV3.writeString(output, 1, this.agentId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.pkg_)) {
            GeneratedMessageV3.writeString(output, 2, this.pkg_);
        }
        int i = this.pid_;
        if (i != 0) {
            // For example, pid 1234 writes tag 24 and then the varint of 1234. A negative pid
            // takes ten bytes because writeInt32 sign-extends it.
            output.writeInt32(3, i);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.appName_)) {
            GeneratedMessageV3.writeString(output, 4, this.appName_);
        }
        // Unknown fields kept from parsing are written last, so fields this class does not know
        // about still round-trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means not yet computed. The cache stays valid because the message
        // has no setters.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int size2 = 0;
        // Must apply the same skip rules as writeTo. Otherwise the size used by length-delimited
        // writers would disagree with the bytes actually written.
        if (!GeneratedMessageV3.isStringEmpty(this.agentId_)) {
            size2 = 0 + GeneratedMessageV3.computeStringSize(1, this.agentId_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.pkg_)) {
            size2 += GeneratedMessageV3.computeStringSize(2, this.pkg_);
        }
        int i = this.pid_;
        if (i != 0) {
            size2 += CodedOutputStream.computeInt32Size(3, i);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.appName_)) {
            size2 += GeneratedMessageV3.computeStringSize(4, this.appName_);
        }
        int size3 = size2 + getUnknownFields().getSerializedSize();
        this.memoizedSize = size3;
        return size3;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares decoded String values, so a String-backed field and a ByteString-backed field
        // with the same text are equal. Objects of any other type fall through to the superclass
        // comparison.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof InternalShareAgentClient)) {
            return super.equals(obj);
        }
        InternalShareAgentClient other = (InternalShareAgentClient) obj;
        return getAgentId().equals(other.getAgentId()) && getPkg().equals(other.getPkg()) && getPid() == other.getPid() && getAppName().equals(other.getAppName()) && getUnknownFields().equals(other.getUnknownFields());
    }

    @Override
    public int hashCode() {
        // 0 marks a hash that has not been computed yet; the result is cached in memoizedHashCode.
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        // The hash starts at 779 plus the descriptor hash. For each field the running hash is
        // multiplied by 37 and given the field number, then multiplied by 53 and given the value's
        // hash. pid adds its raw int, and unknown fields close with a factor of 29. These are the
        // same values equals compares, so equal messages hash alike.
        int hash = ((((((((((((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getAgentId().hashCode()) * 37) + 2) * 53) + getPkg().hashCode()) * 37) + 3) * 53) + getPid()) * 37) + 4;
        int hashCode = (((hash * 53) + getAppName().hashCode()) * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    /**
     * Every parseFrom overload delegates to PARSER. The byte-source forms throw
     * InvalidProtocolBufferException on malformed input.
     */
    public static InternalShareAgentClient parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InternalShareAgentClient parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InternalShareAgentClient parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static InternalShareAgentClient parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Stream forms go through parseWithIOException, so a failed read reaches the caller as the
     * IOException itself rather than as a wrapped protocol error.
     */
    public static InternalShareAgentClient parseFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static InternalShareAgentClient parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix and then exactly that many bytes, which lets several messages
     * share one stream.
     */
    public static InternalShareAgentClient parseDelimitedFrom(InputStream input) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static InternalShareAgentClient parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static InternalShareAgentClient parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static InternalShareAgentClient parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Returns a fresh Builder with every field empty.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(InternalShareAgentClient prototype) {
        // Copies only the prototype's non-default fields, following the rules of
        // Builder.mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge.
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        // Returns a builder owned by a parent builder; its onChanged calls notify that parent.
        return new Builder(parent);
    }

    /**
     * Mutable counterpart of the message. Its fields accept the same String-or-ByteString forms,
     * and build or buildPartial snapshots them into a new message.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements InternalShareAgentClientOrBuilder {
        private Object agentId_;
        private Object appName_;
        /**
         * Set bits record which fields were assigned since the last clear: 1 is agentId, 2 is pkg,
         * 4 is pid and 8 is appName. buildPartial0 copies only those fields.
         */
        private int bitField0_;
        private int pid_;
        private Object pkg_;

        public static final Descriptors.Descriptor getDescriptor() {
            return Share.internal_static_com_oplus_interconnect_share_InternalShareAgentClient_descriptor;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return Share.internal_static_com_oplus_interconnect_share_InternalShareAgentClient_fieldAccessorTable.ensureFieldAccessorsInitialized(InternalShareAgentClient.class, Builder.class);
        }

        private Builder() {
            this.agentId_ = "";
            this.pkg_ = "";
            this.appName_ = "";
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            this.agentId_ = "";
            this.pkg_ = "";
            this.appName_ = "";
        }

        @Override
        public Builder clear() {
            // Resets the superclass state as well as all four fields and every set bit.
            super.clear();
            this.bitField0_ = 0;
            this.agentId_ = "";
            this.pkg_ = "";
            this.pid_ = 0;
            this.appName_ = "";
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return Share.internal_static_com_oplus_interconnect_share_InternalShareAgentClient_descriptor;
        }

        @Override
        public InternalShareAgentClient getDefaultInstanceForType() {
            return InternalShareAgentClient.getDefaultInstance();
        }

        @Override
        public InternalShareAgentClient build() {
            // Differs from buildPartial only by the isInitialized check. No field is checked, so
            // the check passes.
            InternalShareAgentClient result = buildPartial();
            if (result.isInitialized()) {
                return result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException((Message) result);
        }

        @Override
        public InternalShareAgentClient buildPartial() {
            InternalShareAgentClient result = new InternalShareAgentClient(this);
            // When no bits are set, the new message keeps all its defaults and the copy is
            // skipped. For example, a builder where only setPid(7) ran has bitField0_ equal to 4,
            // so only pid_ is copied.
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(InternalShareAgentClient result) {
            int from_bitField0_ = this.bitField0_;
            if ((from_bitField0_ & 1) != 0) {
                // The String or ByteString reference is shared as is; both types are immutable.
                result.agentId_ = this.agentId_;
            }
            if ((from_bitField0_ & 2) != 0) {
                result.pkg_ = this.pkg_;
            }
            if ((from_bitField0_ & 4) != 0) {
                result.pid_ = this.pid_;
            }
            if ((from_bitField0_ & 8) != 0) {
                result.appName_ = this.appName_;
            }
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.setField(field, value);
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
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder) super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder) super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            // Messages of this type take the typed path below. Any other Message is merged field
            // by field through reflection in the superclass.
            if (other instanceof InternalShareAgentClient) {
                return mergeFrom((InternalShareAgentClient) other);
            }
            super.mergeFrom(other);
            return this;
        }

        public Builder mergeFrom(InternalShareAgentClient other) {
            // Non-default fields overwrite and default ones are skipped, so a merge can never
            // reset a field to empty or zero. For example, a builder with pid 5 merged with a
            // message of pid 0 keeps 5; merged with pid 9 it becomes 9.
            if (other == InternalShareAgentClient.getDefaultInstance()) {
                return this;
            }
            if (!other.getAgentId().isEmpty()) {
                // The isEmpty test above already decoded the value, so the reference copied here
                // is the cached String.
                this.agentId_ = other.agentId_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!other.getPkg().isEmpty()) {
                this.pkg_ = other.pkg_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (other.getPid() != 0) {
                // Goes through setPid, which sets bit 4 and notifies the parent.
                setPid(other.getPid());
            }
            if (!other.getAppName().isEmpty()) {
                this.appName_ = other.appName_;
                this.bitField0_ |= 8;
                onChanged();
            }
            // Unknown fields from both sides are combined rather than replaced.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // Null check: a null registry throws NullPointerException before any bytes are read.
            extensionRegistry.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // Tag 0 signals the end of input. Each known tag overwrites its field and
                        // sets its bit, so a field that appears more than once in the stream keeps
                        // its last value.
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else if (tag == 10) {
                            // readStringRequireUtf8 throws InvalidProtocolBufferException on
                            // malformed UTF-8, and the fields merged before it stay in the
                            // builder.
                            this.agentId_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 1;
                        } else if (tag == 18) {
                            this.pkg_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 2;
                        } else if (tag == 24) {
                            // Read as a varint, keeping the low 32 bits.
                            this.pid_ = input.readInt32();
                            this.bitField0_ |= 4;
                        } else if (tag != 34) {
                            // Unrecognized tags are stored as unknown fields. A false return, as
                            // for an end-group tag, ends the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                        } else {
                            this.appName_ = input.readStringRequireUtf8();
                            this.bitField0_ |= 8;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Unwraps a wrapped stream error so the caller sees the original
                        // IOException.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    // The parent is notified even on failure, because the fields read before the
                    // error remain in the builder.
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public String getAgentId() {
            Object ref = this.agentId_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.agentId_ = s;
            return s;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public ByteString getAgentIdBytes() {
            // Same encode-and-cache pattern as the message's getter, with the branches in the
            // opposite order.
            Object ref = this.agentId_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.agentId_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public Builder setAgentId(String value) {
            // Rejects null with NullPointerException. An empty string is accepted and sets the
            // bit, but writeTo still leaves it out.
            value.getClass();
            this.agentId_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder clearAgentId() {
            this.agentId_ = InternalShareAgentClient.getDefaultInstance().getAgentId();
            // -2 is ~1, so this clears only the agentId bit. -3, -5 and -9 do the same below for
            // bits 2, 4 and 8.
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        public Builder setAgentIdBytes(ByteString value) {
            value.getClass();
            // Throws IllegalArgumentException when the bytes are not valid UTF-8, which keeps the
            // field decodable by getAgentId.
            InternalShareAgentClient.checkByteStringIsUtf8(value);
            this.agentId_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public String getPkg() {
            Object ref = this.pkg_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.pkg_ = s;
            return s;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public ByteString getPkgBytes() {
            Object ref = this.pkg_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.pkg_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public Builder setPkg(String value) {
            value.getClass();
            this.pkg_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder clearPkg() {
            this.pkg_ = InternalShareAgentClient.getDefaultInstance().getPkg();
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        public Builder setPkgBytes(ByteString value) {
            value.getClass();
            // Same UTF-8 check as setAgentIdBytes.
            InternalShareAgentClient.checkByteStringIsUtf8(value);
            this.pkg_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public int getPid() {
            return this.pid_;
        }

        public Builder setPid(int value) {
            // 0 is accepted and sets the bit, but it serializes as absent.
            this.pid_ = value;
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public Builder clearPid() {
            // The cleared state matches the default, since an unset pid reads as 0.
            this.bitField0_ &= -5;
            this.pid_ = 0;
            onChanged();
            return this;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public String getAppName() {
            Object ref = this.appName_;
            if (ref instanceof String) {
                return (String) ref;
            }
            String s = ((ByteString) ref).toStringUtf8();
            this.appName_ = s;
            return s;
        }

        @Override // com.oplus.interconnect.share.InternalShareAgentClientOrBuilder
        public ByteString getAppNameBytes() {
            Object ref = this.appName_;
            if (ref instanceof String) {
                ByteString b = ByteString.copyFromUtf8((String) ref);
                this.appName_ = b;
                return b;
            }
            return (ByteString) ref;
        }

        public Builder setAppName(String value) {
            value.getClass();
            this.appName_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public Builder clearAppName() {
            this.appName_ = InternalShareAgentClient.getDefaultInstance().getAppName();
            this.bitField0_ &= -9;
            onChanged();
            return this;
        }

        public Builder setAppNameBytes(ByteString value) {
            value.getClass();
            // Same UTF-8 check as setAgentIdBytes.
            InternalShareAgentClient.checkByteStringIsUtf8(value);
            this.appName_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder) super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * The one shared all-default instance.
     */
    public static InternalShareAgentClient getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Returns the same PARSER as getParserForType, for static access.
     */
    public static Parser<InternalShareAgentClient> parser() {
        return PARSER;
    }

    @Override
    public Parser<InternalShareAgentClient> getParserForType() {
        return PARSER;
    }

    @Override
    public InternalShareAgentClient getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }
}
