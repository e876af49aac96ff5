/*
 * Defines an immutable protocol buffer message with two fields: an int32 msgType (field 1) and a
 * bytes payload data (field 2). Builder records which fields were assigned in bitField0_, and
 * buildPartial copies only those fields into a new instance, which otherwise keeps its defaults.
 * Each static parseFrom overload routes through PARSER, which fills a fresh Builder via
 * mergeFrom(CodedInputStream, ...) and attaches whatever it had read when parsing fails. Zero and
 * empty values are left out of the encoding, so a default-valued message serializes to no bytes
 * other than any preserved unknown fields.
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

public final class MessageEnvelope extends GeneratedMessageV3 implements DataMessageOrBuilder {
   private static final long serialVersionUID = 0L;
   public static final int MSGTYPE_FIELD_NUMBER = 1;
   private int msgType_ = 0;
   public static final int DATA_FIELD_NUMBER = 2;
   private ByteString data_;
   /**
    * Tri-state cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
    */
   private byte memoizedIsInitialized;
   private static final MessageEnvelope DEFAULT_INSTANCE = new MessageEnvelope();
   /**
    * Shared parser behind every parseFrom and parseDelimitedFrom overload, and returned by
    * parser() and getParserForType().
    */
   private static final Parser<MessageEnvelope> PARSER = new AbstractParser<MessageEnvelope>() {
      @Override
      public MessageEnvelope parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         Builder builder = MessageEnvelope.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // The partially filled message goes onto the exception, so a caller can see which
            // fields were read before the input broke off.
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            // Missing-required-field errors are turned into the same exception type, so callers
            // need to handle only InvalidProtocolBufferException.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         // buildPartial skips the initialization check, which cannot fail for this type because it
         // has no required fields.
         return builder.buildPartial();
      }
   };

   /**
    * Fields start at their defaults here; Builder.buildPartial0 then overwrites only the fields
    * whose presence bits are set.
    */
   private MessageEnvelope(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
      this.data_ = ByteString.EMPTY;
      this.memoizedIsInitialized = -1;
   }

   private MessageEnvelope() {
      this.data_ = ByteString.EMPTY;
      this.memoizedIsInitialized = -1;
      this.data_ = ByteString.EMPTY;
   }

   @Override
   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new MessageEnvelope();
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return ShareNfcScpProto.wrapDataDescriptor;
   }

   @Override
   public FieldAccessorTable internalGetFieldAccessorTable() {
      return ShareNfcScpProto.wrapDataAccessorTable.ensureFieldAccessorsInitialized(MessageEnvelope.class, Builder.class);
   }

   @Override
   public int getMsgType() {
      return this.msgType_;
   }

   @Override
   public ByteString getData() {
      return this.data_;
   }

   @Override
   public final boolean isInitialized() {
      // With no required fields, the unknown state always resolves to true, and that result is
      // cached for later calls.
      byte isInitialized = this.memoizedIsInitialized;
      if (isInitialized == 1) {
         return true;
      } else if (isInitialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // A msgType of 0 is not written. For example, msgType 5 is encoded as tag byte 8 followed by
      // varint 5, two bytes in all, while a negative value takes a ten-byte sign-extended varint.
      if (this.msgType_ != 0) {
         output.writeInt32(1, this.msgType_);
      }

      // Empty data is left out. Otherwise it is written as tag byte 18, a varint length, and then
      // the raw bytes.
      if (!this.data_.isEmpty()) {
         output.writeBytes(2, this.data_);
      }

      // Unknown fields captured during parsing are written back, so a round trip keeps fields this
      // type does not declare.
      this.getUnknownFields().writeTo(output);
   }

   @Override
   public int getSerializedSize() {
      // memoizedSize is -1 until it is first computed. Because the message is immutable, the size
      // is computed once. For example, msgType 5 with 3 data bytes gives 2 + (1 + 1 + 3) = 7.
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (this.msgType_ != 0) {
            size += CodedOutputStream.computeInt32Size(1, this.msgType_);
         }

         if (!this.data_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, this.data_);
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
      } else if (!(obj instanceof MessageEnvelope)) {
         // An object of another type falls back to the superclass comparison instead of being
         // rejected here.
         return super.equals(obj);
      } else {
         MessageEnvelope other = (MessageEnvelope)obj;
         if (this.getMsgType() != other.getMsgType()) {
            return false;
         } else if (!this.getData().equals(other.getData())) {
            return false;
         } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   @Override
   public int hashCode() {
      // A cached value of 0 counts as not computed, so a hash that really equals 0 is recomputed
      // on every call.
      int hash = this.memoizedHashCode;
      if (hash != 0) {
         return hash;
      } else {
         hash = 779;
         hash = hash + getDescriptor().hashCode();
         // Each field adds 37 times the running hash plus its field number, then 53 times that
         // plus the field's value hash, so equal values in different fields give different
         // results.
         int msgTypeHash = 53 * (37 * hash + 1) + this.getMsgType();
         hash = 29 * (53 * (37 * msgTypeHash + 2) + this.getData().hashCode());
         hash += this.getUnknownFields().hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public static MessageEnvelope parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static MessageEnvelope parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static MessageEnvelope parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static MessageEnvelope parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static MessageEnvelope parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static MessageEnvelope parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static MessageEnvelope parseFrom(InputStream input) throws IOException {
      // This helper passes stream read failures through as IOException rather than wrapping them
      // in a protocol exception.
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static MessageEnvelope parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public static MessageEnvelope parseDelimitedFrom(InputStream input) throws IOException {
      // Reads a varint length prefix first and then parses exactly that many bytes, so several
      // messages can be read one after another from one stream.
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static MessageEnvelope parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static MessageEnvelope parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static MessageEnvelope parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   @Override
   public Builder newBuilderForType() {
      return newBuilder();
   }

   public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   public static Builder newBuilder(MessageEnvelope prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   @Override
   public Builder toBuilder() {
      // Calling toBuilder on the default instance returns an empty Builder directly and skips a
      // merge that would change nothing.
      return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
   }

   @Override
   public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
   }

   public static MessageEnvelope getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<MessageEnvelope> parser() {
      return PARSER;
   }

   @Override
   public Parser<MessageEnvelope> getParserForType() {
      return PARSER;
   }

   @Override
   public MessageEnvelope getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DataMessageOrBuilder {
      /**
       * Presence bits: 1 means msgType was assigned and 2 means data was assigned. Only flagged
       * fields are copied into a built message.
       */
      private int bitField0_;
      private int msgType_;
      private ByteString data_;

      public static final Descriptors.Descriptor getDescriptor() {
         return ShareNfcScpProto.wrapDataDescriptor;
      }

      @Override
      public FieldAccessorTable internalGetFieldAccessorTable() {
         return ShareNfcScpProto.wrapDataAccessorTable.ensureFieldAccessorsInitialized(MessageEnvelope.class, Builder.class);
      }

      private Builder() {
         this.data_ = ByteString.EMPTY;
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.data_ = ByteString.EMPTY;
      }

      @Override
      public Builder clear() {
         super.clear();
         this.bitField0_ = 0;
         this.msgType_ = 0;
         this.data_ = ByteString.EMPTY;
         return this;
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
         return ShareNfcScpProto.wrapDataDescriptor;
      }

      @Override
      public MessageEnvelope getDefaultInstanceForType() {
         return MessageEnvelope.getDefaultInstance();
      }

      @Override
      public MessageEnvelope build() {
         MessageEnvelope result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      @Override
      public MessageEnvelope buildPartial() {
         MessageEnvelope result = new MessageEnvelope(this);
         // If no setter or parse step ran, the new message keeps all of its constructor defaults
         // and no copy is needed.
         if (this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         // onBuilt tells the base builder that a message was produced from its current state.
         this.onBuilt();
         return result;
      }

      private void buildPartial0(MessageEnvelope result) {
         int fromBitField0 = this.bitField0_;
         if ((fromBitField0 & 1) != 0) {
            result.msgType_ = this.msgType_;
         }

         if ((fromBitField0 & 2) != 0) {
            result.data_ = this.data_;
         }

      }

      @Override
      public Builder clone() {
         return super.clone();
      }

      @Override
      public Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      @Override
      public Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      @Override
      public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      @Override
      public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      @Override
      public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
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
      public Builder mergeFrom(Message other) {
         if (other instanceof MessageEnvelope) {
            return this.mergeFrom((MessageEnvelope)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      public Builder mergeFrom(MessageEnvelope other) {
         // Merging the shared default instance is a no-op, so it returns at once by identity.
         if (other == MessageEnvelope.getDefaultInstance()) {
            return this;
         } else {
            // Only non-default values overwrite. For example, if this builder holds msgType 7 and
            // other has 0, the builder keeps 7.
            if (other.getMsgType() != 0) {
               this.setMsgType(other.getMsgType());
            }

            // The test compares references with the shared empty constant, not contents, so any
            // data instance that is not that constant is copied.
            if (other.getData() != ByteString.EMPTY) {
               this.setData(other.getData());
            }

            // Unknown fields from the other message are combined with this builder's own unknown
            // fields; they do not replace them.
            this.mergeUnknownFields(other.getUnknownFields());
            // onChanged informs any parent builder that this nested builder's contents changed.
            this.onChanged();
            return this;
         }
      }

      @Override
      public final boolean isInitialized() {
         return true;
      }

      @Override
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected before any input is consumed.
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            boolean done = false;

            // Tags are read until readTag returns 0 at end of input, or until parseUnknownField
            // reports an end-group tag.
            while(!done) {
               boolean failed = false;

               try {
                  // failed is set to true before each read, so if anything throws, the finally
                  // block still sees a failed step.
                  failed = true;
                  int tag = input.readTag();
                  switch(tag) {
                  case 0:
                     done = true;
                     failed = false;
                     break;
                  // field 1 (msgType), varint
                  case 8:
                     // If the field appears more than once, the last value read wins.
                     this.msgType_ = input.readInt32();
                     this.bitField0_ |= 1;
                     failed = false;
                     break;
                  // field 2 (data), length-delimited
                  case 18:
                     // Tag 18 is field number 2 shifted left by 3 with wire type 2, so the bytes
                     // are read after their varint length.
                     this.data_ = input.readBytes();
                     this.bitField0_ |= 2;
                     failed = false;
                     break;
                  default:
                     // Unrecognized tags are kept in this builder's unknown field set instead of
                     // being discarded.
                     if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                     }

                     failed = false;
                  }
               } catch (InvalidProtocolBufferException e) {
                  // When the parse exception wraps an underlying stream IOException, that
                  // IOException is rethrown in its place.
                  throw e.unwrapIOException();
               } finally {
                  // Values merged before a failure stay in the builder, and the parent builder is
                  // still notified of the change.
                  if (failed) {
                     this.onChanged();
                  }

               }
            }

            this.onChanged();
            return this;
         }
      }

      @Override
      public int getMsgType() {
         return this.msgType_;
      }

      public Builder setMsgType(int value) {
         // Setting 0 still sets the presence bit, so buildPartial copies the explicit 0 into the
         // message.
         this.msgType_ = value;
         this.bitField0_ |= 1;
         this.onChanged();
         return this;
      }

      public Builder clearMsgType() {
         // -2 is the bitwise complement of 1, so only the msgType presence bit is cleared.
         this.bitField0_ &= -2;
         this.msgType_ = 0;
         this.onChanged();
         return this;
      }

      @Override
      public ByteString getData() {
         return this.data_;
      }

      public Builder setData(ByteString value) {
         // Null is rejected here, so data_ is never null in either the builder or the built
         // message.
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.data_ = value;
            this.bitField0_ |= 2;
            this.onChanged();
            return this;
         }
      }

      public Builder clearData() {
         // -3 is the bitwise complement of 2, so only the data presence bit is cleared before
         // data_ is reset to the default instance's value.
         this.bitField0_ &= -3;
         this.data_ = MessageEnvelope.getDefaultInstance().getData();
         this.onChanged();
         return this;
      }
   }
}
