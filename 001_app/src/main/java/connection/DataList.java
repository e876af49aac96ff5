/*
 * Defines a protobuf message type whose single repeated field holds DataItem messages, with a
 * nested builder for assembling it and a shared parser for reading it. Every static parse method
 * goes through PARSER, which creates a builder, lets DataListBuilder.mergeFrom read tags until the
 * input ends, and returns buildPartial. The builder keeps its items in one of two modes: a plain
 * list (data_, with bit 1 of bitField0_ marking whether that list is a private mutable copy), or a
 * RepeatedFieldBuilderV3 once any nested-builder accessor is called. Every builder accessor
 * branches on which mode is active. The immutable message computes its serialized size and hash
 * code once and then caches them.
 */
package connection;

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

/**
 * Immutable message holding one repeated field, data (field number 1), of DataItem entries in
 * order. Instances come only from DataListBuilder or PARSER. Every instance shares the descriptor
 * and accessor table held in ConnectionProto.
 */
public final class DataList extends GeneratedMessageV3 implements DataListOrBuilder {
  private static final long serialVersionUID = 0L;
  /**
   * The shared empty instance is the prototype behind newBuilder and the marker that toBuilder and
   * mergeFrom test by identity to skip work.
   */
  public static DataList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return ConnectionProto.dataListDescriptor;
  }

  /**
   * Because toBuilder sees the default instance, this yields a fresh empty builder without running
   * any merge.
   */
  public static DataListBuilder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }

  /**
   * Reads a varint length prefix, then exactly that many bytes, so several messages can sit back
   * to back in one stream.
   */
  public static DataList parseDelimitedFrom(InputStream input) throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
  }

  public static DataList parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  public static Parser<DataList> parser() {
    return PARSER;
  }

  /**
   * Field number 1 is the number passed to writeTo and getSerializedSize, and the source of tag 10
   * in the builder's parse loop.
   */
  public static final int DATA_FIELD_NUMBER = 1;
  /**
   * Created with the no-argument constructor, so its data_ is the shared empty list.
   */
  private static final DataList DEFAULT_INSTANCE = new DataList();
  /**
   * Holds the list handed over by the builder at build time; the getters return it as is, so every
   * caller sees the same list object.
   */
  private List<DataItem> data_;

  /**
   * -1 means not yet checked and 1 means initialized; 0 is tested for but nothing here ever stores
   * it.
   */
  private byte memoizedIsInitialized = -1;
  private static final Parser<DataList> PARSER = new AbstractParser<DataList>() {

    @Override
    public final DataList parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
      DataListBuilder builder = DataList.newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder
          .buildPartial());
      } catch (IOException e) {
        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder
          .buildPartial());
      }

      // Returns without an initialization check; DataList has no required fields, so there is
      // nothing to check.
      return builder.buildPartial();
    }
  };

  @Override
  public DataItem getData(int index) {
    return data_.get(index);
  }

  @Override
  public int getDataCount() {
    return data_.size();
  }

  @Override
  public List<DataItem> getDataList() {
    return data_;
  }

  @Override
  public DataItemOrBuilder getDataOrBuilder(int index) {
    return data_.get(index);
  }

  @Override
  public List<? extends DataItemOrBuilder> getDataOrBuilderList() {
    return data_;
  }

  @Override
  public DataList getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

  @Override
  public Parser<DataList> getParserForType() {
    return PARSER;
  }

  @Override
  public int getSerializedSize() {
    int size = this.memoizedSize;
    if(size != -1) {
      return size;
    }

    size = 0;
    for(int i = 0; i < this.data_.size(); ++i) {
      size += CodedOutputStream.computeMessageSize(1, this.data_.get(i));
    }

    size += this.getUnknownFields().getSerializedSize();
    this.memoizedSize = size;
    return size;
  }

  @Override
  public int hashCode() {
    // memoizedHashCode uses 0 for "not computed", so a hash that happens to come out as 0 is
    // simply recomputed on every call.
    int hash = this.memoizedHashCode;
    if(hash == 0) {
      // Mixing in the descriptor's hash keeps messages of other types with similar content from
      // hashing alike.
      hash = 779 + DataList.getDescriptor().hashCode();
      // The list contributes only when it has at least one item, so every empty DataList hashes
      // the same as the default instance.
      if(this.getDataCount() > 0) {
        hash = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hash, 37, 1, 53) + this.getDataList().hashCode();
      }

      // Unknown fields are folded in last, matching equals, which also compares them.
      hash = hash * 29 + this.getUnknownFields().hashCode();
      this.memoizedHashCode = hash;
    }

    return hash;
  }

  @Override
  public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
    // The shared accessor table is bound to both classes on first reflective access; later calls
    // reuse the bound table.
    return ConnectionProto.dataListFieldAccessorTable.ensureFieldAccessorsInitialized(DataList.class, DataListBuilder.class);
  }

  @Override
  public final boolean isInitialized() {
    byte initialized = this.memoizedIsInitialized;
    if(initialized == 1) {
      return true;
    }

    if(initialized == 0) {
      return false;
    }

    this.memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
    return new DataList();
  }

  public static DataListBuilder newBuilder(DataList prototype) {
    // Copies the prototype's items and unknown fields into a new empty builder.
    return DataList.DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }

  public static DataList parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return DataList.PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataList parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessageV3.parseDelimitedWithIOException(DataList.PARSER, input, extensionRegistry);
  }

  public static DataList parseFrom(ByteString data) throws InvalidProtocolBufferException {
    return DataList.PARSER.parseFrom(data);
  }

  public static DataList parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return DataList.PARSER.parseFrom(data, extensionRegistry);
  }

  @Override
  public DataListBuilder newBuilderForType() {
    return DataList.newBuilder();
  }

  public static DataList parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return DataList.PARSER.parseFrom(data);
  }

  @Override
  public DataListBuilder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
    return new DataListBuilder(parent);
  }

  public static DataList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return DataList.PARSER.parseFrom(data, extensionRegistry);
  }

  public static DataList parseFrom(InputStream input) throws IOException {
    return GeneratedMessageV3.parseWithIOException(DataList.PARSER, input);
  }

  public static DataList parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessageV3.parseWithIOException(DataList.PARSER, input, extensionRegistry);
  }

  @Override
  public DataListBuilder toBuilder() {
    // Only a non-default instance needs its contents merged into the new builder.
    return DataList.DEFAULT_INSTANCE == this ? new DataListBuilder() : new DataListBuilder().mergeFrom(
      this);
  }

  public static DataList parseFrom(CodedInputStream input) throws IOException {
    return GeneratedMessageV3.parseWithIOException(DataList.PARSER, input);
  }

  public static DataList parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return GeneratedMessageV3.parseWithIOException(DataList.PARSER, input, extensionRegistry);
  }

  @Override
  public void writeTo(CodedOutputStream output) throws IOException {
    // Items are written in list order, each as field 1 length-delimited. The order and encoding
    // must stay in step with getSerializedSize, whose cached value callers use for buffer sizing.
    for(int i = 0; i < this.data_.size(); ++i) {
      output.writeMessage(1, this.data_.get(i));
    }

    // Unknown fields kept from parsing are written back, so they survive a parse-and-write round
    // trip.
    this.getUnknownFields().writeTo(output);
  }

  /**
   * data_ is not set here; buildPartialRepeatedFields assigns it right after this constructor
   * returns.
   */
  private DataList(GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }

  private DataList() {
    // Only the default instance and newInstance use this constructor.
    this.data_ = Collections.emptyList();
  }

  @Override
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    }

    if(!(obj instanceof DataList)) {
      // Anything that is not a DataList falls back to the base class comparison.
      return super.equals(obj);
    }

    // Two messages are equal when their item lists are equal element by element, in the same
    // order, and their unknown fields are equal.
    return !this.getDataList().equals(((DataList)obj).getDataList()) || !this
      .getUnknownFields().equals(((DataList)obj).getUnknownFields()) ? false : true;
  }

  public static final class DataListBuilder extends GeneratedMessageV3.Builder<DataListBuilder> implements DataListOrBuilder {
    /**
     * Bit 1 set means data_ is an ArrayList owned by this builder and may be edited in place.
     * Clear means data_ may be shared (the empty list, another message's list, or a list already
     * given to a built message) and must be copied before any edit.
     */
    private int bitField0_;
    private List<DataItem> data_ = Collections.emptyList();
    /**
     * Stays null until getDataFieldBuilder runs; from then on data_ is null and every read and
     * write goes through this field builder.
     */
    private RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder_;

    public static final Descriptors.Descriptor getDescriptor() {
      return ConnectionProto.dataListDescriptor;
    }

    public DataListBuilder addAllData(Iterable<? extends DataItem> values) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.ensureDataIsMutable();
        // The shared AbstractMessageLite helper appends every element of values, in iteration
        // order, to the now-owned list.
        AbstractMessageLite.Builder.addAll(values, this.data_);
        this.onChanged();
        return this;
      }

      dataBuilder.addAllMessages(values);
      return this;
    }

    public DataListBuilder addData(int index, DataItem dataItem) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        // getClass throws NullPointerException on a null item before the list is copied or
        // changed.
        dataItem.getClass();
        this.ensureDataIsMutable();
        this.data_.add(index, dataItem);
        this.onChanged();
        return this;
      }

      dataBuilder.addMessage(index, dataItem);
      return this;
    }

    public DataListBuilder addData(int index, DataItem.Builder dataItemBuilder) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.ensureDataIsMutable();
        // The item builder is built at this point, so later edits to dataItemBuilder do not reach
        // the stored item.
        this.data_.add(index, dataItemBuilder.build());
        this.onChanged();
        return this;
      }

      dataBuilder.addMessage(index, dataItemBuilder.build());
      return this;
    }

    public DataListBuilder addData(DataItem dataItem) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        dataItem.getClass();
        this.ensureDataIsMutable();
        this.data_.add(dataItem);
        this.onChanged();
        return this;
      }

      dataBuilder.addMessage(dataItem);
      return this;
    }

    public DataListBuilder addData(DataItem.Builder dataItemBuilder) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.ensureDataIsMutable();
        this.data_.add(dataItemBuilder.build());
        this.onChanged();
        return this;
      }

      dataBuilder.addMessage(dataItemBuilder.build());
      return this;
    }

    public DataItem.Builder addDataBuilder() {
      // Switches the builder to field-builder mode for good. The returned builder stays linked, so
      // its edits show up in this list and in later builds.
      return this.getDataFieldBuilder().addBuilder(DataItem.getDefaultInstance());
    }

    public DataItem.Builder addDataBuilder(int index) {
      return this.getDataFieldBuilder().addBuilder(index, DataItem.getDefaultInstance());
    }

    public DataListBuilder clearData() {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.data_ = Collections.emptyList();
        // The shared empty list is not owned, so the ownership bit is cleared, and the next add
        // copies it first.
        this.bitField0_ &= -2;
        this.onChanged();
        return this;
      }

      dataBuilder.clear();
      return this;
    }

    @Override
    public DataListBuilder clearField(Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }

    @Override
    public DataListBuilder clearOneof(Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }

    @Override
    public DataListBuilder clone() {
      return super.clone();
    }

    @Override
    public DataItem getData(int index) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      // Reads from whichever storage mode is active; an out-of-range index throws from the
      // underlying list.
      return dataBuilder == null ? this.data_.get(index) : dataBuilder.getMessage(index);
    }

    public DataItem.Builder getDataBuilder(int index) {
      return this.getDataFieldBuilder().getBuilder(index);
    }

    public List<DataItem.Builder> getDataBuilderList() {
      return this.getDataFieldBuilder().getBuilderList();
    }

    @Override
    public int getDataCount() {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      return dataBuilder == null ? this.data_.size() : dataBuilder.getCount();
    }

    @Override
    public List<DataItem> getDataList() {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      // In list mode callers get a read-only view, so they cannot bypass ensureDataIsMutable.
      return dataBuilder == null ? Collections.unmodifiableList(this.data_) : dataBuilder
        .getMessageList();
    }

    @Override
    public DataItemOrBuilder getDataOrBuilder(int index) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      return dataBuilder == null ? this.data_.get(index) : dataBuilder
        .getMessageOrBuilder(index);
    }

    @Override
    public List<? extends DataItemOrBuilder> getDataOrBuilderList() {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      return dataBuilder != null ? dataBuilder.getMessageOrBuilderList() : Collections
        .unmodifiableList(this.data_);
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
      return ConnectionProto.dataListDescriptor;
    }

    @Override
    public DataList getDefaultInstanceForType() {
      return DataList.getDefaultInstance();
    }

    private RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> getDataFieldBuilder() {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        // Passes the current list along with whether it is owned, so the field builder knows
        // whether it must copy before editing. data_ is then nulled so no code path can reach the
        // stale list.
        dataBuilder = new RepeatedFieldBuilderV3<>(this.data_, (this.bitField0_ & 1) != 0, this.getParentForChildren(), this.isClean());
        this.data_ = null;
        this.dataBuilder_ = dataBuilder;
      }

      return dataBuilder;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
      return ConnectionProto.dataListFieldAccessorTable.ensureFieldAccessorsInitialized(DataList.class, DataListBuilder.class);
    }

    @Override
    public final boolean isInitialized() {
      // DataList has no required fields, so a builder is always ready to build.
      return true;
    }

    @Override
    public DataListBuilder mergeFrom(Message other) {
      if(other instanceof DataList) {
        return this.mergeFrom(((DataList)other));
      }

      super.mergeFrom(other);
      return this;
    }

    public DataListBuilder mergeFrom(DataList other) {
      // Merging the default instance adds nothing, so it returns without touching the builder.
      if(other == DataList.getDefaultInstance()) {
        return this;
      }

      if(this.dataBuilder_ == null) {
        // Other's items are appended after the existing ones: a builder holding [a] merged with
        // [b, c] ends up with [a, b, c].
        if(!other.data_.isEmpty()) {
          if(this.data_.isEmpty()) {
            // An empty builder adopts other's list without copying, and the ownership bit is
            // cleared so the first later edit copies it and leaves other unchanged.
            this.data_ = other.data_;
            this.bitField0_ &= -2;
          }
          else {
            this.ensureDataIsMutable();
            this.data_.addAll(other.data_);
          }

          this.onChanged();
        }

        this.mergeUnknownFields(other.getUnknownFields());
        this.onChanged();
        return this;
      }

      if(!other.data_.isEmpty()) {
        // An empty field builder is dropped in favour of list mode, which lets other's list be
        // adopted without copying; it is recreated at once only when the runtime's
        // alwaysUseFieldBuilders flag is set.
        if(this.dataBuilder_.isEmpty()) {
          this.dataBuilder_.dispose();
          RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = null;
          this.dataBuilder_ = null;
          this.data_ = other.data_;
          this.bitField0_ &= -2;
          if(GeneratedMessageV3.alwaysUseFieldBuilders) {
            dataBuilder = this.getDataFieldBuilder();
          }

          this.dataBuilder_ = dataBuilder;
        }
        else {
          this.dataBuilder_.addAllMessages(other.data_);
        }
      }

      this.mergeUnknownFields(other.getUnknownFields());
      this.onChanged();
      return this;
    }

    @Override
    public DataListBuilder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
      // Throws NullPointerException on a null registry before any input is read.
      extensionRegistry.getClass();
      int done = 0;
      // Loops until readTag returns 0 at end of input or parseUnknownField returns false, which
      // stops the message, for example at an end-group tag.
      while(done == 0) {
        try {
          try {
            int tag = input.readTag();
            if(tag != 0) {
              // tag 10: field 1 (data), length-delimited
              if(tag == 10) {
                // Each occurrence of field 1 appends one item, so repeated entries accumulate in
                // the order they appear on the wire.
                DataItem dataItem = input.readMessage(DataItem.parser(), extensionRegistry);
                RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
                if(dataBuilder == null) {
                  this.ensureDataIsMutable();
                  this.data_.add(dataItem);
                }
                else {
                  dataBuilder.addMessage(dataItem);
                }

                continue;
              }

              // Unrecognized tags are kept in the unknown field set, and writeTo later writes them
              // back.
              if(super.parseUnknownField(input, extensionRegistry, tag)) {
                continue;
              }
            }

            done = 1;
          }
          catch(InvalidProtocolBufferException e) {
            // If the protobuf exception wraps an underlying IOException, that IOException is
            // thrown instead.
            throw e.unwrapIOException();
          }
        }
        catch(Throwable t) {
          // Items already read stay in the builder; onChanged still runs before the exception
          // propagates, just as it does on normal exit.
          this.onChanged();
          throw t;
        }
      }

      this.onChanged();
      return this;
    }

    @Override
    public final DataListBuilder mergeUnknownFields(UnknownFieldSet unknownFields) {
      return super.mergeUnknownFields(unknownFields);
    }

    private void ensureDataIsMutable() {
      // Copies the list at most once; later calls do nothing until something clears bit 1 again.
      if((this.bitField0_ & 1) == 0) {
        this.data_ = new ArrayList<>(this.data_);
        this.bitField0_ |= 1;
      }
    }

    public DataListBuilder removeData(int index) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.ensureDataIsMutable();
        this.data_.remove(index);
        this.onChanged();
        return this;
      }

      dataBuilder.remove(index);
      return this;
    }

    @Override
    public DataListBuilder setField(Descriptors.FieldDescriptor field, Object value) {
      return super.setField(field, value);
    }

    @Override
    public final DataListBuilder setUnknownFields(UnknownFieldSet unknownFields) {
      return super.setUnknownFields(unknownFields);
    }

    public DataListBuilder setData(int index, DataItem.Builder dataItemBuilder) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.ensureDataIsMutable();
        this.data_.set(index, dataItemBuilder.build());
        this.onChanged();
        return this;
      }

      dataBuilder.setMessage(index, dataItemBuilder.build());
      return this;
    }

    @Override
    public DataListBuilder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
      return super.setRepeatedField(field, index, value);
    }

    public DataListBuilder setData(int index, DataItem dataItem) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        dataItem.getClass();
        this.ensureDataIsMutable();
        this.data_.set(index, dataItem);
        this.onChanged();
        return this;
      }

      dataBuilder.setMessage(index, dataItem);
      return this;
    }

    @Override
    public DataListBuilder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
      return super.addRepeatedField(field, value);
    }

    @Override
    public DataList build() {
      DataList result = this.buildPartial();
      if(!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }

      return result;
    }

    @Override
    public DataList buildPartial() {
      // The new message gets its list from buildPartialRepeatedFields, and onBuilt then runs the
      // base builder's post-build step.
      DataList result = new DataList(this);
      this.buildPartialRepeatedFields(result);
      if(this.bitField0_ != 0) {
        this.buildPartial0(result);
      }

      this.onBuilt();
      return result;
    }

    @Override
    public DataListBuilder clear() {
      super.clear();
      // Resetting bitField0_ marks any remaining data_ as not owned before it is replaced.
      this.bitField0_ = 0;
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        this.data_ = Collections.emptyList();
      }
      else {
        // In field-builder mode data_ stays null, and the field builder empties itself so existing
        // links remain valid.
        this.data_ = null;
        dataBuilder.clear();
      }

      this.bitField0_ &= -2;
      return this;
    }

    private DataListBuilder() {
    }

    private void buildPartial0(DataList result) {
    }

    /**
     * In list mode the owned list is wrapped as unmodifiable and the ownership bit is cleared, so
     * the built message and the builder share it safely. For example, add a then build, and the
     * message sees [a]; a later add of b copies first, so the message keeps [a] while the builder
     * holds [a, b].
     */
    private void buildPartialRepeatedFields(DataList result) {
      RepeatedFieldBuilderV3<DataItem, DataItem.Builder, DataItemOrBuilder> dataBuilder = this.dataBuilder_;
      if(dataBuilder == null) {
        if((this.bitField0_ & 1) != 0) {
          this.data_ = Collections.unmodifiableList(this.data_);
          this.bitField0_ &= -2;
        }

        result.data_ = this.data_;
        return;
      }

      // In field-builder mode the field builder produces the message's list from its current
      // items.
      result.data_ = dataBuilder.build();
    }

    private DataListBuilder(GeneratedMessageV3.BuilderParent parent) {
      // Builders created with a parent are the ones newBuilderForType(parent) hands out for
      // nesting inside another message's builder.
      super(parent);
    }
  }

}
