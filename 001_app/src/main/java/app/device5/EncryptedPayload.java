/*
 * Defines a protobuf message with two byte-string fields, encryptedData (field 1) and iv (field
 * 2), along with its mutable builder and a shared parser. Incoming bytes go through the static
 * parseFrom overloads to PARSER, which fills a fresh builder with the builder's tag-reading
 * mergeFrom and then calls buildPartial to get an immutable message. Outgoing data goes through
 * writeTo and getSerializedSize, which skip empty fields, so a default message encodes as nothing
 * but its unknown fields. The builder records in a bit mask which fields were set, and only those
 * fields are copied into the message it builds.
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
 * Immutable once built: its fields are assigned only in constructors, by the builder's
 * buildPartial0, or through the protobuf runtime, and they stay non-null because every path starts
 * them at ByteString.EMPTY.
 */
public final class EncryptedPayload extends GeneratedMessageV3 implements EncryptedDataOrBuilder {
   /**
    * Field numbers match the tags read in the builder's mergeFrom, where the tag is (number << 3)
    * | 2 for length-delimited bytes: 10 for field 1 and 18 for field 2.
    */
   public static final int ENCRYPTEDDATA_FIELD_NUMBER = 1;
   public static final int IV_FIELD_NUMBER = 2;
   private static final long serialVersionUID = 0L;
   private ByteString encryptedData_;
   private ByteString iv_;
   /**
    * Holds -1 until isInitialized first runs, then 1; the shown code never stores any other value.
    */
   private byte memoizedIsInitialized;
   /**
    * Shared empty message; newBuilder clones it, and mergeFrom treats it as a no-op source.
    */
   private static final EncryptedPayload DEFAULT_INSTANCE = new EncryptedPayload();
   /**
    * Every parse path ends here; the result is built with buildPartial, so no initialization check
    * runs during parsing.
    */
   private static final Parser<EncryptedPayload> PARSER = new AbstractParser<EncryptedPayload>() {
      public EncryptedPayload parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         EncryptedPayloadBuilder builder = EncryptedPayload.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // Attaching the partial message lets a caller inspect the fields read before the
            // failure.
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            // Converts this exception into the single checked type parsers declare, so callers
            // catch one kind of error.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            // Plain stream I/O failures are wrapped the same way, again carrying whatever was
            // parsed so far.
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         return builder.buildPartial();
      }
   };

   /**
    * Fields start EMPTY here, and buildPartial0 then replaces only those the builder marked as
    * set.
    */
   private EncryptedPayload(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
      this.encryptedData_ = ByteString.EMPTY;
      this.iv_ = ByteString.EMPTY;
      this.memoizedIsInitialized = -1;
   }

   private EncryptedPayload() {
      this.encryptedData_ = ByteString.EMPTY;
      this.iv_ = ByteString.EMPTY;
      this.memoizedIsInitialized = -1;
      this.encryptedData_ = ByteString.EMPTY;
      this.iv_ = ByteString.EMPTY;
   }

   /**
    * Called by the protobuf runtime when it needs a fresh empty instance reflectively.
    */
   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new EncryptedPayload();
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return NfcProto.I;
   }

   public FieldAccessorTable internalGetFieldAccessorTable() {
      return NfcProto.J.ensureFieldAccessorsInitialized(EncryptedPayload.class, EncryptedPayloadBuilder.class);
   }

   public ByteString getEncryptedData() {
      return this.encryptedData_;
   }

   public ByteString getIv() {
      return this.iv_;
   }

   /**
    * No field is required, so the first call caches 1 and returns true; later calls read the
    * cache.
    */
   public final boolean isInitialized() {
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

   /**
    * Proto3-style presence: an empty ByteString is never written, so a reader sees it as the
    * default EMPTY value.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      if (!this.encryptedData_.isEmpty()) {
         output.writeBytes(1, this.encryptedData_);
      }

      if (!this.iv_.isEmpty()) {
         output.writeBytes(2, this.iv_);
      }

      // Unknown fields kept from parsing are re-emitted, so data this class does not model
      // survives a round trip.
      this.getUnknownFields().writeTo(output);
   }

   /**
    * memoizedSize of -1 means not yet computed; the result is cached because the message cannot
    * change. Example: a 16-byte iv with empty encryptedData gives 1 tag byte + 1 length byte + 16
    * = 18.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!this.encryptedData_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(1, this.encryptedData_);
         }

         if (!this.iv_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, this.iv_);
         }

         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares by content, including unknown fields; a non-EncryptedPayload argument is passed to
    * the superclass comparison.
    */
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof EncryptedPayload)) {
         return super.equals(obj);
      } else {
         EncryptedPayload other = (EncryptedPayload)obj;
         if (!this.getEncryptedData().equals(other.getEncryptedData())) {
            return false;
         } else if (!this.getIv().equals(other.getIv())) {
            return false;
         } else {
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   /**
    * Caches in memoizedHashCode, using 0 for not yet computed; mixing in each field number keeps
    * equal bytes in different fields from hashing alike.
    */
   public int hashCode() {
      int memoized = this.memoizedHashCode;
      if (memoized != 0) {
         return memoized;
      } else {
         memoized = 779;
         memoized = memoized + getDescriptor().hashCode();
         memoized = 37 * memoized + 1;
         memoized = 53 * memoized + this.getEncryptedData().hashCode();
         memoized = 37 * memoized + 2;
         memoized = 53 * memoized + this.getIv().hashCode();
         memoized = 29 * memoized + this.getUnknownFields().hashCode();
         this.memoizedHashCode = memoized;
         return memoized;
      }
   }

   public static EncryptedPayload parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static EncryptedPayload parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static EncryptedPayload parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static EncryptedPayload parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static EncryptedPayload parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static EncryptedPayload parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * InputStream overloads declare IOException, so stream failures reach the caller as IOException
    * rather than being wrapped.
    */
   public static EncryptedPayload parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static EncryptedPayload parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix first, so several messages can be read one after another from
    * the same stream.
    */
   public static EncryptedPayload parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static EncryptedPayload parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static EncryptedPayload parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static EncryptedPayload parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public EncryptedPayloadBuilder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from the default instance, so every field begins EMPTY with no bits set.
    */
   public static EncryptedPayloadBuilder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Copies the prototype's non-EMPTY fields and its unknown fields into a fresh builder.
    */
   public static EncryptedPayloadBuilder newBuilder(EncryptedPayload prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   /**
    * Skips merging when called on the default instance, since there would be nothing to copy.
    */
   public EncryptedPayloadBuilder toBuilder() {
      return this == DEFAULT_INSTANCE ? new EncryptedPayloadBuilder() : (new EncryptedPayloadBuilder()).mergeFrom(this);
   }

   /**
    * Builder tied to a parent so that edits notify the enclosing builder through onChanged.
    */
   public EncryptedPayloadBuilder newBuilderForType(BuilderParent parent) {
      EncryptedPayloadBuilder builder = new EncryptedPayloadBuilder(parent);
      return builder;
   }

   public static EncryptedPayload getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<EncryptedPayload> parser() {
      return PARSER;
   }

   public Parser<EncryptedPayload> getParserForType() {
      return PARSER;
   }

   public EncryptedPayload getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public static final class EncryptedPayloadBuilder extends GeneratedMessageV3.Builder<EncryptedPayloadBuilder> implements EncryptedDataOrBuilder {
      /**
       * Bit 1 marks encryptedData as set and bit 2 marks iv; buildPartial skips copying entirely
       * when both are clear.
       */
      private int bitField0;
      private ByteString encryptedData_;
      private ByteString iv_;

      public static final Descriptors.Descriptor getDescriptor() {
         return NfcProto.I;
      }

      public FieldAccessorTable internalGetFieldAccessorTable() {
         return NfcProto.J.ensureFieldAccessorsInitialized(EncryptedPayload.class, EncryptedPayloadBuilder.class);
      }

      private EncryptedPayloadBuilder() {
         this.encryptedData_ = ByteString.EMPTY;
         this.iv_ = ByteString.EMPTY;
      }

      private EncryptedPayloadBuilder(BuilderParent parent) {
         super(parent);
         this.encryptedData_ = ByteString.EMPTY;
         this.iv_ = ByteString.EMPTY;
      }

      /**
       * Resets the bits as well as the values, so a later build yields fields equal to the default
       * again.
       */
      public EncryptedPayloadBuilder clear() {
         super.clear();
         this.bitField0 = 0;
         this.encryptedData_ = ByteString.EMPTY;
         this.iv_ = ByteString.EMPTY;
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return NfcProto.I;
      }

      public EncryptedPayload getDefaultInstanceForType() {
         return EncryptedPayload.getDefaultInstance();
      }

      /**
       * Same as buildPartial plus the initialization check; throws an
       * UninitializedMessageException if the result reports itself uninitialized.
       */
      public EncryptedPayload build() {
         EncryptedPayload result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * Creates a new message each call, so the builder can be reused or changed afterwards
       * without affecting earlier results.
       */
      public EncryptedPayload buildPartial() {
         EncryptedPayload result = new EncryptedPayload(this);
         if (this.bitField0 != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      /**
       * Copies the values by reference; ByteString is immutable, so the builder and the message
       * can share them.
       */
      private void buildPartial0(EncryptedPayload result) {
         int from_bitField0 = this.bitField0;
         if ((from_bitField0 & 1) != 0) {
            result.encryptedData_ = this.encryptedData_;
         }

         if ((from_bitField0 & 2) != 0) {
            result.iv_ = this.iv_;
         }

      }

      public EncryptedPayloadBuilder clone() {
         return super.clone();
      }

      public EncryptedPayloadBuilder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      public EncryptedPayloadBuilder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      public EncryptedPayloadBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public EncryptedPayloadBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public EncryptedPayloadBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      /**
       * Uses the typed fast path for this message type and falls back to the reflective
       * descriptor-based merge for others.
       */
      public EncryptedPayloadBuilder mergeFrom(Message other) {
         if (other instanceof EncryptedPayload) {
            return this.mergeFrom((EncryptedPayload)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Overwrites a field only when the source value is not the shared EMPTY instance, then
       * merges unknown fields and notifies any parent.
       */
      public EncryptedPayloadBuilder mergeFrom(EncryptedPayload other) {
         if (other == EncryptedPayload.getDefaultInstance()) {
            return this;
         } else {
            if (other.getEncryptedData() != ByteString.EMPTY) {
               this.setEncryptedData(other.getEncryptedData());
            }

            if (other.getIv() != ByteString.EMPTY) {
               this.setIv(other.getIv());
            }

            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      public final boolean isInitialized() {
         return true;
      }

      /**
       * Reads tags until end of input (tag 0) or a group end-tag; for example, tag 10 = (1 << 3) |
       * 2 reads field 1 as bytes and tag 18 reads field 2. A repeated tag overwrites the earlier
       * value.
       */
      public EncryptedPayloadBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected up front, before any input is consumed.
         if (extensionRegistry == null) {
            throw new NullPointerException();
         } else {
            try {
               boolean done = false;

               while(!done) {
                  int tag = input.readTag();
                  switch (tag) {
                     case 0:
                        done = true;
                        break;
                     case 10:
                        this.encryptedData_ = input.readBytes();
                        this.bitField0 |= 1;
                        break;
                     case 18:
                        this.iv_ = input.readBytes();
                        this.bitField0 |= 2;
                        break;
                     default:
                        // Unrecognized tags are kept as unknown fields; a false return signals an
                        // end-group tag and stops the loop.
                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // Turns an exception that only wraps an IOException back into that IOException, so
               // callers see the underlying stream error.
               throw e.unwrapIOException();
            } finally {
               // Runs even when parsing fails, so a parent builder learns about fields already
               // applied before the error.
               this.onChanged();
            }

            return this;
         }
      }

      public ByteString getEncryptedData() {
         return this.encryptedData_;
      }

      /**
       * Null is rejected to keep the non-null invariant; an empty ByteString is accepted but still
       * sets the bit.
       */
      public EncryptedPayloadBuilder setEncryptedData(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.encryptedData_ = value;
            this.bitField0 |= 1;
            this.onChanged();
            return this;
         }
      }

      public EncryptedPayloadBuilder clearEncryptedData() {
         // Masking with -2 (~1) clears only bit 1, leaving iv's bit unchanged.
         this.bitField0 &= -2;
         this.encryptedData_ = EncryptedPayload.getDefaultInstance().getEncryptedData();
         this.onChanged();
         return this;
      }

      public ByteString getIv() {
         return this.iv_;
      }

      public EncryptedPayloadBuilder setIv(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.iv_ = value;
            this.bitField0 |= 2;
            this.onChanged();
            return this;
         }
      }

      public EncryptedPayloadBuilder clearIv() {
         // Masking with -3 (~2) clears only bit 2, leaving encryptedData's bit unchanged.
         this.bitField0 &= -3;
         this.iv_ = EncryptedPayload.getDefaultInstance().getIv();
         this.onChanged();
         return this;
      }

      public final EncryptedPayloadBuilder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      public final EncryptedPayloadBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }
   }
}
