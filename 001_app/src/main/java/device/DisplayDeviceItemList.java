/*
 * Holds an ordered repeated field of DeviceInfo3 entries, field number 1, as an immutable protocol
 * buffers message, with a mutable Builder for assembling it. Bytes are read by PARSER, which runs
 * Builder.mergeFrom over the stream and returns buildPartial. They are written back by writeTo,
 * one length-delimited entry per element followed by unknown fields. The Builder keeps the entries
 * either in a plain list, with bit 1 of bitField0_ marking whether it owns a private copy, or,
 * once nested builders are requested, in a RepeatedFieldBuilderV3 that takes over that list. Size
 * and hash are computed on first use and then cached on the message.
 */
package device;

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

public final class DisplayDeviceItemList extends GeneratedMessageV3 implements DisplayDeviceItemListOrBuilder {
    /**
     * Field number of the repeated entry. It forms the wire tag 10 matched in the Builder's stream
     * parser, since (1 << 3) | 2 = 10 for a length-delimited field.
     */
    public static final int DISPLAYDEVICEITEMLIST_FIELD_NUMBER = 1;
    /**
     * Shared empty message. newBuilder starts from it, and mergeFrom(DisplayDeviceItemList)
     * returns early when handed this exact instance, so identity with it means there is nothing to
     * merge.
     */
    private static final DisplayDeviceItemList DEFAULT_INSTANCE = new DisplayDeviceItemList();
    /**
     * Parser behind every static parseFrom and parseDelimitedFrom overload. On any failure the
     * thrown exception carries the entries read so far through setUnfinishedMessage, so callers
     * can still inspect a partial result.
     */
    private static final Parser<DisplayDeviceItemList> PARSER = new AbstractParser<DisplayDeviceItemList>() {
        @Override
        public DisplayDeviceItemList parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder builder = DisplayDeviceItemList.newBuilder();
            try {
                builder.mergeFrom(codedInputStream, extensionRegistryLite);
                return builder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // Reported as InvalidProtocolBufferException, so callers of this parser see one
                // exception type for malformed or incomplete input.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Plain I/O errors are wrapped the same way and still carry the partially built
                // message.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
        }
    };
    private static final long serialVersionUID = 0;
    /**
     * Entries of the message. It is an empty list for the default instance, or it is handed over
     * by the Builder at build time. The message's own methods only read it.
     */
    private List<DeviceInfo3> displayDeviceItemList_;
    /**
     * Cached isInitialized result, where -1 means unknown, 1 means true and 0 means false. The
     * shown code only ever stores 1.
     */
    private byte memoizedIsInitialized = -1;

    /**
     * Used for DEFAULT_INSTANCE and newInstance. The builder-based constructor below leaves the
     * list for buildPartialRepeatedFields to fill in.
     */
    private DisplayDeviceItemList() {
        this.displayDeviceItemList_ = Collections.emptyList();
    }

    private DisplayDeviceItemList(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    public static DisplayDeviceItemList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return DeviceProto.displayDeviceItemListDescriptor;
    }

    public static Builder newBuilder() {
        // A builder taken from the default instance is a fresh empty Builder, because toBuilder
        // skips merging for DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(DisplayDeviceItemList displayDeviceItemList) {
        // Copies the given message's entries and unknown fields into a fresh builder. The entry
        // list may be shared rather than copied until the builder is next changed.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(displayDeviceItemList);
    }

    public static DisplayDeviceItemList parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static DisplayDeviceItemList parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static Parser<DisplayDeviceItemList> parser() {
        return PARSER;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DisplayDeviceItemList)) {
            return super.equals(obj);
        }
        DisplayDeviceItemList displayDeviceItemList = (DisplayDeviceItemList) obj;
        return getDisplayDeviceItemListList().equals(displayDeviceItemList.getDisplayDeviceItemListList()) && getUnknownFields().equals(displayDeviceItemList.getUnknownFields());
    }

    @Override
    public DeviceInfo3 getDisplayDeviceItemList(int index) {
        return this.displayDeviceItemList_.get(index);
    }

    @Override
    public int getDisplayDeviceItemListCount() {
        return this.displayDeviceItemList_.size();
    }

    @Override
    public List<DeviceInfo3> getDisplayDeviceItemListList() {
        // Returns the stored list itself, not a copy.
        return this.displayDeviceItemList_;
    }

    @Override
    public DeviceInfoOrBuilder2 getDisplayDeviceItemListOrBuilder(int index) {
        // The stored entries are already built messages, so the read-only view is the same object
        // as getDisplayDeviceItemList returns.
        return this.displayDeviceItemList_.get(index);
    }

    @Override
    public List<? extends DeviceInfoOrBuilder2> getDisplayDeviceItemListOrBuilderList() {
        return this.displayDeviceItemList_;
    }

    @Override
    public Parser<DisplayDeviceItemList> getParserForType() {
        return PARSER;
    }

    @Override
    public int getSerializedSize() {
        // A memoizedSize of -1 means not yet computed, and the cached value stays valid because
        // the message does not change. For example, entries of 5 and 7 bytes each add one tag byte
        // and one length byte, giving 7 + 9 = 16 bytes plus any unknown fields.
        int size = this.memoizedSize;
        if (size != -1) {
            return size;
        }
        int messagesSize = 0;
        for (int i = 0; i < this.displayDeviceItemList_.size(); i++) {
            messagesSize += CodedOutputStream.computeMessageSize(1, this.displayDeviceItemList_.get(i));
        }
        int serializedSize = getUnknownFields().getSerializedSize() + messagesSize;
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    @Override
    public int hashCode() {
        // A stored 0 counts as not computed, so a hash that really is 0 is recomputed on every
        // call.
        int memoizedHash = this.memoizedHashCode;
        if (memoizedHash != 0) {
            return memoizedHash;
        }
        int hashCode = getDescriptor().hashCode() + 779;
        // The list is mixed in only when it is non-empty. An empty list therefore leaves only the
        // descriptor and the unknown fields in the hash.
        if (getDisplayDeviceItemListCount() > 0) {
            hashCode = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hashCode, 37, 1, 53) + getDisplayDeviceItemListList().hashCode();
        }
        int result = getUnknownFields().hashCode() + hashCode * 29;
        this.memoizedHashCode = result;
        return result;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return DeviceProto.displayDeviceItemListFieldAccessorTable.ensureFieldAccessorsInitialized(DisplayDeviceItemList.class, Builder.class);
    }

    @Override
    public final boolean isInitialized() {
        byte initialized = this.memoizedIsInitialized;
        if (initialized == 1) {
            return true;
        }
        if (initialized == 0) {
            return false;
        }
        // There are no required fields to check, so the first call moves the cache from -1 to 1
        // and returns true.
        this.memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new DisplayDeviceItemList();
    }

    @Override
    public DisplayDeviceItemList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        // Entries are written in list order, each under field number 1, followed by the unknown
        // fields. This produces the byte count that getSerializedSize reports.
        for (int i = 0; i < this.displayDeviceItemList_.size(); i++) {
            codedOutputStream.writeMessage(1, this.displayDeviceItemList_.get(i));
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    public static DisplayDeviceItemList parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DisplayDeviceItemList parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public static DisplayDeviceItemList parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static DisplayDeviceItemList parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static DisplayDeviceItemList parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static DisplayDeviceItemList parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static DisplayDeviceItemList parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static DisplayDeviceItemList parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static DisplayDeviceItemList parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static DisplayDeviceItemList parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistryLite);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * Mutable counterpart used to assemble a DisplayDeviceItemList. Its accessors pick between the
     * plain list and the field builder by testing whether displayDeviceItemListBuilder_ is null.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements DisplayDeviceItemListOrBuilder {
        /**
         * Bit 1 set means displayDeviceItemList_ is a private ArrayList that this builder may
         * modify. When the bit is clear, the list may be shared with a built message or be
         * immutable, so it must be copied before any write. The mask -2 used below clears only
         * this bit.
         */
        private int bitField0_;
        /**
         * Null until nested builders are requested. Once it is created it owns the entries, and
         * displayDeviceItemList_ is set to null.
         */
        private RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> displayDeviceItemListBuilder_;
        private List<DeviceInfo3> displayDeviceItemList_ = Collections.emptyList();

        private void buildPartial0(DisplayDeviceItemList displayDeviceItemList) {
        }

        /**
         * Hands the entries to the new message. In list mode the list is wrapped unmodifiable and
         * the ownership bit is cleared, so the next edit on this builder copies into a fresh
         * ArrayList instead of changing the built message.
         */
        private void buildPartialRepeatedFields(DisplayDeviceItemList displayDeviceItemList) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 != null) {
                displayDeviceItemList.displayDeviceItemList_ = repeatedFieldBuilderV3.build();
                return;
            }
            if ((this.bitField0_ & 1) != 0) {
                this.displayDeviceItemList_ = Collections.unmodifiableList(this.displayDeviceItemList_);
                this.bitField0_ &= -2;
            }
            displayDeviceItemList.displayDeviceItemList_ = this.displayDeviceItemList_;
        }

        private void ensureDisplayDeviceItemListIsMutable() {
            // Copy-on-write guard. The first edit after construction, after a build or after a
            // shared merge copies the current list into a new ArrayList and marks it owned; later
            // edits reuse that copy.
            if ((this.bitField0_ & 1) == 0) {
                this.displayDeviceItemList_ = new ArrayList<>(this.displayDeviceItemList_);
                this.bitField0_ |= 1;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return DeviceProto.displayDeviceItemListDescriptor;
        }

        private RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> getDisplayDeviceItemListFieldBuilder() {
            // Switches the builder into field-builder mode the first time nested builders are
            // needed. The current list and its ownership bit pass to the RepeatedFieldBuilderV3,
            // and the plain list is dropped so the two cannot drift apart.
            if (this.displayDeviceItemListBuilder_ == null) {
                this.displayDeviceItemListBuilder_ = new RepeatedFieldBuilderV3<>(this.displayDeviceItemList_, (this.bitField0_ & 1) != 0, getParentForChildren(), isClean());
                this.displayDeviceItemList_ = null;
            }
            return this.displayDeviceItemListBuilder_;
        }

        public Builder addAllDisplayDeviceItemList(Iterable<? extends DeviceInfo3> iterable) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // The list is copied first if it is shared, so messages built earlier keep their
                // entries.
                ensureDisplayDeviceItemListIsMutable();
                AbstractMessageLite.Builder.addAll(iterable, this.displayDeviceItemList_);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addAllMessages(iterable);
            }
            return this;
        }

        public Builder addDisplayDeviceItemList(int i, DeviceInfo3 deviceInfo3) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // getClass() throws NullPointerException for a null entry before the list is
                // copied or changed.
                deviceInfo3.getClass();
                ensureDisplayDeviceItemListIsMutable();
                this.displayDeviceItemList_.add(i, deviceInfo3);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(i, deviceInfo3);
            }
            return this;
        }

        public DeviceInfo3.Builder addDisplayDeviceItemListBuilder() {
            // Appends a builder seeded with an empty DeviceInfo3 and returns it. This puts the
            // builder in field-builder mode from then on.
            return getDisplayDeviceItemListFieldBuilder().addBuilder(DeviceInfo3.getDefaultInstance());
        }

        public DeviceInfo3.Builder addDisplayDeviceItemListBuilder(int index) {
            return getDisplayDeviceItemListFieldBuilder().addBuilder(index, DeviceInfo3.getDefaultInstance());
        }

        public Builder clearDisplayDeviceItemList() {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // The list is replaced with an empty one rather than cleared in place, since the
                // old list may be shared with a built message.
                this.displayDeviceItemList_ = Collections.emptyList();
                this.bitField0_ &= -2;
                onChanged();
            } else {
                repeatedFieldBuilderV3.clear();
            }
            return this;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return DeviceProto.displayDeviceItemListFieldAccessorTable.ensureFieldAccessorsInitialized(DisplayDeviceItemList.class, Builder.class);
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        @Override
        public DisplayDeviceItemList build() {
            // Fails only if the built message reports itself uninitialized, which the message's
            // isInitialized never does. So build yields the same result as buildPartial.
            DisplayDeviceItemList buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        @Override
        public DisplayDeviceItemList buildPartial() {
            // Each call creates a new message, and the builder stays usable afterwards. The
            // ownership handoff in buildPartialRepeatedFields keeps later edits from reaching this
            // message.
            DisplayDeviceItemList displayDeviceItemList = new DisplayDeviceItemList(this);
            buildPartialRepeatedFields(displayDeviceItemList);
            if (this.bitField0_ != 0) {
                buildPartial0(displayDeviceItemList);
            }
            onBuilt();
            return displayDeviceItemList;
        }

        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            // In field-builder mode the field builder is emptied and kept, so the builder stays in
            // that mode. Otherwise the list is reset to an empty immutable one.
            if (this.displayDeviceItemListBuilder_ == null) {
                this.displayDeviceItemList_ = Collections.emptyList();
            } else {
                this.displayDeviceItemList_ = null;
                this.displayDeviceItemListBuilder_.clear();
            }
            this.bitField0_ &= -2;
            return this;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public DisplayDeviceItemList getDefaultInstanceForType() {
            return DisplayDeviceItemList.getDefaultInstance();
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return DeviceProto.displayDeviceItemListDescriptor;
        }

        @Override
        public DeviceInfo3 getDisplayDeviceItemList(int index) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            // The index must lie in 0..count-1, whichever mode holds the entries.
            return repeatedFieldBuilderV3 == null ? this.displayDeviceItemList_.get(index) : repeatedFieldBuilderV3.getMessage(index);
        }

        public DeviceInfo3.Builder getDisplayDeviceItemListBuilder(int index) {
            return getDisplayDeviceItemListFieldBuilder().getBuilder(index);
        }

        public List<DeviceInfo3.Builder> getDisplayDeviceItemListBuilderList() {
            return getDisplayDeviceItemListFieldBuilder().getBuilderList();
        }

        @Override
        public int getDisplayDeviceItemListCount() {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            return repeatedFieldBuilderV3 == null ? this.displayDeviceItemList_.size() : repeatedFieldBuilderV3.getCount();
        }

        @Override
        public List<DeviceInfo3> getDisplayDeviceItemListList() {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            // In list mode callers get a read-only view, so changes must go through the add, set
            // and remove methods.
            return repeatedFieldBuilderV3 == null ? Collections.unmodifiableList(this.displayDeviceItemList_) : repeatedFieldBuilderV3.getMessageList();
        }

        @Override
        public DeviceInfoOrBuilder2 getDisplayDeviceItemListOrBuilder(int index) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            return repeatedFieldBuilderV3 == null ? this.displayDeviceItemList_.get(index) : repeatedFieldBuilderV3.getMessageOrBuilder(index);
        }

        @Override
        public List<? extends DeviceInfoOrBuilder2> getDisplayDeviceItemListOrBuilderList() {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            return repeatedFieldBuilderV3 != null ? repeatedFieldBuilderV3.getMessageOrBuilderList() : Collections.unmodifiableList(this.displayDeviceItemList_);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        public Builder removeDisplayDeviceItemList(int index) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // Copying first keeps entries of earlier built messages intact. An index outside
                // 0..count-1 makes the list throw IndexOutOfBoundsException.
                ensureDisplayDeviceItemListIsMutable();
                this.displayDeviceItemList_.remove(index);
                onChanged();
            } else {
                repeatedFieldBuilderV3.remove(index);
            }
            return this;
        }

        public Builder setDisplayDeviceItemList(int i, DeviceInfo3 deviceInfo3) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                // A null entry is rejected before the list is touched. The index must name an
                // existing position.
                deviceInfo3.getClass();
                ensureDisplayDeviceItemListIsMutable();
                this.displayDeviceItemList_.set(i, deviceInfo3);
                onChanged();
            } else {
                repeatedFieldBuilderV3.setMessage(i, deviceInfo3);
            }
            return this;
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
        }

        public Builder addDisplayDeviceItemList(DeviceInfo3 deviceInfo3) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                deviceInfo3.getClass();
                ensureDisplayDeviceItemListIsMutable();
                this.displayDeviceItemList_.add(deviceInfo3);
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(deviceInfo3);
            }
            return this;
        }

        private Builder() {
        }

        public Builder addDisplayDeviceItemList(int i, DeviceInfo3.Builder builder) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureDisplayDeviceItemListIsMutable();
                // The passed builder is built at once, so later changes to it do not reach this
                // list.
                this.displayDeviceItemList_.add(i, builder.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(i, builder.build());
            }
            return this;
        }

        public Builder setDisplayDeviceItemList(int i, DeviceInfo3.Builder builder) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureDisplayDeviceItemListIsMutable();
                this.displayDeviceItemList_.set(i, builder.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.setMessage(i, builder.build());
            }
            return this;
        }

        public Builder addDisplayDeviceItemList(DeviceInfo3.Builder builder) {
            RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
            if (repeatedFieldBuilderV3 == null) {
                ensureDisplayDeviceItemListIsMutable();
                this.displayDeviceItemList_.add(builder.build());
                onChanged();
            } else {
                repeatedFieldBuilderV3.addMessage(builder.build());
            }
            return this;
        }

        @Override
        public Builder mergeFrom(Message message) {
            // Messages of the same type take the typed path below. Other messages are merged field
            // by field through the superclass.
            if (message instanceof DisplayDeviceItemList) {
                return mergeFrom((DisplayDeviceItemList) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public Builder mergeFrom(DisplayDeviceItemList displayDeviceItemList) {
            // Merging appends the other message's entries after the current ones. For example, if
            // this builder holds [A] and the other holds [B, C], the result is [A, B, C];
            // duplicates are kept.
            if (displayDeviceItemList == DisplayDeviceItemList.getDefaultInstance()) {
                return this;
            }
            if (this.displayDeviceItemListBuilder_ == null) {
                if (!displayDeviceItemList.displayDeviceItemList_.isEmpty()) {
                    // When this side is empty, the other message's list is shared rather than
                    // copied and the ownership bit is cleared, so the first later edit copies it.
                    if (this.displayDeviceItemList_.isEmpty()) {
                        this.displayDeviceItemList_ = displayDeviceItemList.displayDeviceItemList_;
                        this.bitField0_ &= -2;
                    } else {
                        ensureDisplayDeviceItemListIsMutable();
                        this.displayDeviceItemList_.addAll(displayDeviceItemList.displayDeviceItemList_);
                    }
                    onChanged();
                }
            } else if (!displayDeviceItemList.displayDeviceItemList_.isEmpty()) {
                // An empty field builder is discarded in favour of sharing the incoming list. It
                // is recreated at once only when alwaysUseFieldBuilders is set.
                if (this.displayDeviceItemListBuilder_.isEmpty()) {
                    this.displayDeviceItemListBuilder_.dispose();
                    this.displayDeviceItemListBuilder_ = null;
                    this.displayDeviceItemList_ = displayDeviceItemList.displayDeviceItemList_;
                    this.bitField0_ &= -2;
                    this.displayDeviceItemListBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getDisplayDeviceItemListFieldBuilder() : null;
                } else {
                    this.displayDeviceItemListBuilder_.addAllMessages(displayDeviceItemList.displayDeviceItemList_);
                }
            }
            mergeUnknownFields(displayDeviceItemList.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // getClass() rejects a null registry with NullPointerException before anything is
            // read.
            extensionRegistryLite.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        // A tag of 0 means end of input. Each tag 10 yields one more DeviceInfo3,
                        // appended in stream order.
                        int readTag = codedInputStream.readTag();
                        if (readTag != 0) {
                            if (readTag == 10) {
                                DeviceInfo3 deviceInfo3 = codedInputStream.readMessage(DeviceInfo3.parser(), extensionRegistryLite);
                                RepeatedFieldBuilderV3<DeviceInfo3, DeviceInfo3.Builder, DeviceInfoOrBuilder2> repeatedFieldBuilderV3 = this.displayDeviceItemListBuilder_;
                                if (repeatedFieldBuilderV3 == null) {
                                    ensureDisplayDeviceItemListIsMutable();
                                    this.displayDeviceItemList_.add(deviceInfo3);
                                } else {
                                    repeatedFieldBuilderV3.addMessage(deviceInfo3);
                                }
                                continue;
                            }
                            // Tags of other fields are kept as unknown fields, so they survive a
                            // later writeTo.
                            if (super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                continue;
                            }
                        }
                        // End of input or an end-group tag stops parsing
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    }
                } catch (Throwable e) {
                    // Any failure still calls onChanged for the entries added before the error,
                    // then rethrows. PARSER then builds those entries into the unfinished message.
                    onChanged();
                    throw e;
                }
            }
            onChanged();
            return this;
        }
    }
}
