/*
 * Holds one discovery record as a protobuf message with fourteen fields (integers, booleans, byte
 * strings, text and one nested message) and converts it to and from the protobuf wire format. A
 * built instance is not changed by any setter. Data enters either through the nested Builder,
 * whose setters and stream parser fill the Builder's own copies of the fields and flag each
 * touched field in a bit mask, or through PARSER, which drives that same Builder and then calls
 * buildPartial. buildPartial creates a default-valued message and copies across only the flagged
 * fields. writeTo and getSerializedSize then emit every non-default value in field-number order.
 * Text fields are held as either String or ByteString and converted lazily in whichever direction
 * a getter asks for, caching the result in the same slot.
 */
package app.connect;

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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Callers can read either a built message or a Builder through the DiscoveryResultOrBuilder type.
 * The *_FIELD_NUMBER constants are the numbers written on the wire, so changing one makes data
 * serialized earlier decode into different fields.
 */
public final class DiscoveryResult extends GeneratedMessageV3 implements DiscoveryResultOrBuilder {
   private static final long serialVersionUID = 0;
   /**
    * Presence mask for the built message: only bit 1 is used. It records whether
    * privacyViewStrategy was set, because a nested message, unlike the scalar fields, can tell
    * absent from default.
    */
   private int bitField0_;
   public static final int DISRESULTID_FIELD_NUMBER = 1;
   /**
    * Holds either a String or a UTF-8 ByteString. getDisResultId and getDisResultIdBytes replace
    * it with whichever form they produce, and volatile makes that swapped reference visible to
    * other threads.
    */
   private volatile Object disResultId_;
   public static final int ADVTYPE_FIELD_NUMBER = 2;
   private int advType_;
   public static final int MODELID_FIELD_NUMBER = 3;
   /**
    * The unset value is ByteString.EMPTY, never null, so writeTo and getSerializedSize call
    * isEmpty on it directly.
    */
   private ByteString modelId_;
   public static final int DEVICENAME_FIELD_NUMBER = 4;
   private volatile Object deviceName_;
   public static final int CONNECTTYPE_FIELD_NUMBER = 5;
   private int connectType_;
   public static final int RESOLVABLEDEVICEID_FIELD_NUMBER = 6;
   private ByteString resolvableDeviceId_;
   public static final int DISCOVERYTYPE_FIELD_NUMBER = 7;
   private int discoveryType_;
   public static final int PROTOCOLDEVICEID_FIELD_NUMBER = 8;
   private ByteString protocolDeviceId_;
   public static final int SAMEACCOUNT_FIELD_NUMBER = 9;
   private boolean sameAccount_;
   public static final int SSIDCOMPARERESULT_FIELD_NUMBER = 10;
   private boolean ssidCompareResult_;
   public static final int DEVICETYPE_FIELD_NUMBER = 11;
   private int deviceType_;
   public static final int PRIVACYVIEWSTRATEGY_FIELD_NUMBER = 12;
   /**
    * Null when absent. The getters substitute PrivacyViewStrategy.getDefaultInstance(), so
    * presence must be read from hasPrivacyViewStrategy, not from a null check on a getter result.
    */
   private PrivacyViewStrategy privacyViewStrategy_;
   public static final int REMOTEDEVICEID_FIELD_NUMBER = 13;
   private volatile Object remoteDeviceId_;
   public static final int P2PMACADDRESS_FIELD_NUMBER = 14;
   private volatile Object p2PMacAddress_;
   /**
    * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Shared empty instance returned by getDefaultInstance, built with the no-argument constructor.
    * toBuilder and Builder.mergeFrom compare against it by identity to take a shortcut.
    */
   private static final DiscoveryResult DEFAULT_INSTANCE = new DiscoveryResult();
   /**
    * Parses by filling a fresh Builder. On any failure it attaches whatever was read so far, via
    * buildPartial, to the exception, so a caller can inspect the partial record through
    * getUnfinishedMessage.
    */
   private static final Parser<DiscoveryResult> PARSER = new AbstractParser<DiscoveryResult>() {
      public DiscoveryResult parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
         Builder builder = DiscoveryResult.newBuilder();

         try {
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            // Each of the three failure types leaves as an InvalidProtocolBufferException, so
            // callers of parsePartialFrom handle a single checked exception type.
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
         }

         // buildPartial skips the initialization check that build performs.
         return builder.buildPartial();
      }
   };

   /**
    * Called by Builder.buildPartial. Every field starts at its default here, and buildPartial0
    * then overwrites only the fields the builder flagged.
    */
   private DiscoveryResult(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
      this.disResultId_ = "";
      this.advType_ = 0;
      this.modelId_ = ByteString.EMPTY;
      this.deviceName_ = "";
      this.connectType_ = 0;
      this.resolvableDeviceId_ = ByteString.EMPTY;
      this.discoveryType_ = 0;
      this.protocolDeviceId_ = ByteString.EMPTY;
      this.sameAccount_ = false;
      this.ssidCompareResult_ = false;
      this.deviceType_ = 0;
      this.remoteDeviceId_ = "";
      this.p2PMacAddress_ = "";
   }

   /**
    * Called for DEFAULT_INSTANCE and by newInstance. All fields end at their proto defaults: empty
    * text, empty bytes, zero, false and no nested message.
    */
   private DiscoveryResult() {
      this.disResultId_ = "";
      this.advType_ = 0;
      this.modelId_ = ByteString.EMPTY;
      this.deviceName_ = "";
      this.connectType_ = 0;
      this.resolvableDeviceId_ = ByteString.EMPTY;
      this.discoveryType_ = 0;
      this.protocolDeviceId_ = ByteString.EMPTY;
      this.sameAccount_ = false;
      this.ssidCompareResult_ = false;
      this.deviceType_ = 0;
      this.remoteDeviceId_ = "";
      this.p2PMacAddress_ = "";
      this.disResultId_ = "";
      this.modelId_ = ByteString.EMPTY;
      this.deviceName_ = "";
      this.resolvableDeviceId_ = ByteString.EMPTY;
      this.protocolDeviceId_ = ByteString.EMPTY;
      this.remoteDeviceId_ = "";
      this.p2PMacAddress_ = "";
   }

   /**
    * Hook the protobuf runtime calls to obtain a blank instance; the parameter is not read.
    */
   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      return new DiscoveryResult();
   }

   /**
    * The schema descriptor is kept in ConnectProto. Reflective operations such as setField resolve
    * fields through it.
    */
   public static final Descriptors.Descriptor getDescriptor() {
      return ConnectProto.discoveryResultDescriptor;
   }

   /**
    * ensureFieldAccessorsInitialized binds the accessor table to this class and its Builder.
    * Reflective get and set calls then map descriptor fields onto the getters and setters here.
    */
   public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return ConnectProto.discoveryResultFieldAccessorTable.ensureFieldAccessorsInitialized(DiscoveryResult.class, Builder.class);
   }

   /**
    * Returns the field as text. If the slot still holds the ByteString read from the wire, it is
    * decoded as UTF-8 once and the String is stored back. Example: after parsing, the slot holds
    * bytes; the first call decodes and replaces them, and the second call returns the cached
    * String directly.
    */
   public String getDisResultId() {
      Object ref = this.disResultId_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.disResultId_ = s;
         return s;
      }
   }

   /**
    * Opposite conversion: a String is encoded to UTF-8, cached in the slot and returned, while a
    * ByteString is returned as is. Calling this and getDisResultId alternately converts on every
    * call, because each call overwrites the cached form.
    */
   public ByteString getDisResultIdBytes() {
      Object ref = this.disResultId_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.disResultId_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public int getAdvType() {
      return this.advType_;
   }

   public ByteString getModelId() {
      return this.modelId_;
   }

   /**
    * Same lazy String/ByteString conversion as getDisResultId, applied to the deviceName_ slot.
    */
   public String getDeviceName() {
      Object ref = this.deviceName_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.deviceName_ = s;
         return s;
      }
   }

   /**
    * Encodes and caches the UTF-8 form of deviceName_ when the slot holds a String.
    */
   public ByteString getDeviceNameBytes() {
      Object ref = this.deviceName_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.deviceName_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   public int getConnectType() {
      return this.connectType_;
   }

   public ByteString getResolvableDeviceId() {
      return this.resolvableDeviceId_;
   }

   public int getDiscoveryType() {
      return this.discoveryType_;
   }

   public ByteString getProtocolDeviceId() {
      return this.protocolDeviceId_;
   }

   public boolean getSameAccount() {
      return this.sameAccount_;
   }

   public boolean getSsidCompareResult() {
      return this.ssidCompareResult_;
   }

   public int getDeviceType() {
      return this.deviceType_;
   }

   /**
    * Reads bit 1 of the message mask, which buildPartial0 sets when the builder had flagged field
    * 12.
    */
   public boolean hasPrivacyViewStrategy() {
      return (this.bitField0_ & 1) != 0;
   }

   /**
    * Never returns null: an absent strategy reads as the default instance. Code that must tell
    * absent from empty has to call hasPrivacyViewStrategy first.
    */
   public PrivacyViewStrategy getPrivacyViewStrategy() {
      return this.privacyViewStrategy_ == null ? PrivacyViewStrategy.getDefaultInstance() : this.privacyViewStrategy_;
   }

   public PrivacyViewStrategyOrBuilder getPrivacyViewStrategyOrBuilder() {
      return this.privacyViewStrategy_ == null ? PrivacyViewStrategy.getDefaultInstance() : this.privacyViewStrategy_;
   }

   /**
    * Lazy UTF-8 decode of remoteDeviceId_, caching the String for later calls.
    */
   public String getRemoteDeviceId() {
      Object ref = this.remoteDeviceId_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.remoteDeviceId_ = s;
         return s;
      }
   }

   public ByteString getRemoteDeviceIdBytes() {
      Object ref = this.remoteDeviceId_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.remoteDeviceId_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * Lazy UTF-8 decode of p2PMacAddress_, caching the String for later calls.
    */
   public String getP2PMacAddress() {
      Object ref = this.p2PMacAddress_;
      if (ref instanceof String) {
         return (String)ref;
      } else {
         ByteString bs = (ByteString)ref;
         String s = bs.toStringUtf8();
         this.p2PMacAddress_ = s;
         return s;
      }
   }

   /**
    * Encodes and caches the byte form of p2PMacAddress_, as the other *Bytes getters do.
    */
   public ByteString getP2PMacAddressBytes() {
      Object ref = this.p2PMacAddress_;
      if (ref instanceof String) {
         ByteString b = ByteString.copyFromUtf8((String)ref);
         this.p2PMacAddress_ = b;
         return b;
      } else {
         return (ByteString)ref;
      }
   }

   /**
    * The first call finds -1, records 1 and returns true. No branch ever stores 0, so the result
    * is true for every instance.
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
    * Writes fields in ascending field-number order and omits any scalar equal to its default (0,
    * false, empty text or empty bytes), so a default-valued field costs no bytes and reads back as
    * the same default. Field 12 is written whenever its presence bit is set, even if the nested
    * message is empty. Unknown fields collected during parsing are appended last, so they survive
    * a parse-and-rewrite round trip.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      // isStringEmpty inspects whichever form the slot holds, String or ByteString, without
      // converting it.
      if (!GeneratedMessageV3.isStringEmpty(this.disResultId_)) {
         GeneratedMessageV3.writeString(output, 1, this.disResultId_);
      }

      if (this.advType_ != 0) {
         output.writeInt32(2, this.advType_);
      }

      if (!this.modelId_.isEmpty()) {
         output.writeBytes(3, this.modelId_);
      }

      if (!GeneratedMessageV3.isStringEmpty(this.deviceName_)) {
         GeneratedMessageV3.writeString(output, 4, this.deviceName_);
      }

      if (this.connectType_ != 0) {
         output.writeInt32(5, this.connectType_);
      }

      if (!this.resolvableDeviceId_.isEmpty()) {
         output.writeBytes(6, this.resolvableDeviceId_);
      }

      if (this.discoveryType_ != 0) {
         output.writeInt32(7, this.discoveryType_);
      }

      if (!this.protocolDeviceId_.isEmpty()) {
         output.writeBytes(8, this.protocolDeviceId_);
      }

      // A boolean is written only when true, since false is its default.
      if (this.sameAccount_) {
         output.writeBool(9, this.sameAccount_);
      }

      if (this.ssidCompareResult_) {
         output.writeBool(10, this.ssidCompareResult_);
      }

      if (this.deviceType_ != 0) {
         output.writeInt32(11, this.deviceType_);
      }

      // Presence comes from the mask, not from the value, so an explicitly set empty strategy
      // still produces a tag and a zero length.
      if ((this.bitField0_ & 1) != 0) {
         output.writeMessage(12, this.getPrivacyViewStrategy());
      }

      if (!GeneratedMessageV3.isStringEmpty(this.remoteDeviceId_)) {
         GeneratedMessageV3.writeString(output, 13, this.remoteDeviceId_);
      }

      if (!GeneratedMessageV3.isStringEmpty(this.p2PMacAddress_)) {
         GeneratedMessageV3.writeString(output, 14, this.p2PMacAddress_);
      }

      // Unknown fields follow the known ones.
      this.getUnknownFields().writeTo(output);
   }

   /**
    * Computes the byte length writeTo will emit and caches it in memoizedSize, where -1 means not
    * yet computed. Each condition here must match the one in writeTo, because a length that
    * disagrees with the bytes written corrupts any enclosing length-delimited data. Example: with
    * only advType = 5 set, computeInt32Size adds one tag byte and one value byte, giving 2, plus
    * the unknown-field size.
    */
   public int getSerializedSize() {
      int size = this.memoizedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if (!GeneratedMessageV3.isStringEmpty(this.disResultId_)) {
            size += GeneratedMessageV3.computeStringSize(1, this.disResultId_);
         }

         if (this.advType_ != 0) {
            size += CodedOutputStream.computeInt32Size(2, this.advType_);
         }

         if (!this.modelId_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(3, this.modelId_);
         }

         if (!GeneratedMessageV3.isStringEmpty(this.deviceName_)) {
            size += GeneratedMessageV3.computeStringSize(4, this.deviceName_);
         }

         if (this.connectType_ != 0) {
            size += CodedOutputStream.computeInt32Size(5, this.connectType_);
         }

         if (!this.resolvableDeviceId_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(6, this.resolvableDeviceId_);
         }

         if (this.discoveryType_ != 0) {
            size += CodedOutputStream.computeInt32Size(7, this.discoveryType_);
         }

         if (!this.protocolDeviceId_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(8, this.protocolDeviceId_);
         }

         if (this.sameAccount_) {
            size += CodedOutputStream.computeBoolSize(9, this.sameAccount_);
         }

         if (this.ssidCompareResult_) {
            size += CodedOutputStream.computeBoolSize(10, this.ssidCompareResult_);
         }

         if (this.deviceType_ != 0) {
            size += CodedOutputStream.computeInt32Size(11, this.deviceType_);
         }

         // Same presence test as writeTo, so an empty but present strategy still counts its tag
         // and length bytes.
         if ((this.bitField0_ & 1) != 0) {
            size += CodedOutputStream.computeMessageSize(12, this.getPrivacyViewStrategy());
         }

         if (!GeneratedMessageV3.isStringEmpty(this.remoteDeviceId_)) {
            size += GeneratedMessageV3.computeStringSize(13, this.remoteDeviceId_);
         }

         if (!GeneratedMessageV3.isStringEmpty(this.p2PMacAddress_)) {
            size += GeneratedMessageV3.computeStringSize(14, this.p2PMacAddress_);
         }

         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         return size;
      }
   }

   /**
    * Compares field by field through the getters, so text held as bytes in one message and as a
    * String in the other still compares by content. The getters may convert and cache as a side
    * effect. An argument that is not a DiscoveryResult is passed to the superclass comparison.
    */
   public boolean equals(final Object obj) {
      if (obj == this) {
         return true;
      } else if (!(obj instanceof DiscoveryResult)) {
         return super.equals(obj);
      } else {
         DiscoveryResult other = (DiscoveryResult)obj;
         if (!this.getDisResultId().equals(other.getDisResultId())) {
            return false;
         } else if (this.getAdvType() != other.getAdvType()) {
            return false;
         } else if (!this.getModelId().equals(other.getModelId())) {
            return false;
         } else if (!this.getDeviceName().equals(other.getDeviceName())) {
            return false;
         } else if (this.getConnectType() != other.getConnectType()) {
            return false;
         } else if (!this.getResolvableDeviceId().equals(other.getResolvableDeviceId())) {
            return false;
         } else if (this.getDiscoveryType() != other.getDiscoveryType()) {
            return false;
         } else if (!this.getProtocolDeviceId().equals(other.getProtocolDeviceId())) {
            return false;
         } else if (this.getSameAccount() != other.getSameAccount()) {
            return false;
         } else if (this.getSsidCompareResult() != other.getSsidCompareResult()) {
            return false;
         } else if (this.getDeviceType() != other.getDeviceType()) {
            return false;
         } else if (this.hasPrivacyViewStrategy() != other.hasPrivacyViewStrategy()) {
            return false;
         } else if (this.hasPrivacyViewStrategy() && !this.getPrivacyViewStrategy().equals(other.getPrivacyViewStrategy())) {
            return false;
         } else if (!this.getRemoteDeviceId().equals(other.getRemoteDeviceId())) {
            return false;
         } else if (!this.getP2PMacAddress().equals(other.getP2PMacAddress())) {
            return false;
         } else {
            // Unknown fields take part in equality, so two records with the same known fields but
            // different extra wire data are unequal.
            return this.getUnknownFields().equals(other.getUnknownFields());
         }
      }
   }

   /**
    * Mixes the descriptor hash with, for each field, its field number (multiplier 37) and its
    * value (multiplier 53), then the unknown fields (multiplier 29). The result is cached in
    * memoizedHashCode, where 0 means not computed, so a hash that happens to equal 0 is recomputed
    * on every call.
    */
   public int hashCode() {
      if (this.memoizedHashCode != 0) {
         return this.memoizedHashCode;
      } else {
         int hash = 41;
         hash = 19 * hash + getDescriptor().hashCode();
         hash = 37 * hash + 1;
         hash = 53 * hash + this.getDisResultId().hashCode();
         hash = 37 * hash + 2;
         // int fields are added as their raw value; Internal.hashBoolean turns fields 9 and 10
         // into fixed ints below.
         hash = 53 * hash + this.getAdvType();
         hash = 37 * hash + 3;
         hash = 53 * hash + this.getModelId().hashCode();
         hash = 37 * hash + 4;
         hash = 53 * hash + this.getDeviceName().hashCode();
         hash = 37 * hash + 5;
         hash = 53 * hash + this.getConnectType();
         hash = 37 * hash + 6;
         hash = 53 * hash + this.getResolvableDeviceId().hashCode();
         hash = 37 * hash + 7;
         hash = 53 * hash + this.getDiscoveryType();
         hash = 37 * hash + 8;
         hash = 53 * hash + this.getProtocolDeviceId().hashCode();
         hash = 37 * hash + 9;
         hash = 53 * hash + Internal.hashBoolean(this.getSameAccount());
         hash = 37 * hash + 10;
         hash = 53 * hash + Internal.hashBoolean(this.getSsidCompareResult());
         hash = 37 * hash + 11;
         hash = 53 * hash + this.getDeviceType();
         // Field 12 enters the hash only when present, in line with equals, which looks at its
         // value only when both sides have it.
         if (this.hasPrivacyViewStrategy()) {
            hash = 37 * hash + 12;
            hash = 53 * hash + this.getPrivacyViewStrategy().hashCode();
         }

         hash = 37 * hash + 13;
         hash = 53 * hash + this.getRemoteDeviceId().hashCode();
         hash = 37 * hash + 14;
         hash = 53 * hash + this.getP2PMacAddress().hashCode();
         hash = 29 * hash + this.getUnknownFields().hashCode();
         this.memoizedHashCode = hash;
         return hash;
      }
   }

   /**
    * Byte array, ByteString and ByteBuffer overloads delegate to PARSER and report malformed input
    * as InvalidProtocolBufferException.
    */
   public static DiscoveryResult parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static DiscoveryResult parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static DiscoveryResult parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static DiscoveryResult parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static DiscoveryResult parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static DiscoveryResult parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   /**
    * Stream overloads go through parseWithIOException, so I/O failures from the stream surface as
    * IOException rather than staying wrapped in a parse exception.
    */
   public static DiscoveryResult parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static DiscoveryResult parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   /**
    * Reads a varint length prefix and then exactly that many bytes, so several records can be read
    * back from one stream in turn. It returns null when the stream is already at its end.
    */
   public static DiscoveryResult parseDelimitedFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static DiscoveryResult parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static DiscoveryResult parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static DiscoveryResult parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Starts from DEFAULT_INSTANCE, whose toBuilder shortcut returns an empty Builder without
    * merging.
    */
   public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
   }

   /**
    * Copies the prototype's non-default fields into a fresh Builder through
    * mergeFrom(DiscoveryResult).
    */
   public static Builder newBuilder(DiscoveryResult prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   /**
    * Any other instance passes its non-default values into the new Builder through mergeFrom, so
    * fields that hold defaults stay unflagged there.
    */
   public Builder toBuilder() {
      return this == DEFAULT_INSTANCE ? new Builder() : (new Builder()).mergeFrom(this);
   }

   /**
    * Builder attached to a parent builder, used when this message is edited as a nested field. Its
    * changes reach the parent through onChanged.
    */
   public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
   }

   public static DiscoveryResult getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   public static Parser<DiscoveryResult> parser() {
      return PARSER;
   }

   public Parser<DiscoveryResult> getParserForType() {
      return PARSER;
   }

   public DiscoveryResult getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Mutable counterpart of the message with its own copy of each field. buildPartial copies only
    * the flagged fields into a new message, and the Builder stays usable afterwards. Nothing in it
    * is synchronized.
    */
   public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DiscoveryResultOrBuilder {
      /**
       * Bit n-1 flags field n: deviceName (field 4) is 8 and privacyViewStrategy (field 12) is
       * 2048. The clear methods remove a bit with its complement; for example, &= -9 removes 8.
       */
      private int bitField0_;
      private Object disResultId_;
      private int advType_;
      private ByteString modelId_;
      private Object deviceName_;
      private int connectType_;
      private ByteString resolvableDeviceId_;
      private int discoveryType_;
      private ByteString protocolDeviceId_;
      private boolean sameAccount_;
      private boolean ssidCompareResult_;
      private int deviceType_;
      private PrivacyViewStrategy privacyViewStrategy_;
      /**
       * When non-null, this nested builder holds the strategy value and privacyViewStrategy_ is
       * left null. Every strategy accessor checks this field first to know which of the two holds
       * the data.
       */
      private SingleFieldBuilderV3<PrivacyViewStrategy, PrivacyViewStrategy.Builder, PrivacyViewStrategyOrBuilder> privacyViewStrategyBuilder_;
      private Object remoteDeviceId_;
      private Object p2PMacAddress_;

      public static final Descriptors.Descriptor getDescriptor() {
         return ConnectProto.discoveryResultDescriptor;
      }

      public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
         return ConnectProto.discoveryResultFieldAccessorTable.ensureFieldAccessorsInitialized(DiscoveryResult.class, Builder.class);
      }

      /**
       * Only the reference-typed fields need explicit defaults here; ints and booleans already
       * start at 0 and false.
       */
      private Builder() {
         this.disResultId_ = "";
         this.modelId_ = ByteString.EMPTY;
         this.deviceName_ = "";
         this.resolvableDeviceId_ = ByteString.EMPTY;
         this.protocolDeviceId_ = ByteString.EMPTY;
         this.remoteDeviceId_ = "";
         this.p2PMacAddress_ = "";
         this.maybeForceBuilderInitialization();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.disResultId_ = "";
         this.modelId_ = ByteString.EMPTY;
         this.deviceName_ = "";
         this.resolvableDeviceId_ = ByteString.EMPTY;
         this.protocolDeviceId_ = ByteString.EMPTY;
         this.remoteDeviceId_ = "";
         this.p2PMacAddress_ = "";
         this.maybeForceBuilderInitialization();
      }

      /**
       * When the runtime flag alwaysUseFieldBuilders is on, the nested strategy builder is created
       * now instead of on first use.
       */
      private void maybeForceBuilderInitialization() {
         if (GeneratedMessageV3.alwaysUseFieldBuilders) {
            this.getPrivacyViewStrategyFieldBuilder();
         }

      }

      /**
       * Resets every field to its default and clears all presence bits. The nested builder is
       * disposed and dropped, so a later edit starts from a fresh one.
       */
      public Builder clear() {
         super.clear();
         this.bitField0_ = 0;
         this.disResultId_ = "";
         this.advType_ = 0;
         this.modelId_ = ByteString.EMPTY;
         this.deviceName_ = "";
         this.connectType_ = 0;
         this.resolvableDeviceId_ = ByteString.EMPTY;
         this.discoveryType_ = 0;
         this.protocolDeviceId_ = ByteString.EMPTY;
         this.sameAccount_ = false;
         this.ssidCompareResult_ = false;
         this.deviceType_ = 0;
         this.privacyViewStrategy_ = null;
         if (this.privacyViewStrategyBuilder_ != null) {
            this.privacyViewStrategyBuilder_.dispose();
            this.privacyViewStrategyBuilder_ = null;
         }

         this.remoteDeviceId_ = "";
         this.p2PMacAddress_ = "";
         return this;
      }

      public Descriptors.Descriptor getDescriptorForType() {
         return ConnectProto.discoveryResultDescriptor;
      }

      public DiscoveryResult getDefaultInstanceForType() {
         return DiscoveryResult.getDefaultInstance();
      }

      /**
       * isInitialized is always true for this type, so build never throws here and returns the
       * same result as buildPartial.
       */
      public DiscoveryResult build() {
         DiscoveryResult result = this.buildPartial();
         if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      /**
       * When no bit is set, buildPartial0 is skipped and the result keeps the defaults from the
       * message constructor.
       */
      public DiscoveryResult buildPartial() {
         DiscoveryResult result = new DiscoveryResult(this);
         if (this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      /**
       * Copies only flagged fields and translates the builder's bit 2048 into the message's
       * presence bit 1. Example: with bitField0_ = 2 | 2048, advType and the strategy are copied
       * and the result's bitField0_ becomes 1. Text slots are shared in whichever form they hold
       * at that moment, String or ByteString.
       */
      private void buildPartial0(DiscoveryResult result) {
         int from_bitField0_ = this.bitField0_;
         int to_bitField0_ = 0;
         if ((from_bitField0_ & 1) != 0) {
            result.disResultId_ = this.disResultId_;
         }

         if ((from_bitField0_ & 2) != 0) {
            result.advType_ = this.advType_;
         }

         if ((from_bitField0_ & 4) != 0) {
            result.modelId_ = this.modelId_;
         }

         if ((from_bitField0_ & 8) != 0) {
            result.deviceName_ = this.deviceName_;
         }

         if ((from_bitField0_ & 16) != 0) {
            result.connectType_ = this.connectType_;
         }

         if ((from_bitField0_ & 32) != 0) {
            result.resolvableDeviceId_ = this.resolvableDeviceId_;
         }

         if ((from_bitField0_ & 64) != 0) {
            result.discoveryType_ = this.discoveryType_;
         }

         if ((from_bitField0_ & 128) != 0) {
            result.protocolDeviceId_ = this.protocolDeviceId_;
         }

         if ((from_bitField0_ & 256) != 0) {
            result.sameAccount_ = this.sameAccount_;
         }

         if ((from_bitField0_ & 512) != 0) {
            result.ssidCompareResult_ = this.ssidCompareResult_;
         }

         if ((from_bitField0_ & 1024) != 0) {
            result.deviceType_ = this.deviceType_;
         }

         if ((from_bitField0_ & 2048) != 0) {
            // If a nested builder exists, its build() produces the value; otherwise the plain
            // field is used.
            result.privacyViewStrategy_ = this.privacyViewStrategyBuilder_ == null ? this.privacyViewStrategy_ : this.privacyViewStrategyBuilder_.build();
            to_bitField0_ |= 1;
         }

         if ((from_bitField0_ & 4096) != 0) {
            result.remoteDeviceId_ = this.remoteDeviceId_;
         }

         if ((from_bitField0_ & 8192) != 0) {
            result.p2PMacAddress_ = this.p2PMacAddress_;
         }

         // Uses OR rather than assignment, so bits already set on result are kept.
         result.bitField0_ |= to_bitField0_;
      }

      public Builder clone() {
         return super.clone();
      }

      public Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      public Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      /**
       * A DiscoveryResult argument takes the typed merge below; any other Message goes through the
       * superclass's reflective merge.
       */
      public Builder mergeFrom(Message other) {
         if (other instanceof DiscoveryResult) {
            return this.mergeFrom((DiscoveryResult)other);
         } else {
            super.mergeFrom(other);
            return this;
         }
      }

      /**
       * Merges by proto3 rules. Each non-default field of other overwrites this builder's value
       * and sets its bit, while default values in other leave this builder untouched, so a merge
       * can never reset a field to 0 or empty. The strategy is merged field by field rather than
       * replaced. Merging the default instance returns at once.
       */
      public Builder mergeFrom(DiscoveryResult other) {
         if (other == DiscoveryResult.getDefaultInstance()) {
            return this;
         } else {
            if (!other.getDisResultId().isEmpty()) {
               // The raw slot is copied, so whatever form other holds is reused as is; the getter
               // call just above has already decoded it for the emptiness test.
               this.disResultId_ = other.disResultId_;
               this.bitField0_ |= 1;
               this.onChanged();
            }

            if (other.getAdvType() != 0) {
               this.setAdvType(other.getAdvType());
            }

            // A value that is the ByteString.EMPTY constant counts as unset here; the comparison
            // is by reference.
            if (other.getModelId() != ByteString.EMPTY) {
               this.setModelId(other.getModelId());
            }

            if (!other.getDeviceName().isEmpty()) {
               this.deviceName_ = other.deviceName_;
               this.bitField0_ |= 8;
               this.onChanged();
            }

            if (other.getConnectType() != 0) {
               this.setConnectType(other.getConnectType());
            }

            if (other.getResolvableDeviceId() != ByteString.EMPTY) {
               this.setResolvableDeviceId(other.getResolvableDeviceId());
            }

            if (other.getDiscoveryType() != 0) {
               this.setDiscoveryType(other.getDiscoveryType());
            }

            if (other.getProtocolDeviceId() != ByteString.EMPTY) {
               this.setProtocolDeviceId(other.getProtocolDeviceId());
            }

            // Only a true value is carried over, since false is the default and merging never
            // resets a field.
            if (other.getSameAccount()) {
               this.setSameAccount(other.getSameAccount());
            }

            if (other.getSsidCompareResult()) {
               this.setSsidCompareResult(other.getSsidCompareResult());
            }

            if (other.getDeviceType() != 0) {
               this.setDeviceType(other.getDeviceType());
            }

            if (other.hasPrivacyViewStrategy()) {
               this.mergePrivacyViewStrategy(other.getPrivacyViewStrategy());
            }

            if (!other.getRemoteDeviceId().isEmpty()) {
               this.remoteDeviceId_ = other.remoteDeviceId_;
               this.bitField0_ |= 4096;
               this.onChanged();
            }

            if (!other.getP2PMacAddress().isEmpty()) {
               this.p2PMacAddress_ = other.p2PMacAddress_;
               this.bitField0_ |= 8192;
               this.onChanged();
            }

            // Unknown fields from other are added to this builder's set, so they appear in the
            // built message and in its serialized form.
            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
            return this;
         }
      }

      /**
       * Always true, so build() never throws UninitializedMessageException for this type.
       */
      public final boolean isInitialized() {
         return true;
      }

      /**
       * Reads tag after tag until readTag returns 0 at end of input, or until an end-group tag
       * makes parseUnknownField return false. Each tag is (field number << 3) | wire type: 10 is
       * field 1 length-delimited, 16 is field 2 as a varint, and 98 is field 12 as an embedded
       * message. A repeated scalar overwrites the earlier value, while a repeated field 12 merges
       * into the same nested builder.
       */
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected before any input is consumed.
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
                        continue;
                     case 10:
                        // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed
                        // UTF-8, so only valid text reaches the string slots.
                        this.disResultId_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 1;
                        continue;
                     case 16:
                        this.advType_ = input.readInt32();
                        this.bitField0_ |= 2;
                        continue;
                     case 26:
                        this.modelId_ = input.readBytes();
                        this.bitField0_ |= 4;
                        continue;
                     case 34:
                        this.deviceName_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 8;
                        continue;
                     case 40:
                        this.connectType_ = input.readInt32();
                        this.bitField0_ |= 16;
                        continue;
                     case 50:
                        this.resolvableDeviceId_ = input.readBytes();
                        this.bitField0_ |= 32;
                        continue;
                     case 56:
                        this.discoveryType_ = input.readInt32();
                        this.bitField0_ |= 64;
                        continue;
                     case 66:
                        this.protocolDeviceId_ = input.readBytes();
                        this.bitField0_ |= 128;
                        continue;
                     case 72:
                        this.sameAccount_ = input.readBool();
                        this.bitField0_ |= 256;
                        continue;
                     case 80:
                        this.ssidCompareResult_ = input.readBool();
                        this.bitField0_ |= 512;
                        continue;
                     case 88:
                        this.deviceType_ = input.readInt32();
                        this.bitField0_ |= 1024;
                        continue;
                     case 98:
                        // readMessage merges the nested bytes into the strategy builder, creating
                        // that builder on first use.
                        input.readMessage(this.getPrivacyViewStrategyFieldBuilder().getBuilder(), extensionRegistry);
                        this.bitField0_ |= 2048;
                        continue;
                     case 106:
                        this.remoteDeviceId_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 4096;
                        continue;
                     case 114:
                        this.p2PMacAddress_ = input.readStringRequireUtf8();
                        this.bitField0_ |= 8192;
                        continue;
                     // Unrecognized tags are kept as unknown fields, so writeTo can emit them
                     // again.
                     default:
                        if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                           done = true;
                        }
                  }
               }
            } catch (InvalidProtocolBufferException e) {
               // Rethrows the underlying IOException when the parse error wrapped one; otherwise
               // it rethrows the parse error itself.
               throw e.unwrapIOException();
            } finally {
               // Runs on success and on failure, so fields read before an error still notify any
               // parent builder.
               this.onChanged();
            }

            return this;
         }
      }

      /**
       * Builder copy of the lazy conversion: a ByteString read from input is decoded once and
       * cached as a String.
       */
      public String getDisResultId() {
         Object ref = this.disResultId_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.disResultId_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      /**
       * Encodes and caches the UTF-8 form of disResultId_ when the slot holds a String.
       */
      public ByteString getDisResultIdBytes() {
         Object ref = this.disResultId_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.disResultId_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Null is rejected with NullPointerException. An empty string is accepted and sets the bit,
       * but writeTo still omits it.
       */
      public Builder setDisResultId(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.disResultId_ = value;
            this.bitField0_ |= 1;
            this.onChanged();
            return this;
         }
      }

      /**
       * checkByteStringIsUtf8 rejects bytes that are not valid UTF-8 before they are stored,
       * matching the guarantee readStringRequireUtf8 gives while parsing.
       */
      public Builder setDisResultIdBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.disResultId_ = value;
            this.bitField0_ |= 1;
            this.onChanged();
            return this;
         }
      }

      /**
       * Restores the default text and clears bit 1 (&= -2), so buildPartial leaves this field at
       * its default.
       */
      public Builder clearDisResultId() {
         this.disResultId_ = DiscoveryResult.getDefaultInstance().getDisResultId();
         this.bitField0_ &= -2;
         this.onChanged();
         return this;
      }

      public int getAdvType() {
         return this.advType_;
      }

      /**
       * Setting 0 still sets bit 2. The value is copied on build but, being the default, is not
       * serialized.
       */
      public Builder setAdvType(int value) {
         this.advType_ = value;
         this.bitField0_ |= 2;
         this.onChanged();
         return this;
      }

      public Builder clearAdvType() {
         this.bitField0_ &= -3;
         this.advType_ = 0;
         this.onChanged();
         return this;
      }

      public ByteString getModelId() {
         return this.modelId_;
      }

      /**
       * Null is rejected; an empty value is stored and flagged, but writeTo skips it.
       */
      public Builder setModelId(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.modelId_ = value;
            this.bitField0_ |= 4;
            this.onChanged();
            return this;
         }
      }

      /**
       * Clears bit 4 (&= -5) and restores the empty default taken from the shared default
       * instance.
       */
      public Builder clearModelId() {
         this.bitField0_ &= -5;
         this.modelId_ = DiscoveryResult.getDefaultInstance().getModelId();
         this.onChanged();
         return this;
      }

      public String getDeviceName() {
         Object ref = this.deviceName_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.deviceName_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getDeviceNameBytes() {
         Object ref = this.deviceName_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.deviceName_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Same null check and flagging as setDisResultId, using bit 8.
       */
      public Builder setDeviceName(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.deviceName_ = value;
            this.bitField0_ |= 8;
            this.onChanged();
            return this;
         }
      }

      /**
       * Validates the bytes as UTF-8 before storing them in the deviceName_ slot.
       */
      public Builder setDeviceNameBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.deviceName_ = value;
            this.bitField0_ |= 8;
            this.onChanged();
            return this;
         }
      }

      public Builder clearDeviceName() {
         this.deviceName_ = DiscoveryResult.getDefaultInstance().getDeviceName();
         this.bitField0_ &= -9;
         this.onChanged();
         return this;
      }

      public int getConnectType() {
         return this.connectType_;
      }

      /**
       * Flags bit 16 even when value is 0.
       */
      public Builder setConnectType(int value) {
         this.connectType_ = value;
         this.bitField0_ |= 16;
         this.onChanged();
         return this;
      }

      public Builder clearConnectType() {
         this.bitField0_ &= -17;
         this.connectType_ = 0;
         this.onChanged();
         return this;
      }

      public ByteString getResolvableDeviceId() {
         return this.resolvableDeviceId_;
      }

      /**
       * Null is rejected; the value is flagged with bit 32.
       */
      public Builder setResolvableDeviceId(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.resolvableDeviceId_ = value;
            this.bitField0_ |= 32;
            this.onChanged();
            return this;
         }
      }

      public Builder clearResolvableDeviceId() {
         this.bitField0_ &= -33;
         this.resolvableDeviceId_ = DiscoveryResult.getDefaultInstance().getResolvableDeviceId();
         this.onChanged();
         return this;
      }

      public int getDiscoveryType() {
         return this.discoveryType_;
      }

      /**
       * Flags bit 64 even when value is 0.
       */
      public Builder setDiscoveryType(int value) {
         this.discoveryType_ = value;
         this.bitField0_ |= 64;
         this.onChanged();
         return this;
      }

      public Builder clearDiscoveryType() {
         this.bitField0_ &= -65;
         this.discoveryType_ = 0;
         this.onChanged();
         return this;
      }

      public ByteString getProtocolDeviceId() {
         return this.protocolDeviceId_;
      }

      /**
       * Null is rejected; the value is flagged with bit 128.
       */
      public Builder setProtocolDeviceId(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.protocolDeviceId_ = value;
            this.bitField0_ |= 128;
            this.onChanged();
            return this;
         }
      }

      public Builder clearProtocolDeviceId() {
         this.bitField0_ &= -129;
         this.protocolDeviceId_ = DiscoveryResult.getDefaultInstance().getProtocolDeviceId();
         this.onChanged();
         return this;
      }

      public boolean getSameAccount() {
         return this.sameAccount_;
      }

      /**
       * Setting false still flags bit 256, though false is not serialized.
       */
      public Builder setSameAccount(boolean value) {
         this.sameAccount_ = value;
         this.bitField0_ |= 256;
         this.onChanged();
         return this;
      }

      public Builder clearSameAccount() {
         this.bitField0_ &= -257;
         this.sameAccount_ = false;
         this.onChanged();
         return this;
      }

      public boolean getSsidCompareResult() {
         return this.ssidCompareResult_;
      }

      /**
       * Setting false still flags bit 512, though false is not serialized.
       */
      public Builder setSsidCompareResult(boolean value) {
         this.ssidCompareResult_ = value;
         this.bitField0_ |= 512;
         this.onChanged();
         return this;
      }

      public Builder clearSsidCompareResult() {
         this.bitField0_ &= -513;
         this.ssidCompareResult_ = false;
         this.onChanged();
         return this;
      }

      public int getDeviceType() {
         return this.deviceType_;
      }

      /**
       * Flags bit 1024 even when value is 0.
       */
      public Builder setDeviceType(int value) {
         this.deviceType_ = value;
         this.bitField0_ |= 1024;
         this.onChanged();
         return this;
      }

      public Builder clearDeviceType() {
         this.bitField0_ &= -1025;
         this.deviceType_ = 0;
         this.onChanged();
         return this;
      }

      /**
       * Builder presence uses bit 2048, not bit 1 as in the built message.
       */
      public boolean hasPrivacyViewStrategy() {
         return (this.bitField0_ & 2048) != 0;
      }

      /**
       * Reads from the nested builder when one exists, otherwise the stored value, otherwise the
       * default instance, so it never returns null.
       */
      public PrivacyViewStrategy getPrivacyViewStrategy() {
         if (this.privacyViewStrategyBuilder_ == null) {
            return this.privacyViewStrategy_ == null ? PrivacyViewStrategy.getDefaultInstance() : this.privacyViewStrategy_;
         } else {
            return this.privacyViewStrategyBuilder_.getMessage();
         }
      }

      /**
       * Null is rejected on the plain-field path; when a nested builder exists, the value is
       * handed to its setMessage instead.
       */
      public Builder setPrivacyViewStrategy(PrivacyViewStrategy value) {
         if (this.privacyViewStrategyBuilder_ == null) {
            if (value == null) {
               throw new NullPointerException();
            }

            this.privacyViewStrategy_ = value;
         } else {
            this.privacyViewStrategyBuilder_.setMessage(value);
         }

         this.bitField0_ |= 2048;
         this.onChanged();
         return this;
      }

      /**
       * Builds builderForValue immediately, so later edits to that builder do not reach this one.
       */
      public Builder setPrivacyViewStrategy(PrivacyViewStrategy.Builder builderForValue) {
         if (this.privacyViewStrategyBuilder_ == null) {
            this.privacyViewStrategy_ = builderForValue.build();
         } else {
            this.privacyViewStrategyBuilder_.setMessage(builderForValue.build());
         }

         this.bitField0_ |= 2048;
         this.onChanged();
         return this;
      }

      /**
       * If a non-default strategy is already present, the fields of value are merged into it
       * through a nested builder; otherwise value replaces the stored one. Example: with no
       * strategy set, merging S stores S itself, while with S1 set, merging S2 combines the set
       * fields of both, S2 winning where both have one.
       */
      public Builder mergePrivacyViewStrategy(PrivacyViewStrategy value) {
         if (this.privacyViewStrategyBuilder_ == null) {
            if ((this.bitField0_ & 2048) != 0 && this.privacyViewStrategy_ != null && this.privacyViewStrategy_ != PrivacyViewStrategy.getDefaultInstance()) {
               this.getPrivacyViewStrategyBuilder().mergeFrom(value);
            } else {
               this.privacyViewStrategy_ = value;
            }
         } else {
            this.privacyViewStrategyBuilder_.mergeFrom(value);
         }

         if (this.privacyViewStrategy_ != null) {
            this.bitField0_ |= 2048;
            this.onChanged();
         }

         return this;
      }

      /**
       * Drops both the stored value and any nested builder and clears bit 2048, so
       * hasPrivacyViewStrategy reports false afterwards.
       */
      public Builder clearPrivacyViewStrategy() {
         this.bitField0_ &= -2049;
         this.privacyViewStrategy_ = null;
         if (this.privacyViewStrategyBuilder_ != null) {
            this.privacyViewStrategyBuilder_.dispose();
            this.privacyViewStrategyBuilder_ = null;
         }

         this.onChanged();
         return this;
      }

      /**
       * Marks the field present before returning, so just asking for the builder makes the
       * strategy count as set even if it is left empty.
       */
      public PrivacyViewStrategy.Builder getPrivacyViewStrategyBuilder() {
         this.bitField0_ |= 2048;
         this.onChanged();
         return this.getPrivacyViewStrategyFieldBuilder().getBuilder();
      }

      /**
       * Read-only view: the nested builder's current state when one exists, else the stored value
       * or the default instance.
       */
      public PrivacyViewStrategyOrBuilder getPrivacyViewStrategyOrBuilder() {
         if (this.privacyViewStrategyBuilder_ != null) {
            return this.privacyViewStrategyBuilder_.getMessageOrBuilder();
         } else {
            return this.privacyViewStrategy_ == null ? PrivacyViewStrategy.getDefaultInstance() : this.privacyViewStrategy_;
         }
      }

      /**
       * Creates the nested builder on first call, seeded with the current value, then nulls the
       * plain field so the nested builder alone holds the data from then on.
       */
      private SingleFieldBuilderV3<PrivacyViewStrategy, PrivacyViewStrategy.Builder, PrivacyViewStrategyOrBuilder> getPrivacyViewStrategyFieldBuilder() {
         if (this.privacyViewStrategyBuilder_ == null) {
            this.privacyViewStrategyBuilder_ = new SingleFieldBuilderV3<>(this.getPrivacyViewStrategy(), this.getParentForChildren(), this.isClean());
            this.privacyViewStrategy_ = null;
         }

         return this.privacyViewStrategyBuilder_;
      }

      /**
       * Lazy UTF-8 decode of remoteDeviceId_, cached as a String.
       */
      public String getRemoteDeviceId() {
         Object ref = this.remoteDeviceId_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.remoteDeviceId_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getRemoteDeviceIdBytes() {
         Object ref = this.remoteDeviceId_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.remoteDeviceId_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Null is rejected; the value is flagged with bit 4096.
       */
      public Builder setRemoteDeviceId(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.remoteDeviceId_ = value;
            this.bitField0_ |= 4096;
            this.onChanged();
            return this;
         }
      }

      /**
       * Validates the bytes as UTF-8 before storing them and flagging bit 4096.
       */
      public Builder setRemoteDeviceIdBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.remoteDeviceId_ = value;
            this.bitField0_ |= 4096;
            this.onChanged();
            return this;
         }
      }

      /**
       * Restores the default text and clears bit 4096 (&= -4097).
       */
      public Builder clearRemoteDeviceId() {
         this.remoteDeviceId_ = DiscoveryResult.getDefaultInstance().getRemoteDeviceId();
         this.bitField0_ &= -4097;
         this.onChanged();
         return this;
      }

      /**
       * Lazy UTF-8 decode of p2PMacAddress_, cached as a String.
       */
      public String getP2PMacAddress() {
         Object ref = this.p2PMacAddress_;
         if (!(ref instanceof String)) {
            ByteString bs = (ByteString)ref;
            String s = bs.toStringUtf8();
            this.p2PMacAddress_ = s;
            return s;
         } else {
            return (String)ref;
         }
      }

      public ByteString getP2PMacAddressBytes() {
         Object ref = this.p2PMacAddress_;
         if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String)ref);
            this.p2PMacAddress_ = b;
            return b;
         } else {
            return (ByteString)ref;
         }
      }

      /**
       * Null is rejected; the value is flagged with bit 8192.
       */
      public Builder setP2PMacAddress(String value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            this.p2PMacAddress_ = value;
            this.bitField0_ |= 8192;
            this.onChanged();
            return this;
         }
      }

      /**
       * Validates the bytes as UTF-8 before storing them and flagging bit 8192.
       */
      public Builder setP2PMacAddressBytes(ByteString value) {
         if (value == null) {
            throw new NullPointerException();
         } else {
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.p2PMacAddress_ = value;
            this.bitField0_ |= 8192;
            this.onChanged();
            return this;
         }
      }

      /**
       * Restores the default text and clears bit 8192 (&= -8193), the highest bit this builder
       * uses.
       */
      public Builder clearP2PMacAddress() {
         this.p2PMacAddress_ = DiscoveryResult.getDefaultInstance().getP2PMacAddress();
         this.bitField0_ &= -8193;
         this.onChanged();
         return this;
      }

      /**
       * Replaces the unknown-field set that writeTo appends after the known fields.
       */
      public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      /**
       * Merges extra unknown fields into the existing set rather than replacing it;
       * mergeFrom(DiscoveryResult) uses this to carry over the other message's unknown fields.
       */
      public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }
   }
}
