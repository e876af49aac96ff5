/*
 * Defines a protobuf message with a sequence number and three text fields (channel, namespace,
 * service name), using field numbers 1 to 4. A nested Builder collects values and records which
 * ones were set in a bitmask. buildPartial then copies only those fields into a new message. Every
 * static parse method goes through the shared PARSER, which feeds the wire stream into a fresh
 * Builder's mergeFrom and, on failure, attaches whatever was read so far to the exception. Text
 * fields hold either a String or a UTF-8 ByteString, and the getters convert and cache the other
 * form. A zero number or an empty string counts as unset and is never written.
 */
package com.heytap.accessory.scp.data;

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
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ScpHelloData extends GeneratedMessageV3
  implements ScpHelloDataOrBuilder
{
  /**
   * Shared empty message: sequenceNo 0 and all strings empty. toBuilder and Builder.mergeFrom
   * compare against this exact instance to take a shortcut.
   */
  private static final ScpHelloData DEFAULT_INSTANCE = new ScpHelloData();

  /**
   * The single parser behind every static parse method. It returns buildPartial of a fresh
   * Builder, so a stream missing some fields still yields a message with defaults for them.
   */
  private static final Parser<ScpHelloData> PARSER = new AbstractParser<ScpHelloData>()
  {
    public ScpHelloData parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
    {
      ScpHelloData.Builder builder = ScpHelloData.newBuilder();
      try
      {
        builder.mergeFrom(input, extensionRegistry);
        return builder.buildPartial();
      }
      catch (InvalidProtocolBufferException e)
      {
        // On a malformed stream, the fields decoded before the error are attached to the exception
        // and can be read back through getUnfinishedMessage.
        throw e.setUnfinishedMessage(builder.buildPartial());
      }
      catch (UninitializedMessageException e)
      {
        // Converted so callers see a single checked exception type, still carrying the partly
        // parsed message.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      }
      catch (IOException e)
      {
        // Any other I/O failure is wrapped the same way, keeping what was parsed.
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
      }
    }
  };
  /**
   * Wire field numbers. Each one is the first argument in writeTo and getSerializedSize, and,
   * shifted left three bits with the wire type, it forms the parse tags (field 2 with type 2 gives
   * 18).
   */
  public static final int CHANNEL_FIELD_NUMBER = 2;
  public static final int NAMESPACE_FIELD_NUMBER = 3;
  public static final int SEQUENCENO_FIELD_NUMBER = 1;
  public static final int SERVICENAME_FIELD_NUMBER = 4;
  private static final long serialVersionUID = 0L;
  /**
   * Holds either a String or a UTF-8 ByteString, and getChannel and getChannelBytes swap in the
   * converted form. Because the field is volatile, a form cached by one thread is visible to
   * others.
   */
  private volatile Object channel_;
  /**
   * -1 means not yet computed and 1 means initialized; isInitialized stores 1 on its first call.
   */
  private byte memoizedIsInitialized;
  /**
   * Same String-or-ByteString caching as channel_.
   */
  private volatile Object namespace_;
  /**
   * Encoded as int32; 0 is the default and is not written.
   */
  private int sequenceNo_;
  /**
   * Same String-or-ByteString caching as channel_.
   */
  private volatile Object serviceName_;

  /**
   * Builds the empty message used for DEFAULT_INSTANCE and newInstance: sequence number 0, every
   * string empty, initialization state not yet computed.
   */
  private ScpHelloData()
  {
    this.sequenceNo_ = 0;
    this.channel_ = "";
    this.namespace_ = "";
    this.serviceName_ = "";
    this.memoizedIsInitialized = -1;
    this.channel_ = "";
    this.namespace_ = "";
    this.serviceName_ = "";
  }

  /**
   * Called by Builder.buildPartial. The superclass constructor takes the builder's unknown fields,
   * and buildPartial0 then overwrites the defaults set here for each field whose bit is set.
   */
  private ScpHelloData(GeneratedMessageV3.Builder<?> builder)
  {
    super(builder);
    this.sequenceNo_ = 0;
    this.channel_ = "";
    this.namespace_ = "";
    this.serviceName_ = "";
    this.memoizedIsInitialized = -1;
  }

  public static ScpHelloData getDefaultInstance()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * Returns the descriptor held by ScpDataProto, which the protobuf runtime uses for its
   * reflective operations on this type.
   */
  public static final Descriptors.Descriptor getDescriptor()
  {
    return ScpDataProto.internal_static_com_heytap_oach_board_data_ScpHelloData_descriptor;
  }

  /**
   * Starts from the empty instance, so toBuilder takes its shortcut and returns a fresh Builder
   * with nothing set.
   */
  public static Builder newBuilder()
  {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Copies only the prototype's non-default fields plus its unknown fields, following
   * Builder.mergeFrom(ScpHelloData).
   */
  public static Builder newBuilder(ScpHelloData prototype)
  {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  /**
   * Reads a varint length prefix and then exactly that many bytes as one message, so several
   * messages can share one stream. Returns null if the stream is already at its end.
   */
  public static ScpHelloData parseDelimitedFrom(InputStream input)
    throws IOException
  {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static ScpHelloData parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }

  /**
   * The ByteBuffer, ByteString and byte-array overloads report any failure as
   * InvalidProtocolBufferException.
   */
  public static ScpHelloData parseFrom(ByteBuffer data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static ScpHelloData parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static ScpHelloData parseFrom(ByteString data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static ScpHelloData parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  /**
   * The stream overloads read until end of input. parseWithIOException rethrows an underlying
   * IOException rather than the protobuf wrapper.
   */
  public static ScpHelloData parseFrom(CodedInputStream input)
    throws IOException
  {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static ScpHelloData parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static ScpHelloData parseFrom(InputStream input)
    throws IOException
  {
    return GeneratedMessageV3.parseWithIOException(PARSER, input);
  }

  public static ScpHelloData parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
    throws IOException
  {
    return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static ScpHelloData parseFrom(byte[] data)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data);
  }

  public static ScpHelloData parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
    throws InvalidProtocolBufferException
  {
    return PARSER.parseFrom(data, extensionRegistry);
  }

  public static Parser<ScpHelloData> parser()
  {
    return PARSER;
  }

  /**
   * Objects of any other type fall back to the superclass comparison. Two ScpHelloData values are
   * compared by number, then by the three strings as decoded text, then by unknown fields. Because
   * the text is decoded first, a field held as a ByteString in one and a String in the other still
   * matches.
   */
  public boolean equals(Object obj)
  {
    if (obj == this)
      return true;
    if (!(obj instanceof ScpHelloData))
      return super.equals(obj);
    ScpHelloData other = (ScpHelloData)obj;
    if (getSequenceNo() != other.getSequenceNo())
      return false;
    if (!getChannel().equals(other.getChannel()))
      return false;
    if (!getNamespace().equals(other.getNamespace()))
      return false;
    if (!getServiceName().equals(other.getServiceName()))
      return false;
    return getUnknownFields().equals(other.getUnknownFields());
  }

  public ScpHelloData getDefaultInstanceForType()
  {
    return DEFAULT_INSTANCE;
  }

  /**
   * If the field holds bytes (for example from setChannelBytes), this decodes them as UTF-8 once
   * and caches the String, so later calls return it directly.
   */
  public String getChannel()
  {
    Object ref = this.channel_;
    if ((ref instanceof String))
      return (String)ref;
    ref = ((ByteString)ref).toStringUtf8();
    this.channel_ = ref;
    return (String)ref;
  }

  /**
   * Mirror of getChannel: it encodes a String once and caches the ByteString, so the field holds
   * bytes until getChannel converts it back.
   */
  public ByteString getChannelBytes()
  {
    Object ref = this.channel_;
    if ((ref instanceof String))
    {
      ref = ByteString.copyFromUtf8((String)ref);
      this.channel_ = ref;
      return (ByteString)ref;
    }
    return (ByteString)ref;
  }

  /**
   * Same lazy decode-and-cache as getChannel.
   */
  public String getNamespace()
  {
    Object ref = this.namespace_;
    if ((ref instanceof String))
      return (String)ref;
    ref = ((ByteString)ref).toStringUtf8();
    this.namespace_ = ref;
    return (String)ref;
  }

  /**
   * Same lazy encode-and-cache as getChannelBytes.
   */
  public ByteString getNamespaceBytes()
  {
    Object ref = this.namespace_;
    if ((ref instanceof String))
    {
      ref = ByteString.copyFromUtf8((String)ref);
      this.namespace_ = ref;
      return (ByteString)ref;
    }
    return (ByteString)ref;
  }

  public Parser<ScpHelloData> getParserForType()
  {
    return PARSER;
  }

  public int getSequenceNo()
  {
    return this.sequenceNo_;
  }

  /**
   * The result is cached in memoizedSize, where -1 means not computed. A field adds its tag and
   * payload only when it is non-default, as in writeTo. For example, sequenceNo 5 costs 2 bytes, a
   * channel of "ab" costs 4 (tag, length, two bytes), and a negative sequenceNo costs 11, because
   * int32 negatives take ten varint bytes.
   */
  public int getSerializedSize()
  {
    int size = this.memoizedSize;
    if (size != -1)
      return size;
    size = 0;
    // size and total take turns as the running sum; after each step, the one just assigned holds
    // it.
    int total = size;
    if (this.sequenceNo_ != 0)
      total = size + CodedOutputStream.computeInt32Size(1, this.sequenceNo_);
    size = total;
    if (!GeneratedMessageV3.isStringEmpty(this.channel_))
      size = total + GeneratedMessageV3.computeStringSize(2, this.channel_);
    total = size;
    if (!GeneratedMessageV3.isStringEmpty(this.namespace_))
      total = size + GeneratedMessageV3.computeStringSize(3, this.namespace_);
    size = total;
    if (!GeneratedMessageV3.isStringEmpty(this.serviceName_))
      size = total + GeneratedMessageV3.computeStringSize(4, this.serviceName_);
    // Unknown fields kept from parsing are counted so that the size matches what writeTo emits.
    total = size + getUnknownFields().getSerializedSize();
    this.memoizedSize = total;
    return total;
  }

  /**
   * Same lazy decode-and-cache as getChannel.
   */
  public String getServiceName()
  {
    Object ref = this.serviceName_;
    if ((ref instanceof String))
      return (String)ref;
    ref = ((ByteString)ref).toStringUtf8();
    this.serviceName_ = ref;
    return (String)ref;
  }

  /**
   * Same lazy encode-and-cache as getChannelBytes.
   */
  public ByteString getServiceNameBytes()
  {
    Object ref = this.serviceName_;
    if ((ref instanceof String))
    {
      ref = ByteString.copyFromUtf8((String)ref);
      this.serviceName_ = ref;
      return (ByteString)ref;
    }
    return (ByteString)ref;
  }

  /**
   * The result is cached in memoizedHashCode, where 0 means not computed, so a hash that really
   * comes out as 0 is recomputed on every call.
   */
  public int hashCode()
  {
    int hash = this.memoizedHashCode;
    if (hash != 0)
      return hash;
    // Starts from 779 plus the descriptor hash. For each field in number order it multiplies by
    // 37, adds the field number, multiplies by 53 and adds the value's hash. Finally it multiplies
    // by 29 and adds the unknown-field hash. The lines below are that chain with the hashes
    // fetched early, and int overflow simply wraps. Strings are hashed as decoded text, which
    // keeps the hash consistent with equals.
    hash = 779 + getDescriptor().hashCode();
    int sequenceNo = getSequenceNo();
    int channelHash = getChannel().hashCode();
    int namespaceHash = getNamespace().hashCode();
    hash = ((((hash * 37 + 1) * 53 + sequenceNo) * 37 + 2) * 53 + channelHash) * 37;
    int serviceNameHash = getServiceName().hashCode();
    int unknownFieldsHash = getUnknownFields().hashCode();
    hash = ((hash + 3) * 53 + namespaceHash) * 37;
    hash = hash + 4;
    hash = (hash * 53 + serviceNameHash) * 29 + unknownFieldsHash;
    this.memoizedHashCode = hash;
    return hash;
  }

  /**
   * Binds the reflective accessor table to this class and its Builder; the ensure call sets it up
   * on first use.
   */
  protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
  {
    return ScpDataProto.internal_static_com_heytap_oach_board_data_ScpHelloData_fieldAccessorTable.ensureFieldAccessorsInitialized(ScpHelloData.class, Builder.class);
  }

  /**
   * No field is required, so the first call records 1 and returns true, and later calls answer
   * from the cache.
   */
  public final boolean isInitialized()
  {
    byte initialized = this.memoizedIsInitialized;
    if (initialized == 1)
      return true;
    if (initialized == 0)
      return false;
    this.memoizedIsInitialized = 1;
    return true;
  }

  public Builder newBuilderForType()
  {
    return newBuilder();
  }

  /**
   * Creates a builder tied to a parent builder, so its changes are reported upward through
   * onChanged.
   */
  protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent)
  {
    return new Builder(parent);
  }

  /**
   * Called by the protobuf runtime when it needs a blank instance; returns a new empty message
   * rather than the shared default.
   */
  protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused)
  {
    return new ScpHelloData();
  }

  /**
   * The default instance has nothing to copy, so the merge is skipped. Any other message goes
   * through mergeFrom, which copies only non-default and unknown fields; that is enough because a
   * fresh builder already holds the defaults.
   */
  public Builder toBuilder()
  {
    if (this == DEFAULT_INSTANCE)
      return new Builder();
    return new Builder().mergeFrom(this);
  }

  /**
   * Writes fields in number order and skips zero and empty values exactly as getSerializedSize
   * does, then appends retained unknown fields. A change to one method must be matched in the
   * other, or the size used for length prefixes will not match the bytes written.
   */
  public void writeTo(CodedOutputStream output)
    throws IOException
  {
    if (this.sequenceNo_ != 0)
      output.writeInt32(1, this.sequenceNo_);
    if (!GeneratedMessageV3.isStringEmpty(this.channel_))
      GeneratedMessageV3.writeString(output, 2, this.channel_);
    if (!GeneratedMessageV3.isStringEmpty(this.namespace_))
      GeneratedMessageV3.writeString(output, 3, this.namespace_);
    if (!GeneratedMessageV3.isStringEmpty(this.serviceName_))
      GeneratedMessageV3.writeString(output, 4, this.serviceName_);
    getUnknownFields().writeTo(output);
  }

  /**
   * Mutable builder: setters store values and mark bits, build and buildPartial turn them into a
   * message, and the mergeFrom overloads fold in another message or a wire stream.
   */
  public static final class Builder extends GeneratedMessageV3.Builder<ScpHelloData.Builder>
    implements ScpHelloDataOrBuilder
  {
    // bit 1: sequenceNo_, bit 2: channel_, bit 4: namespace_, bit 8: serviceName_
    private int bitField0_;
    /**
     * Each string slot holds a String or a UTF-8 ByteString, like the message fields, and starts
     * empty.
     */
    private Object channel_ = "";
    private Object namespace_ = "";
    private int sequenceNo_;
    private Object serviceName_ = "";

    private Builder()
    {
    }

    private Builder(GeneratedMessageV3.BuilderParent parent)
    {
      super(parent);
    }

    public static final Descriptors.Descriptor getDescriptor()
    {
      return ScpDataProto.internal_static_com_heytap_oach_board_data_ScpHelloData_descriptor;
    }

    /**
     * Copies only fields whose bit is set; unset ones keep the message constructor's defaults.
     * Example: after setChannel("x") alone, bitField0_ is 2, so only channel_ is copied. Value
     * objects are shared rather than duplicated.
     */
    private void buildPartial0(ScpHelloData result)
    {
      int fromBits = this.bitField0_;
      if ((fromBits & 1) != 0)
        result.sequenceNo_ = this.sequenceNo_;
      if ((fromBits & 2) != 0)
        result.channel_ = this.channel_;
      if ((fromBits & 4) != 0)
        result.namespace_ = this.namespace_;
      if ((fromBits & 8) != 0)
        result.serviceName_ = this.serviceName_;
    }

    /**
     * Restores the empty default and clears bit 2, so buildPartial0 stops copying the field.
     */
    public Builder clearChannel()
    {
      this.channel_ = ScpHelloData.getDefaultInstance().getChannel();
      this.bitField0_ &= ~2;
      onChanged();
      return this;
    }

    /**
     * Restores the empty default and clears bit 4.
     */
    public Builder clearNamespace()
    {
      this.namespace_ = ScpHelloData.getDefaultInstance().getNamespace();
      this.bitField0_ &= ~4;
      onChanged();
      return this;
    }

    /**
     * Clears bit 1 and resets the number to 0.
     */
    public Builder clearSequenceNo()
    {
      this.bitField0_ &= ~1;
      this.sequenceNo_ = 0;
      onChanged();
      return this;
    }

    /**
     * Restores the empty default and clears bit 8.
     */
    public Builder clearServiceName()
    {
      this.serviceName_ = ScpHelloData.getDefaultInstance().getServiceName();
      this.bitField0_ &= ~8;
      onChanged();
      return this;
    }

    /**
     * Decodes and caches a ByteString stored by setChannelBytes or a merge, like the message
     * getter.
     */
    public String getChannel()
    {
      Object ref = this.channel_;
      if (!(ref instanceof String))
      {
        String value = ((ByteString)ref).toStringUtf8();
        this.channel_ = value;
        return value;
      }
      return (String)ref;
    }

    /**
     * Encodes and caches a String, leaving bytes in the slot.
     */
    public ByteString getChannelBytes()
    {
      Object ref = this.channel_;
      if ((ref instanceof String))
      {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.channel_ = bytes;
        return bytes;
      }
      return (ByteString)ref;
    }

    /**
     * Same decode-and-cache as getChannel.
     */
    public String getNamespace()
    {
      Object ref = this.namespace_;
      if (!(ref instanceof String))
      {
        String value = ((ByteString)ref).toStringUtf8();
        this.namespace_ = value;
        return value;
      }
      return (String)ref;
    }

    /**
     * Same encode-and-cache as getChannelBytes.
     */
    public ByteString getNamespaceBytes()
    {
      Object ref = this.namespace_;
      if ((ref instanceof String))
      {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.namespace_ = bytes;
        return bytes;
      }
      return (ByteString)ref;
    }

    /**
     * Same decode-and-cache as getChannel.
     */
    public String getServiceName()
    {
      Object ref = this.serviceName_;
      if (!(ref instanceof String))
      {
        String value = ((ByteString)ref).toStringUtf8();
        this.serviceName_ = value;
        return value;
      }
      return (String)ref;
    }

    /**
     * Same encode-and-cache as getChannelBytes.
     */
    public ByteString getServiceNameBytes()
    {
      Object ref = this.serviceName_;
      if ((ref instanceof String))
      {
        ByteString bytes = ByteString.copyFromUtf8((String)ref);
        this.serviceName_ = bytes;
        return bytes;
      }
      return (ByteString)ref;
    }

    protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable()
    {
      return ScpDataProto.internal_static_com_heytap_oach_board_data_ScpHelloData_fieldAccessorTable.ensureFieldAccessorsInitialized(ScpHelloData.class, Builder.class);
    }

    /**
     * Throws NullPointerException on null before touching any state, then stores the text and
     * marks bit 2.
     */
    public Builder setChannel(String value)
    {
      Objects.requireNonNull(value);
      this.channel_ = value;
      this.bitField0_ |= 2;
      onChanged();
      return this;
    }

    /**
     * Also throws IllegalArgumentException for bytes that are not valid UTF-8, so the slot can
     * always be decoded later.
     */
    public Builder setChannelBytes(ByteString value)
    {
      Objects.requireNonNull(value);
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.channel_ = value;
      this.bitField0_ |= 2;
      onChanged();
      return this;
    }

    /**
     * Null is rejected before the text is stored and bit 4 is marked.
     */
    public Builder setNamespace(String value)
    {
      Objects.requireNonNull(value);
      this.namespace_ = value;
      this.bitField0_ |= 4;
      onChanged();
      return this;
    }

    /**
     * Same null and UTF-8 checks as setChannelBytes, marking bit 4.
     */
    public Builder setNamespaceBytes(ByteString value)
    {
      Objects.requireNonNull(value);
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.namespace_ = value;
      this.bitField0_ |= 4;
      onChanged();
      return this;
    }

    /**
     * Any int is accepted. Setting 0 still marks bit 1, but 0 equals the default, so writeTo omits
     * it.
     */
    public Builder setSequenceNo(int value)
    {
      this.sequenceNo_ = value;
      this.bitField0_ |= 1;
      onChanged();
      return this;
    }

    /**
     * Null is rejected before the text is stored and bit 8 is marked.
     */
    public Builder setServiceName(String value)
    {
      Objects.requireNonNull(value);
      this.serviceName_ = value;
      this.bitField0_ |= 8;
      onChanged();
      return this;
    }

    /**
     * Same null and UTF-8 checks as setChannelBytes, marking bit 8.
     */
    public Builder setServiceNameBytes(ByteString value)
    {
      Objects.requireNonNull(value);
      AbstractMessageLite.checkByteStringIsUtf8(value);
      this.serviceName_ = value;
      this.bitField0_ |= 8;
      onChanged();
      return this;
    }

    /**
     * buildPartial plus an initialization check that always passes, since this message's
     * isInitialized always returns true.
     */
    public ScpHelloData build()
    {
      ScpHelloData result = buildPartial();
      if (!result.isInitialized())
        throw AbstractMessage.Builder.newUninitializedMessageException(result);
      return result;
    }

    /**
     * Wraps the current values in a new message, and the builder stays usable. Later setters
     * replace the builder's own slots, so they do not reach a message already returned.
     */
    public ScpHelloData buildPartial()
    {
      ScpHelloData result = new ScpHelloData(this);
      if (this.bitField0_ != 0)
        buildPartial0(result);
      onBuilt();
      return result;
    }

    public ScpHelloData getDefaultInstanceForType()
    {
      return ScpHelloData.getDefaultInstance();
    }

    /**
     * Overridden only to return this Builder type.
     */
    public final Builder setUnknownFields(UnknownFieldSet unknownFields)
    {
      return super.setUnknownFields(unknownFields);
    }

    public final Builder mergeUnknownFields(UnknownFieldSet unknownFields)
    {
      return super.mergeUnknownFields(unknownFields);
    }

    /**
     * Returns every field to its default and clears all bits; super.clear also drops unknown
     * fields.
     */
    public Builder clear()
    {
      super.clear();
      this.bitField0_ = 0;
      this.sequenceNo_ = 0;
      this.channel_ = "";
      this.namespace_ = "";
      this.serviceName_ = "";
      return this;
    }

    /**
     * Messages of this type take the field-wise path below; any other Message goes through the
     * superclass's descriptor-based merge.
     */
    public Builder mergeFrom(Message other)
    {
      if ((other instanceof ScpHelloData))
        return mergeFrom((ScpHelloData)other);
      super.mergeFrom(other);
      return this;
    }

    /**
     * Copies only non-default values from other, so merging can set a field but never clear it. If
     * this has channel "a" and other has channel "", the channel stays "a"; if other has
     * sequenceNo 7, that replaces the current number. String or ByteString objects are copied as
     * they are, without conversion, and unknown fields are merged.
     */
    public Builder mergeFrom(ScpHelloData other)
    {
      if (other == ScpHelloData.getDefaultInstance())
        return this;
      if (other.getSequenceNo() != 0)
        setSequenceNo(other.getSequenceNo());
      if (!other.getChannel().isEmpty())
      {
        this.channel_ = other.channel_;
        this.bitField0_ |= 2;
        onChanged();
      }
      if (!other.getNamespace().isEmpty())
      {
        this.namespace_ = other.namespace_;
        this.bitField0_ |= 4;
        onChanged();
      }
      if (!other.getServiceName().isEmpty())
      {
        this.serviceName_ = other.serviceName_;
        this.bitField0_ |= 8;
        onChanged();
      }
      mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    /**
     * Reads tag by tag until tag 0 at end of input, or until parseUnknownField returns false. A
     * field seen twice keeps its last value. Example: the bytes 08 05 set sequenceNo to 5, because
     * tag 8 is field 1 with wire type 0.
     */
    public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws IOException
    {
      Objects.requireNonNull(extensionRegistry);
      boolean done = false;
      try
      {
        while (!done)
        {
          int tag = input.readTag();
          // tag = field number << 3 | wire type
          switch (tag)
          {
          case 0:
            done = true;
            break;
          // 1 shifted left 3 with wire type 0 (varint) gives 8.
          case 8:
            this.sequenceNo_ = input.readInt32();
            this.bitField0_ |= 1;
            break;
          // Length-delimited fields 2, 3 and 4 give tags 18, 26 and 34; readStringRequireUtf8
          // throws on invalid UTF-8.
          case 18:
            this.channel_ = input.readStringRequireUtf8();
            this.bitField0_ |= 2;
            break;
          case 26:
            this.namespace_ = input.readStringRequireUtf8();
            this.bitField0_ |= 4;
            break;
          case 34:
            this.serviceName_ = input.readStringRequireUtf8();
            this.bitField0_ |= 8;
            break;
          // Any other tag, including a known field number with an unexpected wire type, is kept in
          // the unknown fields.
          default:
            if (!super.parseUnknownField(input, extensionRegistry, tag))
              done = true;
            break;
          }
        }
      }
      catch (InvalidProtocolBufferException e)
      {
        // Surfaces the underlying IOException when the protocol exception only wrapped one.
        throw e.unwrapIOException();
      }
      finally
      {
        // Runs even on failure, so fields read before the error stay in the builder; PARSER
        // attaches them to the exception as the unfinished message.
        onChanged();
      }
      return this;
    }

    public Descriptors.Descriptor getDescriptorForType()
    {
      return ScpDataProto.internal_static_com_heytap_oach_board_data_ScpHelloData_descriptor;
    }

    public int getSequenceNo()
    {
      return this.sequenceNo_;
    }

    /**
     * No field is required, so a builder is always ready to build.
     */
    public final boolean isInitialized()
    {
      return true;
    }
  }
}
