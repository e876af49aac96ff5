/*
 * Holds a dialog as a protocol-buffer message with seven fields: two byte fields (app icon and
 * thumbnail), four text fields (title, description, positive and negative), and a string-to-string
 * extraData map, numbered 1 to 7 on the wire. Reading goes through the static PARSER, which feeds
 * an AppDialogBuilder through its tag loop in mergeFrom(CodedInputStream) and then calls
 * buildPartial. Writing goes through writeTo, whose field order and skipping of empty values match
 * getSerializedSize byte for byte. The builder records each assigned field as a bit in bitField0_,
 * and buildPartial0 copies only those fields into a fresh message, freezing the map so that
 * message and builder can share it. Text fields hold either a String or a UTF-8 ByteString and
 * convert lazily, caching the converted form.
 */
package app.card;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.MapFieldReflectionAccessor;
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

/**
 * Instances come only from the two private constructors: the no-argument one backs
 * DEFAULT_INSTANCE and newInstance, and the builder one backs AppDialogBuilder.buildPartial.
 */
public final class AppDialog extends GeneratedMessageV3 implements AlertDialogOrBuilder {

   /**
    * Each field number is combined with wire type 2 (length-delimited) to form the tag that
    * mergeFrom matches. For example, 1 gives 1 << 3 | 2 = 10, and 7 gives 58.
    */
   public static final int APPICON_FIELD_NUMBER = 1;
   public static final int DESCRIPTION_FIELD_NUMBER = 4;
   public static final int EXTRADATA_FIELD_NUMBER = 7;
   public static final int NEGATIVE_FIELD_NUMBER = 6;
   public static final int POSITIVE_FIELD_NUMBER = 5;
   public static final int THUMBNAIL_FIELD_NUMBER = 2;
   public static final int TITLE_FIELD_NUMBER = 3;

   /**
    * This is the shared empty message. newBuilder starts from it, toBuilder turns it into a blank
    * builder without copying, and the builder's typed mergeFrom returns at once when handed it.
    */
   private static final AppDialog DEFAULT_INSTANCE = new AppDialog();
   /**
    * Every static parseFrom and parseDelimitedFrom overload delegates here. It decodes into a new
    * builder and returns buildPartial, so no initialization check runs on parsed data.
    */
   private static final Parser<AppDialog> PARSER = new AbstractParser<AppDialog>() {
       @Override
       public final AppDialog parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
               throws InvalidProtocolBufferException {
           AppDialogBuilder builder = AppDialog.newBuilder();
           try {
               builder.mergeFrom(input, extensionRegistry);
           } catch (InvalidProtocolBufferException e) {
               // The fields decoded before the error are attached as the unfinished message, so a
               // caller catching the exception can still look at partial data.
               throw e.setUnfinishedMessage(builder.buildPartial());
           } catch (UninitializedMessageException e) {
               // This is turned into an InvalidProtocolBufferException so callers handle a single
               // exception type. It carries the partial message too.
               throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
           } catch (IOException e) {
               // Any other I/O failure is wrapped the same way and keeps the fields read so far.
               throw new InvalidProtocolBufferException(e)
                   .setUnfinishedMessage(builder.buildPartial());
           }
           return builder.buildPartial();
       }
   };

   private static final long serialVersionUID = 0L;
   /**
    * Byte fields use ByteString.EMPTY as their unset value; writeTo and getSerializedSize skip a
    * field while it is empty.
    */
   private ByteString appIcon_;
   /**
    * Text fields hold either a String or a UTF-8 ByteString, and the getters replace one form with
    * the other on demand. Volatile makes the replaced reference visible to other threads reading
    * the same message.
    */
   private volatile Object description_;
   /**
    * This stays null until a builder hands over a map. Readers go through internalGetExtraData,
    * which substitutes a shared empty map field.
    */
   private MapField<String, String> extraData_;
   private volatile Object negative_;
   private volatile Object positive_;
   private ByteString thumbnail_;
   private volatile Object title_;
   /**
    * Caches isInitialized: -1 means not yet computed, 1 means true and 0 means false.
    */
   private byte memoizedIsInitialized;

   /**
    * Puts every field at its empty value. Used for DEFAULT_INSTANCE and by newInstance.
    */
   private AppDialog() {
       this.thumbnail_ = this.appIcon_ = ByteString.EMPTY;
       this.title_ = "";
       this.description_ = "";
       this.positive_ = "";
       this.negative_ = "";
       this.memoizedIsInitialized = -1;
       this.appIcon_ = ByteString.EMPTY;
       this.thumbnail_ = ByteString.EMPTY;
       this.title_ = "";
       this.description_ = "";
       this.positive_ = "";
       this.negative_ = "";
   }

   /**
    * Starts with every field empty, and the superclass constructor takes the builder's unknown
    * fields. buildPartial0 then overwrites only the fields whose bits are set.
    */
   private AppDialog(Builder<?> builder) {
       super(builder);
       this.thumbnail_ = this.appIcon_ = ByteString.EMPTY;
       this.title_ = "";
       this.description_ = "";
       this.positive_ = "";
       this.negative_ = "";
       this.memoizedIsInitialized = -1;
   }

   public static AppDialog getDefaultInstance() {
       return DEFAULT_INSTANCE;
   }

   public static final Descriptors.Descriptor getDescriptor() {
       return InterconnectShareProto.sharedCardInternalDescriptor;
   }

   /**
    * Substitutes an empty map field for null, so equals, hashCode, size and write code never need
    * a null check.
    */
   private MapField<String, String> internalGetExtraData() {
       return this.extraData_ == null ? MapField.emptyMapField(ExtraDataEntryHolder.defaultEntry) : this.extraData_;
   }

   /**
    * toBuilder on the default instance returns a blank builder, so this skips a field-by-field
    * copy.
    */
   public static AppDialogBuilder newBuilder() {
       return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Reads a varint length prefix and then exactly that many bytes as one message, so several
    * messages can follow one another on one stream.
    */
   public static AppDialog parseDelimitedFrom(InputStream input) throws IOException {
       return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static AppDialog parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
       return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static AppDialog parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
       return PARSER.parseFrom(data);
   }

   public static AppDialog parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
       return PARSER.parseFrom(data, extensionRegistry);
   }

   public static Parser<AppDialog> parser() {
       return PARSER;
   }

   /**
    * Null keys throw NullPointerException instead of answering false, like the other map lookups
    * in this class.
    */
   @Override
   public boolean containsExtraData(String key) {
       if (key == null) {
           throw new NullPointerException("map key");
       } else {
           return this.internalGetExtraData().getMap().containsKey(key);
       }
   }

   /**
    * Compares the fields in field-number order, then the map and the unknown fields, and returns
    * false at the first mismatch. Text is compared through the String getters, so a stored
    * ByteString and an equal String count as the same value.
    */
   @Override
   public boolean equals(Object obj) {
       if (obj == this) {
           return true;
       } else if (!(obj instanceof AppDialog)) {
           // Objects of any other type are handed to the superclass comparison.
           return super.equals(obj);
       } else {
           AppDialog other = (AppDialog)obj;
           if (!this.getAppIcon().equals(other.getAppIcon())) {
               return false;
           } else if (!this.getThumbnail().equals(other.getThumbnail())) {
               return false;
           } else if (!this.getTitle().equals(other.getTitle())) {
               return false;
           } else if (!this.getDescription().equals(other.getDescription())) {
               return false;
           } else if (!this.getPositive().equals(other.getPositive())) {
               return false;
           } else if (!this.getNegative().equals(other.getNegative())) {
               return false;
           } else if (!this.internalGetExtraData().equals(other.internalGetExtraData())) {
               return false;
           } else {
               return !this.getUnknownFields().equals(other.getUnknownFields()) ? false : true;
           }
       }
   }

   @Override
   public ByteString getAppIcon() {
       return this.appIcon_;
   }

   /**
    * A stored ByteString is decoded once and the String is cached in its place. Later calls return
    * the String without decoding, until getDescriptionBytes swaps the bytes back in.
    */
   @Override
   public String getDescription() {
       Object ref = this.description_;
       if (ref instanceof String) {
           return (String)ref;
       } else {
           String value = ((ByteString)ref).toStringUtf8();
           this.description_ = value;
           return value;
       }
   }

   /**
    * The reverse of getDescription: a String is encoded to UTF-8 once and the bytes are cached in
    * the same field. Alternating between the two getters therefore converts on each switch.
    */
   @Override
   public ByteString getDescriptionBytes() {
       Object ref = this.description_;
       if (ref instanceof String) {
           ByteString bytes = ByteString.copyFromUtf8((String)ref);
           this.description_ = bytes;
           return bytes;
       } else {
           return (ByteString)ref;
       }
   }

   /**
    * Kept as an alias of getExtraDataMap and returns the same map view.
    */
   @Deprecated
   @Override
   public Map<String, String> getExtraData() {
       return this.getExtraDataMap();
   }

   @Override
   public int getExtraDataCount() {
       return this.internalGetExtraData().getMap().size();
   }

   @Override
   public Map<String, String> getExtraDataMap() {
       return this.internalGetExtraData().getMap();
   }

   /**
    * Returns the stored value if the key exists, otherwise defaultValue. For example, with map
    * {"a":"1"}, key "a" gives "1" and key "b" gives the default. The defaultValue itself may be
    * null.
    */
   @Override
   public String getExtraDataOrDefault(String key, String defaultValue) {
       if (key == null) {
           throw new NullPointerException("map key");
       } else {
           Map<String, String> map = this.internalGetExtraData().getMap();
           if (map.containsKey(key)) {
               defaultValue = map.get(key);
           }

           return defaultValue;
       }
   }

   /**
    * A missing key throws IllegalArgumentException with no message. Use getExtraDataOrDefault when
    * absence is expected.
    */
   @Override
   public String getExtraDataOrThrow(String key) {
       if (key == null) {
           throw new NullPointerException("map key");
       } else {
           Map<String, String> map = this.internalGetExtraData().getMap();
           if (map.containsKey(key)) {
               return map.get(key);
           } else {
               throw new IllegalArgumentException();
           }
       }
   }

   /**
    * Same lazy String/ByteString switch as getDescription, applied to negative_.
    */
   @Override
   public String getNegative() {
       Object ref = this.negative_;
       if (ref instanceof String) {
           return (String)ref;
       } else {
           String value = ((ByteString)ref).toStringUtf8();
           this.negative_ = value;
           return value;
       }
   }

   @Override
   public ByteString getNegativeBytes() {
       Object ref = this.negative_;
       if (ref instanceof String) {
           ByteString bytes = ByteString.copyFromUtf8((String)ref);
           this.negative_ = bytes;
           return bytes;
       } else {
           return (ByteString)ref;
       }
   }

   @Override
   public Parser<AppDialog> getParserForType() {
       return PARSER;
   }

   /**
    * Same lazy String/ByteString switch as getDescription, applied to positive_.
    */
   @Override
   public String getPositive() {
       Object ref = this.positive_;
       if (ref instanceof String) {
           return (String)ref;
       } else {
           String value = ((ByteString)ref).toStringUtf8();
           this.positive_ = value;
           return value;
       }
   }

   @Override
   public ByteString getPositiveBytes() {
       Object ref = this.positive_;
       if (ref instanceof String) {
           ByteString bytes = ByteString.copyFromUtf8((String)ref);
           this.positive_ = bytes;
           return bytes;
       } else {
           return (ByteString)ref;
       }
   }

   /**
    * The result is memoized in memoizedSize, where -1 means not yet computed. Each non-empty field
    * adds its tag, its length prefix and its payload, and empty fields add nothing, matching
    * writeTo. A message with all fields empty and no unknown fields therefore has size 0.
    */
   @Override
   public int getSerializedSize() {
       int size = this.memoizedSize;
       if (size != -1) {
           return size;
       } else {
           size = 0;
           if (!this.appIcon_.isEmpty()) {
               // For a 3-byte icon this adds 1 tag byte, 1 length byte and 3 payload bytes, which
               // is 5.
               size = 0 + CodedOutputStream.computeBytesSize(1, this.appIcon_);
           }

           // size and total take turns holding the running sum. Each step carries the previous sum
           // forward even when its field is skipped, so no field's contribution is lost.
           int total = size;
           if (!this.thumbnail_.isEmpty()) {
               total = size + CodedOutputStream.computeBytesSize(2, this.thumbnail_);
           }

           size = total;
           // isStringEmpty accepts either stored form, String or ByteString, so the size can be
           // computed without converting.
           if (!GeneratedMessageV3.isStringEmpty(this.title_)) {
               size = total + GeneratedMessageV3.computeStringSize(3, this.title_);
           }

           total = size;
           if (!GeneratedMessageV3.isStringEmpty(this.description_)) {
               total = size + GeneratedMessageV3.computeStringSize(4, this.description_);
           }

           size = total;
           if (!GeneratedMessageV3.isStringEmpty(this.positive_)) {
               size = total + GeneratedMessageV3.computeStringSize(5, this.positive_);
           }

           total = size;
           if (!GeneratedMessageV3.isStringEmpty(this.negative_)) {
               total = size + GeneratedMessageV3.computeStringSize(6, this.negative_);
           }

           // Each map entry counts as its own field-7 record: a nested message with the key and
           // the value, built from the same default entry that serializeStringMapTo uses when
           // writing.
           Iterator<Map.Entry<String, String>> iterator = this.internalGetExtraData().getMap().entrySet().iterator();

           while(true) {
               // On loop exit size equals total, which already includes every entry.
               size = total;
               if (!iterator.hasNext()) {
                   break;
               }

               Map.Entry<String, String> entry = iterator.next();
               size = CodedOutputStream.computeMessageSize(7, ExtraDataEntryHolder.defaultEntry.newBuilderForType().setKey(entry.getKey()).setValue(entry.getValue()).build());
               total += size;
           }

           // Unknown fields kept from parsing are counted too, because writeTo re-emits them.
           size = total + this.getUnknownFields().getSerializedSize();
           this.memoizedSize = size;
           return size;
       }
   }

   @Override
   public ByteString getThumbnail() {
       return this.thumbnail_;
   }

   @Override
   public String getTitle() {
       Object ref = this.title_;
       if (ref instanceof String) {
           return (String)ref;
       } else {
           String value = ((ByteString)ref).toStringUtf8();
           this.title_ = value;
           return value;
       }
   }

   @Override
   public ByteString getTitleBytes() {
       Object ref = this.title_;
       if (ref instanceof String) {
           ByteString bytes = ByteString.copyFromUtf8((String)ref);
           this.title_ = bytes;
           return bytes;
       } else {
           return (ByteString)ref;
       }
   }

   /**
    * The result is memoized in memoizedHashCode, where 0 means not computed. Starting from 779
    * plus the descriptor's hash, each field mixes in as hash = (hash * 37 + fieldNumber) * 53 +
    * fieldHash, so equal values under different field numbers give different hashes.
    */
   @Override
   public int hashCode() {
       int hash = this.memoizedHashCode;
       if (hash != 0) {
           return hash;
       } else {
           hash = 779 + getDescriptor().hashCode();
           hash = (hash * 37 + 1) * 53 + this.getAppIcon().hashCode();
           hash = (hash * 37 + 2) * 53 + this.getThumbnail().hashCode();
           hash = (hash * 37 + 3) * 53 + this.getTitle().hashCode();
           hash = (hash * 37 + 4) * 53 + this.getDescription().hashCode();
           hash = (hash * 37 + 5) * 53 + this.getPositive().hashCode();
           hash = (hash * 37 + 6) * 53 + this.getNegative().hashCode();
           int result = hash;
           // The map contributes only when it is non-empty. A message whose map is empty therefore
           // hashes the same as one whose map was never set, which agrees with equals treating
           // them alike.
           if (!this.internalGetExtraData().getMap().isEmpty()) {
               result = (hash * 37 + 7) * 53 + this.internalGetExtraData().hashCode();
           }

           // Unknown fields are folded in last with multiplier 29. Two messages differing only in
           // unknown data then hash apart, as equals also tells them apart.
           hash = result * 29 + this.getUnknownFields().hashCode();
           this.memoizedHashCode = hash;
           return hash;
       }
   }

   @Override
   public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
       // Binds the reflective accessors to this class and its builder the first time they are
       // needed.
       return InterconnectShareProto.sharedCardInternalFieldAccessorTable.ensureFieldAccessorsInitialized(AppDialog.class, AppDialogBuilder.class);
   }

   /**
    * Only field 7 is a map. Any other number throws RuntimeException naming that number.
    */
   @Override
   public MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
       switch(number) {
       case 7:
           return this.internalGetExtraData();
       default:
           throw new RuntimeException("Invalid map field number: " + number);
       }
   }

   /**
    * The message has no required fields. The cache starts at -1, and this method only ever stores
    * 1, so it returns true.
    */
   @Override
   public final boolean isInitialized() {
       byte initialized = this.memoizedIsInitialized;
       if (initialized == 1) {
           return true;
       } else if (initialized == 0) {
           return false;
       } else {
           this.memoizedIsInitialized = 1;
           return true;
       }
   }

   @Override
   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
       // Returns a blank instance through the no-argument constructor, with every field empty.
       return new AppDialog();
   }

   /**
    * Writes the fields in ascending field-number order and skips empty scalars, so the output
    * length equals getSerializedSize. Map entries follow as field-7 records, then any unknown
    * fields from parsing.
    */
   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
       if (!this.appIcon_.isEmpty()) {
           output.writeBytes(1, this.appIcon_);
       }

       if (!this.thumbnail_.isEmpty()) {
           output.writeBytes(2, this.thumbnail_);
       }

       if (!GeneratedMessageV3.isStringEmpty(this.title_)) {
           GeneratedMessageV3.writeString(output, 3, this.title_);
       }

       if (!GeneratedMessageV3.isStringEmpty(this.description_)) {
           GeneratedMessageV3.writeString(output, 4, this.description_);
       }

       if (!GeneratedMessageV3.isStringEmpty(this.positive_)) {
           GeneratedMessageV3.writeString(output, 5, this.positive_);
       }

       if (!GeneratedMessageV3.isStringEmpty(this.negative_)) {
           GeneratedMessageV3.writeString(output, 6, this.negative_);
       }

       GeneratedMessageV3.serializeStringMapTo(output, this.internalGetExtraData(), ExtraDataEntryHolder.defaultEntry, 7);
       this.getUnknownFields().writeTo(output);
   }

   public AppDialogBuilder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Copies the prototype's non-empty fields and map entries into a blank builder.
    */
   public static AppDialogBuilder newBuilder(AppDialog prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   /**
    * The default instance needs no copy because every one of its fields is already empty.
    */
   public AppDialogBuilder toBuilder() {
      return this == DEFAULT_INSTANCE ? new AppDialogBuilder() : (new AppDialogBuilder()).mergeFrom(this);
   }

   /**
    * Returns a builder attached to a parent, which onChanged notifies when this builder is
    * modified.
    */
   public AppDialogBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      return new AppDialogBuilder(parent);
   }

   @Override
   public AppDialog getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   public static AppDialog parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static AppDialog parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static AppDialog parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static AppDialog parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static AppDialog parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static AppDialog parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public static AppDialog parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static AppDialog parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }


   /**
    * The mutable counterpart of AppDialog. Setters store a value and set that field's bit in
    * bitField0_, clear methods restore the empty value and drop the bit, and build or buildPartial
    * produce a new message from the marked fields. The builder can keep being used after building.
    */
   public static final class AppDialogBuilder extends Builder<AppDialogBuilder> implements AlertDialogOrBuilder {
      /**
       * One bit per field: 1 appIcon, 2 thumbnail, 4 title, 8 description, 16 positive, 32
       * negative and 64 extraData. Clear methods drop a bit with its complement, for example -9 ==
       * ~8 for description.
       */
      private int bitField0_;
      private com.google.protobuf.ByteString appIcon_ = ByteString.EMPTY;
      private com.google.protobuf.ByteString thumbnail_ = ByteString.EMPTY;
      private Object title_ = "";
      private Object description_ = "";
      private Object positive_ = "";
      private Object negative_ = "";
      /**
       * Null until the first write. After a build the message shares this map field in frozen
       * form, and internalGetMutableExtraData copies it before the next change.
       */
      private MapField<String, String> extraData_;

      private AppDialogBuilder() {
      }

      private AppDialogBuilder(com.google.protobuf.GeneratedMessageV3.BuilderParent parent) {
         super(parent);
      }

      /**
       * Copies only the fields whose bits are set; the others keep the empty values set by the
       * message constructor. For example, bits 4 | 64 = 68 copy only title and extraData.
       */
      private void buildPartial0(AppDialog result) {
         int fromBits = this.bitField0_;
         if ((fromBits & 1) != 0) {
            result.appIcon_ = this.appIcon_;
         }

         if ((fromBits & 2) != 0) {
            result.thumbnail_ = this.thumbnail_;
         }

         if ((fromBits & 4) != 0) {
            result.title_ = this.title_;
         }

         if ((fromBits & 8) != 0) {
            result.description_ = this.description_;
         }

         if ((fromBits & 16) != 0) {
            result.positive_ = this.positive_;
         }

         if ((fromBits & 32) != 0) {
            result.negative_ = this.negative_;
         }

         if ((fromBits & 64) != 0) {
            // The message takes the builder's map field object itself rather than a copy.
            result.extraData_ = this.internalGetExtraData();
            // Freezing it means the builder's next write sees an immutable field and copies it
            // first, so the built message never changes afterwards.
            result.extraData_.makeImmutable();
         }

      }

      public static final Descriptors.Descriptor getDescriptor() {
         return InterconnectShareProto.sharedCardInternalDescriptor;
      }

      /**
       * Read-only access: returns the shared empty map field when nothing was written yet, without
       * allocating or marking bit 64.
       */
      private MapField<String, String> internalGetExtraData() {
         return this.extraData_ == null ? MapField.emptyMapField(ExtraDataEntryHolder.defaultEntry) : this.extraData_;
      }

      /**
       * Write access: creates the map field on first use, copies it if a build froze it, sets bit
       * 64 and calls onChanged before returning it.
       */
      private MapField<String, String> internalGetMutableExtraData() {
         if (this.extraData_ == null) {
            this.extraData_ = MapField.newMapField(ExtraDataEntryHolder.defaultEntry);
         }

         if (!this.extraData_.isMutable()) {
            this.extraData_ = this.extraData_.copy();
         }

         this.bitField0_ |= 64;
         this.onChanged();
         return this.extraData_;
      }

      public AppDialogBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      /**
       * Since a message's isInitialized returns true here, build gives the same result as
       * buildPartial and never throws.
       */
      public AppDialog build() {
         AppDialog result = this.buildPartial();
         if (result.isInitialized()) {
            return result;
         } else {
            throw newUninitializedMessageException(result);
         }
      }

      /**
       * When no bit is set the copy step is skipped, leaving an all-empty message. onBuilt runs
       * either way.
       */
      public AppDialog buildPartial() {
         AppDialog result = new AppDialog(this);
         if (this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      /**
       * Resets every value and bit. The map is cleared through the write accessor, which sets bit
       * 64 again, so the next build receives an empty map field.
       */
      public AppDialogBuilder clear() {
         super.clear();
         this.bitField0_ = 0;
         this.thumbnail_ = this.appIcon_ = ByteString.EMPTY;
         this.title_ = "";
         this.description_ = "";
         this.positive_ = "";
         this.negative_ = "";
         this.internalGetMutableExtraData().clear();
         return this;
      }

      /**
       * Restores the default instance's empty value and drops bit 1. The other clear methods
       * follow the same pattern with their own bits.
       */
      public AppDialogBuilder clearAppIcon() {
         this.bitField0_ &= -2;
         this.appIcon_ = AppDialog.getDefaultInstance().getAppIcon();
         this.onChanged();
         return this;
      }

      public AppDialogBuilder clearDescription() {
         this.description_ = AppDialog.getDefaultInstance().getDescription();
         this.bitField0_ &= -9;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder clearExtraData() {
         this.bitField0_ &= -65;
         this.internalGetMutableExtraData().getMutableMap().clear();
         return this;
      }

      public AppDialogBuilder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      public AppDialogBuilder clearNegative() {
         this.negative_ = AppDialog.getDefaultInstance().getNegative();
         this.bitField0_ &= -33;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public AppDialogBuilder clearPositive() {
         this.positive_ = AppDialog.getDefaultInstance().getPositive();
         this.bitField0_ &= -17;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder clearThumbnail() {
         this.bitField0_ &= -3;
         this.thumbnail_ = AppDialog.getDefaultInstance().getThumbnail();
         this.onChanged();
         return this;
      }

      public AppDialogBuilder clearTitle() {
         this.title_ = AppDialog.getDefaultInstance().getTitle();
         this.bitField0_ &= -5;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder clone() {
         return super.clone();
      }

      /**
       * Mirrors the message's lookup, including the NullPointerException for a null key.
       */
      public boolean containsExtraData(String key) {
         if (key == null) {
            throw new NullPointerException("map key");
         } else {
            return this.internalGetExtraData().getMap().containsKey(key);
         }
      }

      public ByteString getAppIcon() {
         return this.appIcon_;
      }

      public AppDialog getDefaultInstanceForType() {
         return AppDialog.getDefaultInstance();
      }

      /**
       * Same lazy String/ByteString switch as the message getter, acting on the builder's own
       * field.
       */
      public String getDescription() {
         Object ref = this.description_;
         if (!(ref instanceof String)) {
            String value = ((ByteString)ref).toStringUtf8();
            this.description_ = value;
            return value;
         } else {
            return (String)ref;
         }
      }

      public ByteString getDescriptionBytes() {
         Object ref = this.description_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.description_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return InterconnectShareProto.sharedCardInternalDescriptor;
      }

      @Deprecated
      public Map<String, String> getExtraData() {
         return this.getExtraDataMap();
      }

      public int getExtraDataCount() {
         return this.internalGetExtraData().getMap().size();
      }

      public Map<String, String> getExtraDataMap() {
         return this.internalGetExtraData().getMap();
      }

      /**
       * Same lookup rule as the message version: returns the stored value when the key is present,
       * otherwise defaultValue.
       */
      public String getExtraDataOrDefault(String key, String defaultValue) {
         if (key == null) {
            throw new NullPointerException("map key");
         } else {
            Map<String, String> map = this.internalGetExtraData().getMap();
            if (map.containsKey(key)) {
               defaultValue = map.get(key);
            }

            return defaultValue;
         }
      }

      /**
       * Same lookup rule as the message version: a missing key throws IllegalArgumentException.
       */
      public String getExtraDataOrThrow(String key) {
         if (key == null) {
            throw new NullPointerException("map key");
         } else {
            Map<String, String> map = this.internalGetExtraData().getMap();
            if (map.containsKey(key)) {
               return map.get(key);
            } else {
               throw new IllegalArgumentException();
            }
         }
      }

      /**
       * Returns the live map, so writes through it change this builder directly. Bit 64 is set so
       * those entries reach the next build.
       */
      @Deprecated
      public Map<String, String> getMutableExtraData() {
         this.bitField0_ |= 64;
         return this.internalGetMutableExtraData().getMutableMap();
      }

      public String getNegative() {
         Object ref = this.negative_;
         if (!(ref instanceof String)) {
            String value = ((ByteString)ref).toStringUtf8();
            this.negative_ = value;
            return value;
         } else {
            return (String)ref;
         }
      }

      public ByteString getNegativeBytes() {
         Object ref = this.negative_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.negative_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public String getPositive() {
         Object ref = this.positive_;
         if (!(ref instanceof String)) {
            String value = ((ByteString)ref).toStringUtf8();
            this.positive_ = value;
            return value;
         } else {
            return (String)ref;
         }
      }

      public ByteString getPositiveBytes() {
         Object ref = this.positive_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.positive_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public ByteString getThumbnail() {
         return this.thumbnail_;
      }

      public String getTitle() {
         Object ref = this.title_;
         if (!(ref instanceof String)) {
            String value = ((ByteString)ref).toStringUtf8();
            this.title_ = value;
            return value;
         } else {
            return (String)ref;
         }
      }

      public ByteString getTitleBytes() {
         Object ref = this.title_;
         if (ref instanceof String) {
            ByteString bytes = ByteString.copyFromUtf8((String)ref);
            this.title_ = bytes;
            return bytes;
         } else {
            return (ByteString)ref;
         }
      }

      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return InterconnectShareProto.sharedCardInternalFieldAccessorTable.ensureFieldAccessorsInitialized(AppDialog.class, AppDialogBuilder.class);
      }

      /**
       * Read-only reflective access to field 7, without creating or copying the map field.
       */
      public MapFieldReflectionAccessor internalGetMapFieldReflection(int number) {
         switch(number) {
         case 7:
            return this.internalGetExtraData();
         default:
            throw new RuntimeException("Invalid map field number: " + number);
         }
      }

      /**
       * Writable reflective access: creates or copies the map field, so reflective writes never
       * touch a frozen map shared with a built message.
       */
      public MapFieldReflectionAccessor internalGetMutableMapFieldReflection(int number) {
         switch(number) {
         case 7:
            return this.internalGetMutableExtraData();
         default:
            throw new RuntimeException("Invalid map field number: " + number);
         }
      }

      /**
       * There are no required fields, so a builder is always buildable.
       */
      public final boolean isInitialized() {
         return true;
      }

      public AppDialogBuilder mergeFrom(Message other) {
         // Uses the typed merge when other is an AppDialog. Any other message goes through the
         // reflective merge in the superclass.
         return other instanceof AppDialog ? this.mergeFrom((AppDialog)other) : super.mergeFrom(other);
      }

      /**
       * Later values win: each non-empty scalar in other replaces this builder's value, while
       * empty ones leave it untouched, so merging never clears a field. The map entries of other
       * are merged into this builder's map, and unknown fields are merged as well.
       */
      public AppDialogBuilder mergeFrom(AppDialog other) {
         if (other == AppDialog.getDefaultInstance()) {
            return this;
         } else {
            // A byte field is copied unless other holds the shared ByteString.EMPTY instance.
            if (other.getAppIcon() != ByteString.EMPTY) {
               this.setAppIcon(other.getAppIcon());
            }

            if (other.getThumbnail() != ByteString.EMPTY) {
               this.setThumbnail(other.getThumbnail());
            }

            if (!other.getTitle().isEmpty()) {
               // Copies the stored object as it is, String or ByteString, so the value is not
               // converted again.
               this.title_ = other.title_;
               this.bitField0_ |= 4;
               this.onChanged();
            }

            if (!other.getDescription().isEmpty()) {
               this.description_ = other.description_;
               this.bitField0_ |= 8;
               this.onChanged();
            }

            if (!other.getPositive().isEmpty()) {
               this.positive_ = other.positive_;
               this.bitField0_ |= 16;
               this.onChanged();
            }

            if (!other.getNegative().isEmpty()) {
               this.negative_ = other.negative_;
               this.bitField0_ |= 32;
               this.onChanged();
            }

            this.internalGetMutableExtraData().mergeFrom(other.internalGetExtraData());
            this.bitField0_ |= 64;
            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * Reads tags until end of input (tag 0) or until parseUnknownField declines a tag. Each
       * known tag is field number << 3 | 2; for example 26 is field 3, the title. Text is checked
       * as UTF-8 while reading, and a scalar field that appears twice keeps its last value.
       */
      public AppDialogBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // Throws NullPointerException when no registry is passed, before any input is read.
         extensionRegistry.getClass();
         boolean done = false;

         while(true) {
            while(!done) {
               try {
                  try {
                     int tag = input.readTag();
                     if (tag != 0) {
                        Object entry;
                        if (tag != 10) {
                           if (tag != 18) {
                              if (tag != 26) {
                                 if (tag != 34) {
                                    if (tag != 42) {
                                       if (tag != 50) {
                                          if (tag != 58) {
                                             // Unrecognized tags are kept as unknown fields and
                                             // the loop goes on. A false result ends parsing.
                                             if (super.parseUnknownField(input, extensionRegistry, tag)) {
                                                continue;
                                             }

                                             done = true;
                                          } else {
                                             // Each map entry arrives as its own nested message
                                             // with one key and one value. put replaces an earlier
                                             // value under the same key, so the last occurrence
                                             // wins.
                                             entry = input.readMessage(ExtraDataEntryHolder.defaultEntry.getParserForType(), extensionRegistry);
                                             this.internalGetMutableExtraData().getMutableMap().put((String)((MapEntry)entry).getKey(), (String)((MapEntry)entry).getValue());
                                             this.bitField0_ |= 64;
                                          }
                                          continue;
                                       }

                                       this.negative_ = input.readStringRequireUtf8();
                                       this.bitField0_ |= 32;
                                       continue;
                                    }

                                    this.positive_ = input.readStringRequireUtf8();
                                    this.bitField0_ |= 16;
                                    continue;
                                 }

                                 this.description_ = input.readStringRequireUtf8();
                                 this.bitField0_ |= 8;
                                 continue;
                              }

                              this.title_ = input.readStringRequireUtf8();
                              this.bitField0_ |= 4;
                              continue;
                           }

                           this.thumbnail_ = input.readBytes();
                           this.bitField0_ |= 2;
                           continue;
                        }

                        this.appIcon_ = input.readBytes();
                        this.bitField0_ |= 1;
                        continue;
                     }

                     done = true;
                  } catch (InvalidProtocolBufferException e) {
                     // If the protocol exception wraps an I/O failure, that IOException is
                     // rethrown instead.
                     throw e.unwrapIOException();
                  }
               } catch (Throwable e) {
                  // Listeners are told about the fields already applied before the error
                  // propagates to parsePartialFrom.
                  this.onChanged();
                  throw e;
               }
            }

            this.onChanged();
            return this;
         }
      }

      public final AppDialogBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }

      /**
       * Adds every entry of values and replaces existing keys.
       */
      public AppDialogBuilder putAllExtraData(Map<String, String> values) {
         this.internalGetMutableExtraData().getMutableMap().putAll(values);
         this.bitField0_ |= 64;
         return this;
      }

      /**
       * Both key and value must be non-null. An existing key gets the new value.
       */
      public AppDialogBuilder putExtraData(String key, String value) {
         if (key == null) {
            throw new NullPointerException("map key");
         } else if (value == null) {
            throw new NullPointerException("map value");
         } else {
            this.internalGetMutableExtraData().getMutableMap().put(key, value);
            this.bitField0_ |= 64;
            return this;
         }
      }

      /**
       * Removing an absent key leaves the map unchanged.
       */
      public AppDialogBuilder removeExtraData(String key) {
         if (key == null) {
            throw new NullPointerException("map key");
         } else {
            this.internalGetMutableExtraData().getMutableMap().remove(key);
            return this;
         }
      }

      public AppDialogBuilder setAppIcon(ByteString value) {
         // Throws NullPointerException for a null argument before anything is stored or marked.
         value.getClass();
         this.appIcon_ = value;
         this.bitField0_ |= 1;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setDescription(String value) {
         value.getClass();
         this.description_ = value;
         this.bitField0_ |= 8;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setDescriptionBytes(ByteString value) {
         value.getClass();
         // Rejects bytes that are not valid UTF-8 before storing them, so getDescription can
         // decode the field.
         AbstractMessageLite.checkByteStringIsUtf8(value);
         this.description_ = value;
         this.bitField0_ |= 8;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      public AppDialogBuilder setNegative(String value) {
         value.getClass();
         this.negative_ = value;
         this.bitField0_ |= 32;
         this.onChanged();
         return this;
      }

      /**
       * Checks for null and valid UTF-8 before storing, like setDescriptionBytes.
       */
      public AppDialogBuilder setNegativeBytes(ByteString value) {
         value.getClass();
         AbstractMessageLite.checkByteStringIsUtf8(value);
         this.negative_ = value;
         this.bitField0_ |= 32;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setPositive(String value) {
         value.getClass();
         this.positive_ = value;
         this.bitField0_ |= 16;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setPositiveBytes(ByteString value) {
         value.getClass();
         AbstractMessageLite.checkByteStringIsUtf8(value);
         this.positive_ = value;
         this.bitField0_ |= 16;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public final AppDialogBuilder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      public AppDialogBuilder setThumbnail(ByteString value) {
         value.getClass();
         this.thumbnail_ = value;
         this.bitField0_ |= 2;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setTitle(String value) {
         value.getClass();
         this.title_ = value;
         this.bitField0_ |= 4;
         this.onChanged();
         return this;
      }

      public AppDialogBuilder setTitleBytes(ByteString value) {
         value.getClass();
         // Checks for null and valid UTF-8 before storing, like setDescriptionBytes.
         AbstractMessageLite.checkByteStringIsUtf8(value);
         this.title_ = value;
         this.bitField0_ |= 4;
         this.onChanged();
         return this;
      }
   }

   // Default string-to-string entry used for the extraData map field.
   public static final class ExtraDataEntryHolder {
      /**
       * Describes key and value as strings with empty defaults. Parsing, sizing and writing of
       * field 7 all build their entries from this template.
       */
      public static final MapEntry<String, String> defaultEntry;

      static {
         Descriptors.Descriptor descriptor = InterconnectShareProto.sharedCardInternalExtraDataEntryDescriptor;
         WireFormat.FieldType type = WireFormat.FieldType.STRING;
         defaultEntry = MapEntry.newDefaultInstance(descriptor, type, "", type, "");
      }
   }
}
