/*
 * Carries a single boolean flag, away, as a protobuf message that can be parsed from and
 * serialized to the wire format. Instances are immutable and are created only through the nested
 * Builder. The Builder is set directly or merged from another message or a coded input stream,
 * then copies its marked fields into a new instance. Every static parseFrom variant delegates to
 * the shared PARSER, which drives a fresh Builder through mergeFrom and returns buildPartial.
 * Serialized size, hash code and the initialization check are computed once and cached on the
 * instance.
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
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/**
 * NfcAwayEvent协议
 */
public final class NfcAwayEvent extends GeneratedMessageV3 implements NfcAwayEventOrBuilder {
    /**
     * Shared empty message with away false. toBuilder compares against it by identity, so
     * newBuilder returns a blank Builder without running a merge.
     */
    private static final NfcAwayEvent DEFAULT_INSTANCE = new NfcAwayEvent();
    public static final int AWAY_FIELD_NUMBER = 1;
    /**
     * Parses by feeding the stream to a new Builder. On any failure the thrown exception carries
     * the fields read so far via buildPartial, so callers can inspect the partial message.
     */
    private static final Parser<NfcAwayEvent> PARSER = new AbstractParser<NfcAwayEvent>() {
        @Override
        public NfcAwayEvent parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            Builder builder = NfcAwayEvent.newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Uninitialized-message errors are converted to the same protocol exception type,
                // so callers only have to handle InvalidProtocolBufferException.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain read errors are wrapped the same way, again with the partial message
                // attached.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
    private static final long serialVersionUID = 0L;
    /**
     * Stays false unless the Builder had its set bit on when building. False is also the proto3
     * default and is never written to the wire.
     */
    private boolean away_ = false;
    /**
     * Cache for isInitialized: -1 means not yet checked, 1 means initialized.
     */
    private byte memoizedIsInitialized = -1;

    // Use NfcAwayEvent.newBuilder() to construct.
    private NfcAwayEvent(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    private NfcAwayEvent() {
    }

    public static NfcAwayEvent getDefaultInstance() {
        return NfcAwayEvent.DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return NfcDataProto.internal_static_NfcAwayEvent_descriptor;
    }

    public static NfcAwayEvent parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return NfcAwayEvent.PARSER.parseFrom(data);
    }

    public static NfcAwayEvent parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return NfcAwayEvent.PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcAwayEvent parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return NfcAwayEvent.PARSER.parseFrom(data);
    }

    public static NfcAwayEvent parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return NfcAwayEvent.PARSER.parseFrom(data, extensionRegistry);
    }

    public static NfcAwayEvent parseFrom(InputStream input) throws IOException {
        // Unlike the byte-based overloads, the stream variants go through parseWithIOException, so
        // a read failure surfaces as an IOException rather than an InvalidProtocolBufferException.
        return GeneratedMessageV3.parseWithIOException(NfcAwayEvent.PARSER, input);
    }

    public static NfcAwayEvent parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(NfcAwayEvent.PARSER, input, extensionRegistry);
    }

    public static NfcAwayEvent parseDelimitedFrom(InputStream input) throws IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can follow one another on one stream.
        return GeneratedMessageV3.parseDelimitedWithIOException(NfcAwayEvent.PARSER, input);
    }

    public static NfcAwayEvent parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(NfcAwayEvent.PARSER, input, extensionRegistry);
    }

    public static NfcAwayEvent parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(NfcAwayEvent.PARSER, input);
    }

    public static NfcAwayEvent parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(NfcAwayEvent.PARSER, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return NfcAwayEvent.DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(NfcAwayEvent prototype) {
        // Starts from a blank Builder and merges the prototype, so only a true away and any
        // unknown fields carry over.
        return NfcAwayEvent.DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static NfcAwayEvent parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return NfcAwayEvent.PARSER.parseFrom(data);
    }

    public static NfcAwayEvent parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return NfcAwayEvent.PARSER.parseFrom(data, extensionRegistry);
    }

    public static Parser<NfcAwayEvent> parser() {
        return NfcAwayEvent.PARSER;
    }

    @Override
    public NfcAwayEvent getDefaultInstanceForType() {
        return NfcAwayEvent.DEFAULT_INSTANCE;
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflection accessors for this class and its Builder on first use. The
        // descriptor comes from the NfcDataProto holder.
        return NfcDataProto.internal_static_NfcAwayEvent_fieldAccessorTable.ensureFieldAccessorsInitialized(NfcAwayEvent.class, NfcAwayEvent.Builder.class);
    }

    /**
     * bool away = 1;
     *
     * @return The away.
     */
    @Override
    public boolean getAway() {
        return away_;
    }

    @Override
    public final boolean isInitialized() {
        // This message has no required fields, so the first call stores 1 and every later call
        // returns true straight from the cache.
        byte memoizedIsInitialized = this.memoizedIsInitialized;
        if (memoizedIsInitialized == 1) {
            return true;
        }
        if (memoizedIsInitialized == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Field 1 is skipped when false. A true value goes out as tag 8, that is (1 << 3) | varint
        // wire type 0, followed by byte 1, and unknown fields kept from parsing are written after
        // it.
        if (away_) {
            output.writeBool(1, away_);
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        // -1 marks the size as not yet computed. Caching is valid because a built message never
        // changes.
        if (memoizedSize != -1) {
            return memoizedSize;
        }

        memoizedSize = 0;
        if (away_) {
            // With away true this adds 2 bytes, one for the tag and one for the value. An instance
            // with no unknown fields therefore serializes to 2 bytes, or 0 bytes when away is
            // false.
            memoizedSize += CodedOutputStream.computeBoolSize(1, away_);
        }
        memoizedSize += getUnknownFields().getSerializedSize();
        this.memoizedSize = memoizedSize;
        return memoizedSize;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NfcAwayEvent)) {
            // Objects that are not an NfcAwayEvent go to the generic message comparison instead of
            // returning false directly.
            return super.equals(obj);
        }
        NfcAwayEvent other = (NfcAwayEvent) obj;

        if (getAway() != other.getAway()) {
            return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // 0 means not computed yet. If the mixed hash itself came out as 0, it would simply be
        // recomputed on each call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Mixes the descriptor, the field number, the boolean's hash and the unknown fields using
        // distinct prime multipliers. The field number is mixed in even when away is false.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + AWAY_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashBoolean(getAway());
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    protected Builder newBuilderForType(BuilderParent parent) {
        return new Builder(parent);
    }

    @Override
    protected Object newInstance(UnusedPrivateParameter unused) {
        return new NfcAwayEvent();
    }

    @Override
    public Parser<NfcAwayEvent> getParserForType() {
        return NfcAwayEvent.PARSER;
    }

    @Override
    public Builder toBuilder() {
        // Other instances are copied into a fresh Builder via mergeFrom, so later edits to the
        // Builder leave this message untouched.
        return this == NfcAwayEvent.DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * NfcAwayEvent协议
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements NfcAwayEventOrBuilder {
        /**
         * Bit 0x1 records that away was set by setAway or read from input. buildPartial copies
         * away into the result only when this bit is on.
         */
        private int bitField0_;

        private boolean away_;

        private Builder() {
        }

        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return NfcDataProto.internal_static_NfcAwayEvent_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return NfcDataProto.internal_static_NfcAwayEvent_fieldAccessorTable.ensureFieldAccessorsInitialized(NfcAwayEvent.class, NfcAwayEvent.Builder.class);
        }

        @Override
        public Builder clear() {
            super.clear();
            // Resets both the bit and the value, so the next build yields a message equal in
            // content to the default.
            bitField0_ = 0;
            away_ = false;
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return NfcDataProto.internal_static_NfcAwayEvent_descriptor;
        }

        @Override
        public NfcAwayEvent getDefaultInstanceForType() {
            return NfcAwayEvent.getDefaultInstance();
        }

        @Override
        public NfcAwayEvent build() {
            NfcAwayEvent result = buildPartial();
            // Follows the build contract of throwing on an uninitialized result. For this type,
            // isInitialized always reports true.
            if (!result.isInitialized()) {
                throw AbstractMessage.Builder.newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public NfcAwayEvent buildPartial() {
            NfcAwayEvent result = new NfcAwayEvent(this);
            // With no bits set, the copy is skipped and the result keeps away false from its field
            // initializer.
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartial0(NfcAwayEvent result) {
            int from_bitField0_ = bitField0_;
            if ((from_bitField0_ & 0x00000001) != 0) {
                result.away_ = away_;
            }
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
        public Builder mergeFrom(Message other) {
            if (other instanceof NfcAwayEvent) {
                return mergeFrom((NfcAwayEvent) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(NfcAwayEvent other) {
            // The identity check against the default instance makes merging an empty message a
            // no-op that does not even call onChanged.
            if (other == NfcAwayEvent.getDefaultInstance())
                return this;
            // Only a true value is copied, so a merge never resets away back to false. For
            // example, a builder holding true merged with a message holding false stays true.
            if (other.getAway() != false) {
                setAway(other.getAway());
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry fails fast with NullPointerException before any bytes are read.
            Objects.requireNonNull(extensionRegistry);
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        // Tag 0 means the end of the input or the end of the enclosing
                        // length-limited message.
                        case 0:
                            done = true;
                            break;
                        // Repeated occurrences of field 1 overwrite each other, so the last value
                        // on the wire wins.
                        case 8: {
                            away_ = input.readBool();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 8
                        default: {
                            // Unrecognized fields are kept in the unknown field set so that
                            // writeTo can emit them again. A false return signals an end-group tag
                            // and stops the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                throw e.unwrapIOException();
            } finally {
                // Runs on both success and failure, so a parent builder learns of any fields read
                // before an error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * bool away = 1;
         *
         * @return The away.
         */
        @Override
        public boolean getAway() {
            return away_;
        }

        /**
         * bool away = 1;
         *
         * @param value The away to set.
         * @return This builder for chaining.
         */
        public Builder setAway(boolean value) {

            away_ = value;
            // Setting false still marks the bit. The built message still serializes like an unset
            // one, because false is the default and is not written.
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * bool away = 1;
         *
         * @return This builder for chaining.
         */
        public Builder clearAway() {
            // Clears the set bit so that buildPartial skips copying the field.
            bitField0_ = (bitField0_ & ~0x00000001);
            away_ = false;
            onChanged();
            return this;
        }
    }
}
