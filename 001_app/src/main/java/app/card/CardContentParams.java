/*
 * Holds an ordered, repeated list of LineItem entries as protocol buffer field 1 and converts it
 * to and from the wire format. Every parse runs through one shared Parser, which fills a fresh
 * Builder with its mergeFrom(CodedInputStream) loop and returns buildPartial. Serialization writes
 * each entry in list order, then any unknown fields. The Builder keeps the entries in one of two
 * modes: a plain list guarded by a copy-on-write bit in bitField0_, or a RepeatedFieldBuilderV3
 * once nested builders are requested, and every Builder accessor branches on which mode is active.
 * Built messages cache their size and hash code.
 */
package app.card;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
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
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CardContentParams extends GeneratedMessageV3 implements CardContentParamsOrBuilder {

   /**
    * Field number of textLine; its wire tag is (1 << 3) | 2 = 10, the value Builder.mergeFrom
    * matches on.
    */
   public static final int TEXTLINE_FIELD_NUMBER = 1;
   private static final long serialVersionUID = 0L;
   /**
    * Shared empty message returned by getDefaultInstance; toBuilder and Builder.mergeFrom compare
    * against it by identity to skip work.
    */
   private static final CardContentParams DEFAULT_INSTANCE = new CardContentParams();
   /**
    * Single parser instance behind every static parseFrom and parseDelimitedFrom overload and
    * getParserForType.
    */
   private static final Parser<CardContentParams> PARSER = new AbstractParser<CardContentParams>() {
      @Override
      public CardContentParams parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
         Builder builder = CardContentParams.newBuilder();
         try {
            // If anything below fails, callers still get the entries read so far, attached to the
            // exception as the unfinished message.
            builder.mergeFrom(input, extensionRegistry);
         } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
         } catch (UninitializedMessageException e) {
            // A missing required field is turned into an InvalidProtocolBufferException, so
            // callers see one exception type.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
         } catch (IOException e) {
            // Plain I/O errors are wrapped the same way, keeping the partial message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
         }
         // buildPartial skips the initialization check that build would make.
         return builder.buildPartial();
      }
   };
   /**
    * Cache for isInitialized: -1 means not yet computed and 1 means initialized; this class only
    * ever stores 1.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Entries in wire order; never null, empty by default, and the message itself has no code that
    * changes it.
    */
   private List<LineItem> textLine_;

   /**
    * Used by Builder.buildPartial; textLine_ is assigned right afterwards by
    * buildPartialRepeatedFields.
    */
   private CardContentParams(GeneratedMessageV3.Builder<?> builder) {
      super(builder);
   }

   /**
    * Creates an empty message, used for DEFAULT_INSTANCE and for newInstance.
    */
   private CardContentParams() {
      this.textLine_ = Collections.emptyList();
   }

   public static CardContentParams getDefaultInstance() {
      return DEFAULT_INSTANCE;
   }

   /**
    * Schema descriptor for this message type, held by InterconnectShareProto.
    */
   public static final Descriptors.Descriptor getDescriptor() {
      return InterconnectShareProto.internalSharedCardContentParamsDescriptor;
   }

   public static Builder newBuilder() {
      // Because toBuilder special-cases the default instance, this yields a bare empty Builder.
      return DEFAULT_INSTANCE.toBuilder();
   }

   public static Builder newBuilder(CardContentParams prototype) {
      // Starts from an empty Builder, then copies prototype's entries and unknown fields into it.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
   }

   public static CardContentParams parseDelimitedFrom(InputStream input) throws IOException {
      // Reads a varint length prefix first, so several messages can follow each other in one
      // stream.
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
   }

   public static CardContentParams parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
   }

   public static CardContentParams parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static CardContentParams parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static CardContentParams parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static CardContentParams parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static CardContentParams parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
   }

   public static CardContentParams parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
   }

   public static CardContentParams parseFrom(InputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static CardContentParams parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public static CardContentParams parseFrom(CodedInputStream input) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
   }

   public static CardContentParams parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
   }

   public static Parser<CardContentParams> parser() {
      return PARSER;
   }

   @Override
   public boolean equals(Object obj) {
      if(obj == this) {
         return true;
      } else if(!(obj instanceof CardContentParams)) {
         // Objects of any other type fall back to the base comparison.
         return super.equals(obj);
      } else {
         CardContentParams other = (CardContentParams)obj;
         boolean result;
         // Equal only when the entry lists match element by element in order and the unknown
         // fields also match.
         if(!this.getTextLineList().equals(other.getTextLineList())) {
            result = false;
         } else if(!this.getUnknownFields().equals(other.getUnknownFields())) {
            result = false;
         } else {
            result = true;
         }

         return result;
      }
   }

   @Override
   public Parser<CardContentParams> getParserForType() {
      return PARSER;
   }

   @Override
   public int getSerializedSize() {
      // memoizedSize is -1 until first computed; nothing in the message changes after
      // construction, so the cached value stays valid.
      int size = this.memoizedSize;
      int result;
      if(size != -1) {
         result = size;
      } else {
         result = 0;

         for(int index = 0; index < this.textLine_.size(); ++index) {
            // Each entry costs a one-byte tag, a varint length and its body; an entry with a
            // 5-byte body adds 1 + 1 + 5 = 7.
            result += CodedOutputStream.computeMessageSize(1, this.textLine_.get(index));
         }

         // Unknown fields kept from parsing are counted as well, matching what writeTo emits.
         size = result + this.getUnknownFields().getSerializedSize();
         this.memoizedSize = size;
         result = size;
      }

      return result;
   }

   @Override
   public LineItem getTextLine(int index) {
      return this.textLine_.get(index);
   }

   @Override
   public int getTextLineCount() {
      return this.textLine_.size();
   }

   @Override
   public List<LineItem> getTextLineList() {
      // Returned as is, without a wrapper.
      return this.textLine_;
   }

   @Override
   public LineItemOrBuilder getTextLineOrBuilder(int index) {
      return this.textLine_.get(index);
   }

   @Override
   public List<? extends LineItemOrBuilder> getTextLineOrBuilderList() {
      return this.textLine_;
   }

   @Override
   public int hashCode() {
      // 0 marks a hash not yet computed; a hash that happens to come out as 0 is recomputed on
      // every call.
      int memoized = this.memoizedHashCode;
      int result;
      if(memoized != 0) {
         result = memoized;
      } else {
         int hash = getDescriptor().hashCode() + 779;
         // Field 1 contributes only when the list is non-empty, so an empty list hashes like the
         // default instance, consistent with equals.
         if(this.getTextLineCount() > 0) {
            hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 1, 53) + this.getTextLineList().hashCode();
         }

         // Unknown fields go into the hash just as they take part in equals.
         result = this.getUnknownFields().hashCode() + hash * 29;
         this.memoizedHashCode = result;
      }

      return result;
   }

   @Override
   public FieldAccessorTable internalGetFieldAccessorTable() {
      // Binds the reflective field accessors to this class and its Builder on first use.
      return InterconnectShareProto.internalSharedCardContentParamsFieldAccessorTable.ensureFieldAccessorsInitialized(CardContentParams.class, CardContentParams.Builder.class);
   }

   @Override
   public final boolean isInitialized() {
      byte initialized = this.memoizedIsInitialized;
      boolean result;
      if(initialized == 1) {
         result = true;
      } else if(initialized == 0) {
         result = false;
      } else {
         // This message has nothing to validate, so the first call records and returns true.
         this.memoizedIsInitialized = 1;
         result = true;
      }

      return result;
   }

   @Override
   public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
      // Called by the base class for reflective creation; returns a new empty message, not the
      // shared default instance.
      return new CardContentParams();
   }

   @Override
   public void writeTo(CodedOutputStream output) throws IOException {
      // Entries are written in list order under field 1, the same order the parser rebuilds them
      // in.
      for(int index = 0; index < this.textLine_.size(); ++index) {
         output.writeMessage(1, this.textLine_.get(index));
      }

      // Unknown fields come last, so fields this class does not recognize survive a parse and
      // write round trip.
      this.getUnknownFields().writeTo(output);
   }

   @Override
   public CardContentParams getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
   }

   @Override
   public Builder toBuilder() {
      // The default instance has nothing to copy, so a bare Builder is enough; any other message
      // is merged into a new one.
      return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
   }

   @Override
   public Builder newBuilderForType() {
      return newBuilder();
   }

   @Override
   public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
      // Builder nested under a parent builder, which it notifies through onChanged.
      return new Builder(parent);
   }

   /**
    * Collects entries and unknown fields; build or buildPartial then freezes them into a
    * CardContentParams.
    */
   public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements CardContentParamsOrBuilder {

      /**
       * Bit 0 set means textLine_ is a private ArrayList this builder may change in place; clear
       * means the list may be shared or read-only and must be copied before any change. The mask
       * -2 keeps every bit except bit 0.
       */
      private int bitField0_;
      /**
       * Non-null once nested entry builders are requested; from then on it holds the entries and
       * textLine_ is null.
       */
      private RepeatedFieldBuilderV3<LineItem, LineItem.Builder, LineItemOrBuilder> textLineBuilder_;
      /**
       * Entry list while textLineBuilder_ is null; it may be another message's list until
       * ensureTextLineIsMutable copies it.
       */
      private List<LineItem> textLine_;

      private Builder() {
         this.textLine_ = Collections.emptyList();
      }

      private Builder(GeneratedMessageV3.BuilderParent parent) {
         super(parent);
         this.textLine_ = Collections.emptyList();
      }

      public static final Descriptors.Descriptor getDescriptor() {
         return InterconnectShareProto.internalSharedCardContentParamsDescriptor;
      }

      public Builder addAllTextLine(Iterable<? extends LineItem> values) {
         if(this.textLineBuilder_ == null) {
            this.ensureTextLineIsMutable();
            // Appends the values in iteration order after the list has been made private.
            AbstractMessageLite.Builder.addAll(values, this.textLine_);
            this.onChanged();
         } else {
            this.textLineBuilder_.addAllMessages(values);
         }

         return this;
      }

      @Override
      public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
         return super.addRepeatedField(field, value);
      }

      public Builder addTextLine(int index, LineItem value) {
         if(this.textLineBuilder_ == null) {
            // Null is rejected here explicitly, because ArrayList itself would accept it.
            if(value == null) {
               throw new NullPointerException();
            }

            this.ensureTextLineIsMutable();
            // index may range from 0 to the current count; outside that range ArrayList throws
            // IndexOutOfBoundsException.
            this.textLine_.add(index, value);
            this.onChanged();
         } else {
            this.textLineBuilder_.addMessage(index, value);
         }

         return this;
      }

      public Builder addTextLine(LineItem value) {
         if(this.textLineBuilder_ == null) {
            if(value == null) {
               throw new NullPointerException();
            }

            this.ensureTextLineIsMutable();
            this.textLine_.add(value);
            this.onChanged();
         } else {
            this.textLineBuilder_.addMessage(value);
         }

         return this;
      }

      public Builder addTextLine(LineItem.Builder builderForValue) {
         if(this.textLineBuilder_ == null) {
            this.ensureTextLineIsMutable();
            // Stores the message built from builderForValue at the time of this call.
            this.textLine_.add(builderForValue.build());
            this.onChanged();
         } else {
            this.textLineBuilder_.addMessage(builderForValue.build());
         }

         return this;
      }

      public Builder addTextLine(int index, LineItem.Builder builderForValue) {
         if(this.textLineBuilder_ == null) {
            this.ensureTextLineIsMutable();
            this.textLine_.add(index, builderForValue.build());
            this.onChanged();
         } else {
            this.textLineBuilder_.addMessage(index, builderForValue.build());
         }

         return this;
      }

      public LineItem.Builder addTextLineBuilder() {
         // Switches the field to builder mode and appends a builder seeded with an empty LineItem.
         return this.getTextLineFieldBuilder().addBuilder(LineItem.getDefaultInstance());
      }

      public LineItem.Builder addTextLineBuilder(int index) {
         return this.getTextLineFieldBuilder().addBuilder(index, LineItem.getDefaultInstance());
      }

      @Override
      public CardContentParams build() {
         CardContentParams result = this.buildPartial();
         // This check always passes, because isInitialized on CardContentParams only ever returns
         // true.
         if(!result.isInitialized()) {
            throw AbstractMessage.Builder.newUninitializedMessageException(result);
         } else {
            return result;
         }
      }

      @Override
      public CardContentParams buildPartial() {
         CardContentParams result = new CardContentParams(this);
         // Entries are handed to the result first; buildPartial0 has no body.
         this.buildPartialRepeatedFields(result);
         if(this.bitField0_ != 0) {
            this.buildPartial0(result);
         }

         this.onBuilt();
         return result;
      }

      @Override
      public Builder clear() {
         super.clear();
         this.bitField0_ = 0;
         // In list mode the entries reset to the shared empty list; in builder mode the field
         // builder empties itself and textLine_ stays null.
         if(this.textLineBuilder_ == null) {
            this.textLine_ = Collections.emptyList();
         } else {
            this.textLine_ = null;
            this.textLineBuilder_.clear();
         }

         this.bitField0_ &= -2;
         return this;
      }

      @Override
      public Builder clearField(Descriptors.FieldDescriptor field) {
         return super.clearField(field);
      }

      @Override
      public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
         return super.clearOneof(oneof);
      }

      public Builder clearTextLine() {
         if(this.textLineBuilder_ == null) {
            // Swapping in the shared empty list and clearing bit 0 means the next add copies into
            // a fresh ArrayList.
            this.textLine_ = Collections.emptyList();
            this.bitField0_ &= -2;
            this.onChanged();
         } else {
            this.textLineBuilder_.clear();
         }

         return this;
      }

      @Override
      public Builder clone() {
         return super.clone();
      }

      @Override
      public CardContentParams getDefaultInstanceForType() {
         return CardContentParams.getDefaultInstance();
      }

      @Override
      public Descriptors.Descriptor getDescriptorForType() {
         return InterconnectShareProto.internalSharedCardContentParamsDescriptor;
      }

      @Override
      public LineItem getTextLine(int index) {
         LineItem result;
         if(this.textLineBuilder_ == null) {
            result = this.textLine_.get(index);
         } else {
            result = this.textLineBuilder_.getMessage(index);
         }

         return result;
      }

      public LineItem.Builder getTextLineBuilder(int index) {
         return this.getTextLineFieldBuilder().getBuilder(index);
      }

      public List<LineItem.Builder> getTextLineBuilderList() {
         return this.getTextLineFieldBuilder().getBuilderList();
      }

      @Override
      public int getTextLineCount() {
         int count;
         if(this.textLineBuilder_ == null) {
            count = this.textLine_.size();
         } else {
            count = this.textLineBuilder_.getCount();
         }

         return count;
      }

      @Override
      public List<LineItem> getTextLineList() {
         List<LineItem> result;
         if(this.textLineBuilder_ == null) {
            // Wrapped read-only so callers cannot change the list behind the copy-on-write bit.
            result = Collections.unmodifiableList(this.textLine_);
         } else {
            result = this.textLineBuilder_.getMessageList();
         }

         return result;
      }

      @Override
      public LineItemOrBuilder getTextLineOrBuilder(int index) {
         LineItemOrBuilder result;
         if(this.textLineBuilder_ == null) {
            result = this.textLine_.get(index);
         } else {
            result = this.textLineBuilder_.getMessageOrBuilder(index);
         }

         return result;
      }

      @Override
      public List<? extends LineItemOrBuilder> getTextLineOrBuilderList() {
         List<? extends LineItemOrBuilder> result;
         if(this.textLineBuilder_ != null) {
            result = this.textLineBuilder_.getMessageOrBuilderList();
         } else {
            result = Collections.unmodifiableList(this.textLine_);
         }

         return result;
      }

      @Override
      public FieldAccessorTable internalGetFieldAccessorTable() {
         return InterconnectShareProto.internalSharedCardContentParamsFieldAccessorTable.ensureFieldAccessorsInitialized(CardContentParams.class, CardContentParams.Builder.class);
      }

      @Override
      public final boolean isInitialized() {
         // The builder has nothing to validate, so it always reports true.
         return true;
      }

      @Override
      public Builder mergeFrom(Message other) {
         Builder result;
         if(other instanceof CardContentParams) {
            // Messages of the same type take the field-aware merge below; any other message goes
            // through the base class's reflective merge.
            result = this.mergeFrom((CardContentParams)other);
         } else {
            super.mergeFrom(other);
            result = this;
         }

         return result;
      }

      public Builder mergeFrom(CardContentParams other) {
         // Merging the default instance would change nothing, so it is skipped by identity.
         if(other != CardContentParams.getDefaultInstance()) {
            if(this.textLineBuilder_ == null) {
               if(!other.textLine_.isEmpty()) {
                  if(this.textLine_.isEmpty()) {
                     // With nothing held locally, other's list is adopted without a copy; clearing
                     // bit 0 forces a copy before any later change, so other is never altered.
                     this.textLine_ = other.textLine_;
                     this.bitField0_ &= -2;
                  } else {
                     this.ensureTextLineIsMutable();
                     // Otherwise other's entries go after ours: [a, b] merged with [c] gives [a,
                     // b, c].
                     this.textLine_.addAll(other.textLine_);
                  }

                  this.onChanged();
               }
            } else if(!other.textLine_.isEmpty()) {
               // An empty field builder is discarded so that other's list can be adopted without a
               // copy, as in list mode.
               if(this.textLineBuilder_.isEmpty()) {
                  this.textLineBuilder_.dispose();
                  this.textLineBuilder_ = null;
                  this.textLine_ = other.textLine_;
                  this.bitField0_ &= -2;
                  RepeatedFieldBuilderV3<LineItem, LineItem.Builder, LineItemOrBuilder> fieldBuilder;
                  // When the library's alwaysUseFieldBuilders flag is set, a new field builder
                  // wraps the adopted list at once.
                  if(GeneratedMessageV3.alwaysUseFieldBuilders) {
                     fieldBuilder = this.getTextLineFieldBuilder();
                  } else {
                     fieldBuilder = null;
                  }

                  this.textLineBuilder_ = fieldBuilder;
               } else {
                  // Existing nested builders stay live, and other's entries are appended after
                  // them.
                  this.textLineBuilder_.addAllMessages(other.textLine_);
               }
            }

            // Unknown fields from other are merged in as well.
            this.mergeUnknownFields(other.getUnknownFields());
            this.onChanged();
         }

         return this;
      }

      @Override
      public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
         // A null registry is rejected up front, even for input that carries no extensions.
         if(extensionRegistry == null) {
            throw new NullPointerException();
         }

         try {
            boolean done = false;
            while(!done) {
               int tag = input.readTag();
               // Tag 0 means the input has ended.
               if(tag == 0) {
                  done = true;
               } else if(tag == 10) {
                  // field 1 (textLine), length-delimited
                  LineItem line = input.readMessage(LineItem.parser(), extensionRegistry);
                  // Each occurrence appends, so repeated tags build up the list in wire order.
                  if(this.textLineBuilder_ == null) {
                     this.ensureTextLineIsMutable();
                     this.textLine_.add(line);
                  } else {
                     this.textLineBuilder_.addMessage(line);
                  }
               } else if(!super.parseUnknownField(input, extensionRegistry, tag)) {
                  // parseUnknownField returns false on an end-group tag, which ends this message;
                  // any other unknown tag is kept so writeTo can emit it again.
                  done = true;
               }
            }
         } catch (InvalidProtocolBufferException e) {
            // An IOException wrapped inside the exception is rethrown as itself.
            throw e.unwrapIOException();
         } finally {
            // Runs even after a failure, so a parent learns of the entries added before the error.
            this.onChanged();
         }

         return this;
      }

      @Override
      public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
         return super.mergeUnknownFields(unknownFields);
      }

      public Builder removeTextLine(int index) {
         if(this.textLineBuilder_ == null) {
            this.ensureTextLineIsMutable();
            // index must lie between 0 and count - 1.
            this.textLine_.remove(index);
            this.onChanged();
         } else {
            this.textLineBuilder_.remove(index);
         }

         return this;
      }

      @Override
      public Builder setField(Descriptors.FieldDescriptor field, Object value) {
         return super.setField(field, value);
      }

      @Override
      public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
         return super.setRepeatedField(field, index, value);
      }

      public Builder setTextLine(int index, LineItem value) {
         if(this.textLineBuilder_ == null) {
            if(value == null) {
               throw new NullPointerException();
            }

            this.ensureTextLineIsMutable();
            // Replaces the entry at index, which must already exist.
            this.textLine_.set(index, value);
            this.onChanged();
         } else {
            this.textLineBuilder_.setMessage(index, value);
         }

         return this;
      }

      public Builder setTextLine(int index, LineItem.Builder builderForValue) {
         if(this.textLineBuilder_ == null) {
            this.ensureTextLineIsMutable();
            this.textLine_.set(index, builderForValue.build());
            this.onChanged();
         } else {
            this.textLineBuilder_.setMessage(index, builderForValue.build());
         }

         return this;
      }

      @Override
      public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
         return super.setUnknownFields(unknownFields);
      }

      private void buildPartial0(CardContentParams result) {}

      private void buildPartialRepeatedFields(CardContentParams result) {
         if(this.textLineBuilder_ == null) {
            if((this.bitField0_ & 1) != 0) {
               // Freezes the list before handing it to the message and clears bit 0, so any later
               // change by this builder copies first and leaves the built message untouched.
               this.textLine_ = Collections.unmodifiableList(this.textLine_);
               this.bitField0_ &= -2;
            }

            result.textLine_ = this.textLine_;
         } else {
            // In builder mode the field builder produces the list from its current messages and
            // nested builders.
            result.textLine_ = this.textLineBuilder_.build();
         }

      }

      private void ensureTextLineIsMutable() {
         if((this.bitField0_ & 1) == 0) {
            // Copies the list, shared or read-only, into a private ArrayList once; later calls
            // find bit 0 set and reuse that list.
            this.textLine_ = new ArrayList<>(this.textLine_);
            this.bitField0_ |= 1;
         }

      }

      private RepeatedFieldBuilderV3<LineItem, LineItem.Builder, LineItemOrBuilder> getTextLineFieldBuilder() {
         if(this.textLineBuilder_ == null) {
            // Moves the current entries into a field builder and passes bit 0 to tell it whether
            // the list is already private; textLine_ becomes null because only the field builder
            // holds the entries from now on.
            this.textLineBuilder_ = new RepeatedFieldBuilderV3<>(this.textLine_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
            this.textLine_ = null;
         }

         return this.textLineBuilder_;
      }
   }
}
