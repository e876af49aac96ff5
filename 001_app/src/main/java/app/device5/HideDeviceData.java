/*
 * Holds two byte-string fields, a protocol device id (field 1) and an account hash (field 2), as
 * an immutable protobuf message with a mutable Builder. PARSER decodes bytes by feeding a fresh
 * Builder through mergeFrom(CodedInputStream). buildPartial then copies every field whose presence
 * bit is set into a new message. writeTo and getSerializedSize emit the same fields in the same
 * order. Empty fields are left off the wire, so an empty value and an absent one read back
 * identically; the message caches its size, hash and initialized state after the first call.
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

public final class HideDeviceData extends GeneratedMessageV3 implements HideDeviceDataOrBuilder {
   /**
    * These field numbers must agree with the literal numbers in writeTo, getSerializedSize and the
    * tags matched in Builder.mergeFrom; changing any of them breaks reading of already encoded
    * data.
    */
   public static final int ACCOUNTHASH_FIELD_NUMBER = 2;
   public static final int PROTOCOLDEVICEID_FIELD_NUMBER = 1;
   private static final long serialVersionUID = 0L;
   /**
    * Shared all-empty message; newBuilder starts from it, and toBuilder recognises it by identity
    * to skip a merge.
    */
   private static final HideDeviceData DEFAULT_INSTANCE = new HideDeviceData();
   private static final Parser<HideDeviceData> PARSER = new AbstractParser<HideDeviceData>() {
      // Every failure, including a plain IOException, is rethrown as
      // InvalidProtocolBufferException carrying the fields read so far, so callers can inspect the
      // partial message.
      public HideDeviceData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         Builder builder = HideDeviceData.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         // buildPartial is enough here because the message has no required fields to check.
         return builder.buildPartial();
      }
   };
   private ByteString accountHash_;
   /**
    * -1 means not yet computed; isInitialized replaces it with 1 on first call.
    */
   private byte memoizedIsInitialized;
   private ByteString protocolDeviceId_;

   /**
    * Fields start empty; Builder.buildPartial0 then overwrites only those whose presence bits are
    * set.
    */
   private HideDeviceData(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.protocolDeviceId_ = ByteString.EMPTY;
      this.accountHash_ = ByteString.EMPTY;
   }

   private HideDeviceData() {
      this.memoizedIsInitialized = -1;
      this.protocolDeviceId_ = ByteString.EMPTY;
      this.accountHash_ = ByteString.EMPTY;
   }

   public static HideDeviceData getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return NfcProto.u;
   }

   public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   public static Builder newBuilder(HideDeviceData prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   public static HideDeviceData parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static HideDeviceData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static HideDeviceData parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return (HideDeviceData)PARSER.parseFrom(data);
   }

   public static HideDeviceData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (HideDeviceData)PARSER.parseFrom(data, extensionRegistry);
   }

   public static HideDeviceData parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (HideDeviceData)PARSER.parseFrom(data);
   }

   public static HideDeviceData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (HideDeviceData)PARSER.parseFrom(data, extensionRegistry);
   }

   public static HideDeviceData parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static HideDeviceData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public static HideDeviceData parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static HideDeviceData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public static HideDeviceData parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (HideDeviceData)PARSER.parseFrom(data);
   }

   public static HideDeviceData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return (HideDeviceData)PARSER.parseFrom(data, extensionRegistry);
   }

   public static Parser<HideDeviceData> parser() {
      return PARSER;
   }

   /**
    * Two messages are equal when both byte fields match by content and their unknown fields match;
    * an object of any other type goes to the superclass comparison.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof HideDeviceData)) {
         return super.equals(obj);
      } else {
         HideDeviceData other = (HideDeviceData)obj;
         if (!this.getProtocolDeviceId().equals(other.getProtocolDeviceId())) {
            return false;
         } else if (!this.getAccountHash().equals(other.getAccountHash())) {
            return false;
         } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   public ByteString getAccountHash() {
      return this.accountHash_;
   }

   public HideDeviceData getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public Parser<HideDeviceData> getParserForType() {
      return PARSER;
   }

   public ByteString getProtocolDeviceId() {
      return this.protocolDeviceId_;
   }

   /**
    * The size is cached in memoizedSize, where -1 means not computed; the message is immutable, so
    * one computation holds. Each non-empty field costs a one-byte tag, a varint length and its
    * bytes, so a 4-byte device id with an empty hash gives 1 + 1 + 4 = 6 bytes, plus any unknown
    * fields.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         int fieldsSize;
         if (!this.protocolDeviceId_.isEmpty()) {
            fieldsSize = 0 + CodedOutputStream.computeBytesSize(1, this.protocolDeviceId_);
         } else {
            fieldsSize = 0;
         }

         size = fieldsSize;
         if (!this.accountHash_.isEmpty()) {
            size = fieldsSize + CodedOutputStream.computeBytesSize(2, this.accountHash_);
         }

         fieldsSize = size + this.getUnknownFields().getSerializedSize();
         this.memoizedSize = fieldsSize;
         return fieldsSize;
      }
   }

   /**
    * 0 marks an uncached hash, so a hash that works out to exactly 0 is recomputed on every call.
    * The mix folds in the descriptor, each field number (1, 2) and each field's content hash, so
    * messages that are equal under equals get equal hashes.
    */
   public int hashCode() {
      int hash = this.memoizedHashCode;
      if (hash != 0) {
         return hash;
      } else {
         int descriptorHash = this.getDescriptor().hashCode();
         int protocolDeviceIdHash = this.getProtocolDeviceId().hashCode();
         int accountHashHash = this.getAccountHash().hashCode();
         hash = this.getUnknownFields().hashCode();
         hash = (accountHashHash + ((protocolDeviceIdHash + ((descriptorHash + 779) * 37 + 1) * 53) * 37 + 2) * 53) * 29 + hash;
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return NfcProto.v.ensureFieldAccessorsInitialized(HideDeviceData.class, Builder.class);
   }

   /**
    * No field is required, so the first call stores 1 and every call returns true.
    */
   public final boolean isInitialized() {
      byte initialized = this.memoizedIsInitialized;
      if (initialized == 1) {
         return true;
      } else if (initialized == 0) {
         return false;
      } else {
         this.memoizedIsInitialized = (byte)1;
         return true;
      }
   }

   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new HideDeviceData();
   }

   public Builder newBuilderForType() {
      return newBuilder();
   }

   public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new Builder(parent);
   }

   /**
    * The default instance holds only empty fields, so a fresh Builder already matches it and no
    * merge is needed.
    */
   public Builder toBuilder() {
      Builder builder;
      if (this == DEFAULT_INSTANCE) {
         builder = new Builder();
      } else {
         builder = (new Builder()).mergeFrom(this);
      }

      return builder;
   }

   /**
    * Writes fields in ascending number order and skips empty ones, matching exactly what
    * getSerializedSize counts; unknown fields come last.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!this.protocolDeviceId_.isEmpty()) {
         output.writeBytes(1, this.protocolDeviceId_);
      }

      if (!this.accountHash_.isEmpty()) {
         output.writeBytes(2, this.accountHash_);
      }

      this.getUnknownFields().writeTo(output);
   }

   public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements HideDeviceDataOrBuilder {
      /**
       * Presence bits: 1 marks protocolDeviceId_ as set and 2 marks accountHash_; buildPartial
       * copies only flagged fields into the message.
       */
      private int bitField0_;
      private ByteString accountHash_;
      private ByteString protocolDeviceId_;

      private Builder() {
         this.protocolDeviceId_ = ByteString.EMPTY;
         this.accountHash_ = ByteString.EMPTY;
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.protocolDeviceId_ = ByteString.EMPTY;
         this.accountHash_ = ByteString.EMPTY;
      }

      /**
       * Unflagged fields keep the empty values that the message constructor assigned.
       */
      private void buildPartial0(HideDeviceData result) {
         int fromBitField0 = this.bitField0_;
         if ((fromBitField0 & 1) != 0) {
            result.protocolDeviceId_ = this.protocolDeviceId_;
         }

         if ((fromBitField0 & 2) != 0) {
            result.accountHash_ = this.accountHash_;
         }

      }

      public static final Descriptors.Descriptor getDescriptor() {
         return NfcProto.u;
      }

      public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return (Builder)super.addRepeatedField(field, value);
      }

      /**
       * Because the message's isInitialized always returns true, build yields the same result as
       * buildPartial and never throws here.
       */
      public HideDeviceData build() {
         HideDeviceData result = this.buildPartial();
         if (result.isInitialized()) {
            return result;
         } else {
            throw newUninitializedMessageException(result);
         }
      }

      public HideDeviceData buildPartial() {
         HideDeviceData result = new HideDeviceData(this);
         // With no bits set, the result already equals the defaults, so the copy step is skipped.
         if (this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      public Builder clear() {
         super.clear();
         this.bitField0_ = 0;
         this.protocolDeviceId_ = ByteString.EMPTY;
         this.accountHash_ = ByteString.EMPTY;
         return this;
      }

      public Builder clearAccountHash() {
         // -3 is ~2, which clears only the account hash presence bit; the value returns to the
         // default instance's empty bytes.
         this.bitField0_ &= -3;
         this.accountHash_ = HideDeviceData.getDefaultInstance().getAccountHash();
         this.onChanged();
         return this;
      }

      public Builder clearField(Descriptors.FieldDescriptor field) {
         return (Builder)super.clearField(field);
      }

      public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return (Builder)super.clearOneof(oneof);
      }

      public Builder clearProtocolDeviceId() {
         // -2 is ~1, which clears only the device id presence bit.
         this.bitField0_ &= -2;
         this.protocolDeviceId_ = HideDeviceData.getDefaultInstance().getProtocolDeviceId();
         this.onChanged();
         return this;
      }

      public Builder clone() {
         return (Builder)super.clone();
      }

      public ByteString getAccountHash() {
         return this.accountHash_;
      }

      public HideDeviceData getDefaultInstanceForType() {
         return HideDeviceData.getDefaultInstance();
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return NfcProto.u;
      }

      public ByteString getProtocolDeviceId() {
         return this.protocolDeviceId_;
      }

      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return NfcProto.v.ensureFieldAccessorsInitialized(HideDeviceData.class, Builder.class);
      }

      public final boolean isInitialized() {
         return true;
      }

      /**
       * Merging the default instance is a no-op. Otherwise each field of other that is not the
       * ByteString.EMPTY instance replaces this builder's value through its setter, which also
       * sets the presence bit. Unknown fields are merged rather than replaced.
       */
      public Builder mergeFrom(HideDeviceData other) {
         if (other == HideDeviceData.getDefaultInstance()) {
            return this;
         } else {
            ByteString protocolDeviceId = other.getProtocolDeviceId();
            ByteString empty = ByteString.EMPTY;
            // This is a reference comparison against the shared EMPTY instance, not a content
            // comparison.
            if (protocolDeviceId != empty) {
               this.setProtocolDeviceId(other.getProtocolDeviceId());
            }

            if (other.getAccountHash() != empty) {
               this.setAccountHash(other.getAccountHash());
            }

            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * A message of another type falls back to the superclass's descriptor-based merge.
       */
      public Builder mergeFrom(Message other) {
         if (other instanceof HideDeviceData) {
            return this.mergeFrom((HideDeviceData)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Reads tags until the stream ends or parseUnknownField returns false, as on an end-group
       * tag. A tag packs (number << 3) | wireType, so 10 is field 1 and 18 is field 2, both
       * length-delimited. A later occurrence of the same field overwrites the earlier one. Other
       * tags are kept as unknown fields, and a null registry throws NullPointerException.
       */
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         if (extensionRegistry != null) {
            boolean done = false;

            try {
               while(!done) {
                  int tag = input.readTag();
                  if (tag != 0) {
                     if (tag == 10) {
                        this.protocolDeviceId_ = input.readBytes();
                        this.bitField0_ |= 1;
                     } else if (tag == 18) {
                        this.accountHash_ = input.readBytes();
                        this.bitField0_ |= 2;
                     } else if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                        done = true;
                     }
                  } else {
                     // readTag returns 0 at the end of input.
                     done = true;
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // unwrapIOException rethrows the underlying IOException when the parse error wraps
               // one, so callers see the original I/O failure.
               throw e.unwrapIOException();
            } finally {
               // Runs even on failure, so the parent builder is notified of fields already stored
               // before the error.
               this.onChanged();
            }

            return this;
         } else {
            throw null;
         }
      }

      public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return (Builder)super.mergeUnknownFields(unknownFields);
      }

      /**
       * Null is rejected with a NullPointerException. An empty ByteString is accepted and still
       * sets the presence bit, though writeTo will omit it.
       */
      public Builder setAccountHash(ByteString value) {
         if (value != null) {
            this.accountHash_ = value;
            this.bitField0_ |= 2;
            this.onChanged();
            return this;
         } else {
            throw null;
         }
      }

      public Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return (Builder)super.setField(field, value);
      }

      /**
       * Follows the same rules as setAccountHash, using presence bit 1.
       */
      public Builder setProtocolDeviceId(ByteString value) {
         if (value != null) {
            this.protocolDeviceId_ = value;
            this.bitField0_ |= 1;
            this.onChanged();
            return this;
         } else {
            throw null;
         }
      }

      public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return (Builder)super.setRepeatedField(field, index, value);
      }

      public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return (Builder)super.setUnknownFields(unknownFields);
      }
   }
}
