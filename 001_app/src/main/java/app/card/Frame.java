/*
 * Defines a protocol-buffer message with two fields, an optional nested MessageHeader as field 1
 * and a bytes payload as field 2, together with its Builder. PARSER turns bytes into a Frame by
 * filling a Builder through mergeFrom(CodedInputStream) and then calling buildPartial, while
 * writeTo and getSerializedSize go the other way. The Builder records which fields were set in
 * bitField0_ (bit 1 for the header, bit 2 for the payload), and buildPartial0 copies only those
 * fields into the new Frame. A Frame caches its size, hash code and initialization state after
 * first use.
 */
package app.card;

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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Once built, a Frame is not changed by the shown code. Bit 1 of bitField0_ tracks whether the
 * header is present, while the payload counts as present only when it is non-empty.
 */
public final class Frame extends GeneratedMessageV3 implements HeaderPayloadOrBuilder {

  public static final int HEADER_FIELD_NUMBER = 1;
  public static final int PAYLOAD_FIELD_NUMBER = 2;
  private static final long serialVersionUID = 0L;
  /**
   * Shared empty Frame returned by getDefaultInstance. newBuilder starts from it, and toBuilder
   * gives it a fresh Builder instead of merging it.
   */
  private static final Frame DEFAULT_INSTANCE = new Frame();
  /**
   * Every failure while merging is rethrown as InvalidProtocolBufferException with the partial
   * message built so far attached, so callers can see what was read before the error.
   */
  private static final Parser<Frame> PARSER = new AbstractParser() {
    @Override
    public final Object parsePartialFrom(CodedInputStream cis, ExtensionRegistryLite ere)
            throws InvalidProtocolBufferException {
      Builder builder = Frame.newBuilder();
      try {
        builder.mergeFrom(cis, ere);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };
  /**
   * Only bit 1 (header set) is ever written into a Frame, by Builder.buildPartial0.
   */
  private int bitField0_;
  private MessageHeader header_;
  /**
   * -1 means not yet computed; isInitialized replaces it with 1 on first call.
   */
  private byte memoizedIsInitialized;
  private ByteString payload_;

  private Frame() {
    ByteString emptyPayload = ByteString.EMPTY;
    memoizedIsInitialized = -1;
    payload_ = emptyPayload;
  }

  /**
   * Leaves the header null and the payload empty, and Builder.buildPartial0 then fills in
   * whichever fields the builder marked as set.
   */
  private Frame(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
    payload_ = ByteString.EMPTY;
    memoizedIsInitialized = -1;
  }

  public static Frame getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return InterconnectShareProto.sharePacketDescriptor;
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  public static Builder newBuilder(Frame prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static Frame parseDelimitedFrom(InputStream inputStream) throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
  }

  public static Parser<Frame> parser() {
    return PARSER;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof Frame)) {
      return super.equals(o);
    }

    Frame message = (Frame) o;
    if (hasHeader() != message.hasHeader()) {
      return false;
    }
    if (hasHeader() && !getHeader().equals(message.getHeader())) {
      return false;
    }
    if (!getPayload().equals(message.getPayload())) {
      return false;
    }
    if (!getUnknownFields().equals(message.getUnknownFields())) {
      return false;
    }
    return true;
  }

  @Override
  public Frame getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public MessageHeader getHeader() {
    // A missing header reads as the default MessageHeader rather than null, so only hasHeader can
    // tell that it is absent.
    MessageHeader header = header_;
    boolean equals = header == null;
    return equals ? MessageHeader.getDefaultInstance() : header;
  }

  @Override
  public MessageHeaderOrBuilder getHeaderOrBuilder() {
    MessageHeader header = header_;
    boolean equals = header == null;
    return equals ? MessageHeader.getDefaultInstance() : header;
  }

  @Override
  public Parser<Frame> getParserForType() {
    return PARSER;
  }

  @Override
  public ByteString getPayload() {
    return payload_;
  }

  @Override
  public int getSerializedSize() {
    // memoizedSize stays -1 until the first computation, and after that the stored total is
    // returned.
    int size = memoizedSize;
    if (size != -1) {
      return size;
    }
    int messageSize;
    if ((bitField0_ & 1) != 0) {
      messageSize = CodedOutputStream.computeMessageSize(1, getHeader());
    } else {
      messageSize = 0;
    }
    ByteString payload = payload_;
    boolean empty = payload.isEmpty();
    // Example: with no header and a 3-byte payload, computeBytesSize gives 1 tag byte + 1 length
    // byte + 3 data bytes = 5, and the size of any unknown fields is then added.
    int fieldsSize = !empty ? messageSize + CodedOutputStream.computeBytesSize(2, payload)
            : messageSize;

    int result = getUnknownFields().getSerializedSize() + fieldsSize;
    memoizedSize = result;
    return result;
  }

  @Override
  public boolean hasHeader() {
    return (bitField0_ & 1) != 0;
  }

  @Override
  public int hashCode() {
    int cached = memoizedHashCode;
    // A zero cache is read as "not computed", so a hash that happens to equal zero is recomputed
    // on every call.
    if (cached != 0) {
      return cached;
    }
    // Each present field mixes in its field number times 37 and its value times 53. The payload is
    // always mixed in, even when empty, then the result is scaled by 29 before the unknown fields
    // are added.
    int hash = 779 + getDescriptor().hashCode();
    if (hasHeader()) {
      hash = (37 * hash + 1) * 53 + getHeader().hashCode();
    }
    hash = (37 * hash + 2) * 53;
    hash = (getPayload().hashCode() + hash) * 29;
    hash = getUnknownFields().hashCode() + hash;
    memoizedHashCode = hash;
    return hash;
  }

  @Override
  public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    GeneratedMessageV3.FieldAccessorTable table = InterconnectShareProto.sharePacketFieldAccessorTable;
    return table.ensureFieldAccessorsInitialized(Frame.class, Builder.class);
  }

  @Override
  public final boolean isInitialized() {
    byte initialized = memoizedIsInitialized;
    if (initialized == 1) {
      return true;
    }
    if (initialized == 0) {
      return false;
    }
    // No field of Frame is required, so the first check records 1 and reports true.
    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
    return new Frame();
  }

  @Override
  public void writeTo(CodedOutputStream cos) throws IOException {
    // Fields are written in field-number order: the header only when bit 1 is set, the payload
    // only when non-empty, then any unknown fields kept from parsing.
    if ((bitField0_ & 1) != 0) {
      MessageHeader header = getHeader();
      cos.writeMessage(1, header);
    }

    ByteString payload = payload_;
    boolean empty = payload.isEmpty();
    if (!empty) {
      cos.writeBytes(2, payload);
    }

    UnknownFieldSet unknownFields = getUnknownFields();
    unknownFields.writeTo(cos);
  }

  @Override
  public Builder toBuilder() {
    Frame defaultInstance = DEFAULT_INSTANCE;
    return this == defaultInstance ? (new Builder()) : (new Builder()).mergeFrom(this);
  }

  @Override
  public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
    Builder builder = new Builder(builderParent);
    return builder;
  }

  public static Frame parseFrom(ByteBuffer byteBuffer)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteBuffer);
  }

  public static Frame parseFrom(ByteBuffer byteBuffer,
          ExtensionRegistryLite extensionRegistryLite)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
  }

  public static Frame parseDelimitedFrom(InputStream inputStream,
          ExtensionRegistryLite extensionRegistryLite)
          throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream,
            extensionRegistryLite);
  }

  public static Frame parseFrom(ByteString byteString)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteString);
  }

  public static Frame parseFrom(ByteString byteString,
          ExtensionRegistryLite extensionRegistryLite)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(byteString, extensionRegistryLite);
  }

  @Override
  public Builder newBuilderForType() {
    return newBuilder();
  }

  public static Frame parseFrom(byte[] bytes)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(bytes);
  }

  public static Frame parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite)
          throws InvalidProtocolBufferException {
    return PARSER.parseFrom(bytes, extensionRegistryLite);
  }

  public static Frame parseFrom(InputStream inputStream) throws IOException {
    // Reads the stream to its end, whereas parseDelimitedFrom first reads a varint length prefix
    // and consumes only that many bytes.
    return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
  }

  public static Frame parseFrom(InputStream inputStream,
          ExtensionRegistryLite extensionRegistryLite)
          throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
  }

  public static Frame parseFrom(CodedInputStream codedInputStream)
          throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
  }

  public static Frame parseFrom(CodedInputStream codedInputStream,
          ExtensionRegistryLite extensionRegistryLite)
          throws IOException {
    return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream,
            extensionRegistryLite);
  }


  /**
   * Mutable accumulator for a Frame. Its setters mark bits in bitField0_ and call onChanged, so a
   * parent builder holding this one is notified.
   */
  public static final class Builder extends GeneratedMessageV3.Builder<Builder>
          implements HeaderPayloadOrBuilder {

    private int bitField0_;
    /**
     * Created lazily by getHeaderFieldBuilder, and while non-null it holds the header instead of
     * header_.
     */
    private SingleFieldBuilderV3<MessageHeader, MessageHeader.Builder, MessageHeaderOrBuilder> headerBuilder_;
    private MessageHeader header_;

    private ByteString payload_;

    private Builder() {
      this.payload_ = ByteString.EMPTY;
      this.maybeForceBuilderInitialization();
    }

    private Builder(GeneratedMessageV3.BuilderParent builderParent) {
      super(builderParent);
      this.payload_ = ByteString.EMPTY;
      this.maybeForceBuilderInitialization();
    }


    public static final Descriptors.Descriptor getDescriptor() {
      return InterconnectShareProto.sharePacketDescriptor;
    }

    private SingleFieldBuilderV3<MessageHeader, MessageHeader.Builder, MessageHeaderOrBuilder> getHeaderFieldBuilder() {
      if (headerBuilder_ == null) {
        // The field builder is seeded with the current header, and header_ is then nulled so the
        // header has one owner. Later header reads and writes go through headerBuilder_.
        headerBuilder_ = new SingleFieldBuilderV3<>(getHeader(),
                getParentForChildren(),
                isClean());
        header_ = null;
      }
      return headerBuilder_;
    }

    private void maybeForceBuilderInitialization() {
      // When the library flag is set, the header field builder is created at construction instead
      // of on first use.
      if (GeneratedMessageV3.alwaysUseFieldBuilders) {
        getHeaderFieldBuilder();
      }
    }

    @Override
    public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
      return (Builder) super.addRepeatedField(fieldDescriptor, value);
    }

    @Override
    public Frame build() {
      Frame result = buildPartial();
      // A freshly built Frame has its cache at -1, so isInitialized reports true and this check
      // passes.
      if (!result.isInitialized()) {
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public Frame buildPartial() {
      Frame result = new Frame(this);

      // When no bit is set, the result keeps the empty defaults from the Frame constructor and
      // nothing needs copying.
      if (bitField0_ != 0) {
        buildPartial0(result);
      }

      onBuilt();
      return result;
    }

    @Override
    public Builder clear() {
      super.clear();
      bitField0_ = 0;
      header_ = null;
      SingleFieldBuilderV3 builder = headerBuilder_;
      if (builder != null) {
        builder.dispose();
        headerBuilder_ = null;
      }

      payload_ = ByteString.EMPTY;
      return this;
    }


    @Override
    public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
      return super.clearField(fieldDescriptor);
    }

    public Builder clearHeader() {
      // -2 has every bit set except bit 1, so only the header flag is cleared.
      int bits = bitField0_ & -2;
      bitField0_ = bits;
      header_ = null;
      SingleFieldBuilderV3 builder = headerBuilder_;
      if (builder != null) {
        builder.dispose();
        headerBuilder_ = null;
      }

      onChanged();
      return this;
    }

    @Override
    public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
      return super.clearOneof(oneofDescriptor);
    }

    public Builder clearPayload() {
      // -3 clears only bit 2, and the payload goes back to the default instance's empty value.
      int bits = bitField0_ & -3;
      bitField0_ = bits;
      Frame defaultInstance = Frame.getDefaultInstance();
      payload_ = defaultInstance.getPayload();
      onChanged();
      return this;
    }


    @Override
    public Builder clone() {
      return (Builder) super.clone();
    }

    @Override
    public Frame getDefaultInstanceForType() {
      return Frame.getDefaultInstance();
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return InterconnectShareProto.sharePacketDescriptor;
    }

    @Override
    public MessageHeader getHeader() {
      SingleFieldBuilderV3 builder = headerBuilder_;
      if (builder == null) {
        MessageHeader header = header_;
        boolean missing = header == null;
        return missing ? MessageHeader.getDefaultInstance() : header;
      } else {
        return (MessageHeader) builder.getMessage();
      }
    }

    public MessageHeader.Builder getHeaderBuilder() {
      // Asking for the nested builder counts as setting the header, so hasHeader becomes true even
      // if nothing is later written into it.
      int bits = bitField0_ | 1;
      bitField0_ = bits;
      onChanged();
      return (MessageHeader.Builder) getHeaderFieldBuilder().getBuilder();
    }

    @Override
    public MessageHeaderOrBuilder getHeaderOrBuilder() {
      SingleFieldBuilderV3 builder = headerBuilder_;
      if (builder != null) {
        return (MessageHeaderOrBuilder) builder.getMessageOrBuilder();
      } else {
        MessageHeader header = header_;
        boolean missing = header == null;
        return missing ? MessageHeader.getDefaultInstance() : header;
      }
    }

    @Override
    public ByteString getPayload() {
      return payload_;
    }

    @Override
    public boolean hasHeader() {
      return (bitField0_ & 1) != 0;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      GeneratedMessageV3.FieldAccessorTable table = InterconnectShareProto.sharePacketFieldAccessorTable;
      return table.ensureFieldAccessorsInitialized(Frame.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
      return true;
    }

    /**
     * A present, non-default header is merged field by field with value, while an absent or
     * default one is simply replaced by value.
     */
    public Builder mergeHeader(MessageHeader value) {
      SingleFieldBuilderV3<MessageHeader, MessageHeader.Builder, MessageHeaderOrBuilder> builder = headerBuilder_;
      if (builder == null) {
        if ((bitField0_ & 1) != 0) {
          MessageHeader current = header_;
          if (current != null && current != MessageHeader.getDefaultInstance()) {
            // getHeaderBuilder sets bit 1 and calls onChanged itself before the merge.
            getHeaderBuilder().mergeFrom(value);
          } else {
            header_ = value;
          }
        } else {
          header_ = value;
        }
      } else {
        builder.mergeFrom(value);
      }
      if (header_ != null) {
        bitField0_ |= 1;
        onChanged();
      }
      return this;
    }

    public Builder mergeFrom(Frame other) {
      if (other == Frame.getDefaultInstance()) {
        return this;
      }
      if (other.hasHeader()) {
        // The header is merged rather than replaced, so fields already set in this builder survive
        // unless other sets them.
        this.mergeHeader(other.getHeader());
      }

      // Reference comparison against the shared empty instance
      if (other.getPayload() != ByteString.EMPTY) {
        this.setPayload(other.getPayload());
      }

      UnknownFieldSet unknownFields = other.getUnknownFields();
      this.mergeUnknownFields(unknownFields);
      this.onChanged();
      return this;
    }

    @Override
    public Builder mergeFrom(Message other) {
      boolean isFrame = other instanceof Frame;
      if (isFrame) {
        return this.mergeFrom((Frame) other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    @Override
    public Builder mergeFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistryLite)
            throws IOException {
      // Throws NullPointerException on a null registry before any input is read.
      extensionRegistryLite.getClass();
      boolean done = false;

      while (!done) {
        try {
          try {
            int tag = input.readTag();
            // readTag returns 0 at the end of input, which ends the loop.
            if (tag != 0) {
              // Tag 10 is field 1 with the length-delimited wire type (1 << 3 | 2). The header is
              // read directly into the field builder and merges with any header already there.
              if (tag == 10) {
                input.readMessage(getHeaderFieldBuilder().getBuilder(), extensionRegistryLite);
                bitField0_ |= 1;
                continue;
              }
              // Tag 18 is field 2, length-delimited (2 << 3 | 2). A payload that appears more than
              // once keeps only the last value.
              if (tag == 18) {
                payload_ = input.readBytes();
                bitField0_ |= 2;
                continue;
              }
              // Unrecognized tags are stored as unknown fields. A false return, as for an
              // end-group tag, stops the loop.
              if (super.parseUnknownField(input, extensionRegistryLite, tag)) {
                continue;
              }
            }
            done = true;
          } catch (InvalidProtocolBufferException e) {
            throw e.unwrapIOException();
          }
        } catch (Throwable e) {
          // onChanged also runs on failure, so listeners see the fields merged before the error.
          this.onChanged();
          throw e;
        }
      }
      this.onChanged();
      return this;
    }

    @Override
    public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
      return (Builder) super.mergeUnknownFields(unknownFieldSet);
    }

    @Override
    public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
      return (Builder) super.setUnknownFields(unknownFieldSet);
    }

    @Override
    public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
      return (Builder) super.setField(fieldDescriptor, value);
    }

    public Builder setHeader(MessageHeader value) {
      SingleFieldBuilderV3 builder = headerBuilder_;
      if (builder == null) {
        // Throws NullPointerException on null only when no field builder exists; otherwise the
        // value is handed to the field builder.
        value.getClass();
        header_ = value;
      } else {
        builder.setMessage(value);
      }

      bitField0_ |= 1;
      onChanged();
      return this;
    }

    public Builder setHeader(MessageHeader.Builder builderForValue) {
      SingleFieldBuilderV3 builder = headerBuilder_;
      MessageHeader header;
      if (builder == null) {
        // The given builder is built at this point, so later changes to it do not reach this
        // header.
        header = builderForValue.build();
        header_ = header;
      } else {
        header = builderForValue.build();
        builder.setMessage(header);
      }

      bitField0_ |= 1;
      onChanged();
      return this;
    }


    @Override
    public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index,
            Object value) {
      return (Builder) super.setRepeatedField(fieldDescriptor, index, value);
    }

    public Builder setPayload(ByteString payload) {
      payload.getClass();
      payload_ = payload;
      bitField0_ |= 2;
      onChanged();
      return this;
    }

    /**
     * Copies each field whose bit is set. The header comes from the field builder if one exists,
     * otherwise from header_.
     */
    private void buildPartial0(Frame result) {
      int toBits = 0;
      int fromBits = bitField0_;
      if ((fromBits & 1) != 0) {
        SingleFieldBuilderV3 builder = headerBuilder_;
        MessageHeader header;
        if (builder == null) {
          header = header_;
        } else {
          header = (MessageHeader) builder.build();
        }

        result.header_ = header;
        toBits = 1;
      }

      if ((fromBits & 2) != 0) {
        result.payload_ = payload_;
      }

      // Only the header bit is carried over, because a Frame judges whether it has a payload by
      // emptiness alone.
      result.bitField0_ |= toBits;
    }
  }
}
