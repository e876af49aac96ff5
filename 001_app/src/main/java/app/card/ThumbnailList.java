/*
 * Holds an ordered, repeated list of CardIcon messages as protobuf field 1, with an immutable
 * message side and a mutable Builder side. Bytes come in through PARSER, which runs
 * Builder.mergeFrom over a CodedInputStream and returns buildPartial. Messages go out through
 * writeTo, whose byte length getSerializedSize computes once and caches. The Builder keeps the
 * icons either in a plain List, where bit 0x1 of bitField0_ marks a private ArrayList copy, or,
 * once nested builders are asked for, in a RepeatedFieldBuilderV3, and every list method checks
 * which one is live. buildPartial hands the list to the message as an unmodifiable view and clears
 * the bit, so the next builder edit copies the list before writing.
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
import com.google.protobuf.Message;
import com.google.protobuf.Parser;
import com.google.protobuf.RepeatedFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ThumbnailList extends
        GeneratedMessageV3 implements
        ThumbnailListOrBuilder {
    private static final long serialVersionUID = 0L;

    /**
     * Leaves thumbnailList_ unset; buildPartialRepeatedFields assigns it right after buildPartial
     * calls this constructor, so it is only meant for that path.
     */
    private ThumbnailList(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance; it starts from the shared empty list, so getters
     * on an empty message never see null.
     */
    private ThumbnailList() {
        thumbnailList_ = Collections.emptyList();
    }

    /**
     * Returns a fresh empty message; the parameter only selects this overload.
     */
    @Override
    @SuppressWarnings({"unused"})
    public Object newInstance(
            UnusedPrivateParameter unused) {
        return new ThumbnailList();
    }

    /**
     * The schema object held by InterconnectShareProto; the Builder's getDescriptor and
     * getDescriptorForType return this same object.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return InterconnectShareProto.internalSharedThumbnailParamsDescriptor;
    }

    /**
     * Binds reflective field access such as getField to this class and its Builder;
     * ensureFieldAccessorsInitialized sets the table up on first use.
     */
    @Override
    public FieldAccessorTable
    internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalSharedThumbnailParamsFieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ThumbnailList.class, Builder.class);
    }

    /**
     * On the wire this field is length-delimited (wire type 2), so its tag is (1 << 3) | 2 = 10,
     * the value mergeFrom switches on.
     */
    public static final int THUMBNAILLIST_FIELD_NUMBER = 1;

    @SuppressWarnings("serial")
    private List<CardIcon> thumbnailList_;

    @Override
    public List<CardIcon> getThumbnailListList() {
        return thumbnailList_;
    }

    @Override
    public List<? extends CardIconOrBuilder>
    getThumbnailListOrBuilderList() {
        return thumbnailList_;
    }

    @Override
    public int getThumbnailListCount() {
        return thumbnailList_.size();
    }

    @Override
    public CardIcon getThumbnailList(int index) {
        return thumbnailList_.get(index);
    }

    @Override
    public CardIconOrBuilder getThumbnailListOrBuilder(
            int index) {
        return thumbnailList_.get(index);
    }

    /**
     * Three states: -1 not yet checked, 0 not initialized, 1 initialized; the check below only
     * ever stores 1.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        for (int i = 0; i < thumbnailList_.size(); i++) {
            output.writeMessage(1, thumbnailList_.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize is -1 until computed; caching holds because the list never changes after
        // build. Each icon costs one tag byte, a varint length and its body, so a 5-byte icon adds
        // 1 + 1 + 5 = 7.
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        for (int i = 0; i < thumbnailList_.size(); i++) {
            size += CodedOutputStream.computeMessageSize(1, thumbnailList_.get(i));
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ThumbnailList)) {
            return super.equals(obj);
        }
        ThumbnailList other = (ThumbnailList) obj;

        if (!getThumbnailListList()
                .equals(other.getThumbnailListList())) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (getThumbnailListCount() > 0) {
            hash = (37 * hash) + THUMBNAILLIST_FIELD_NUMBER;
            hash = (53 * hash) + getThumbnailListList().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER, which throws InvalidProtocolBufferException on
     * malformed bytes; the InputStream and CodedInputStream forms also let stream read failures
     * surface as IOException.
     */
    public static ThumbnailList parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ThumbnailList parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ThumbnailList parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ThumbnailList parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ThumbnailList parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ThumbnailList parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ThumbnailList parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ThumbnailList parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * sit back to back in one stream.
     */
    public static ThumbnailList parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static ThumbnailList parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ThumbnailList parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ThumbnailList parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Starts from the default instance, so toBuilder yields a fresh empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(ThumbnailList prototype) {
        // The new builder adopts the prototype's list by reference and copies it only on its first
        // edit.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance needs nothing merged in; any other message is copied in through
        // mergeFrom.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    public Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Keeps the icons in exactly one of thumbnailList_ or thumbnailListBuilder_.
     * getThumbnailListFieldBuilder moves the list into the field builder and nulls thumbnailList_,
     * after which every accessor goes through the field builder.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            ThumbnailListOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
            return InterconnectShareProto.internalSharedThumbnailParamsDescriptor;
        }

        @Override
        public FieldAccessorTable
        internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalSharedThumbnailParamsFieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ThumbnailList.class, Builder.class);
        }

        // Construct using ThumbnailList.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);

        }

        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            if (thumbnailListBuilder_ == null) {
                thumbnailList_ = Collections.emptyList();
            } else {
                thumbnailList_ = null;
                thumbnailListBuilder_.clear();
            }
            bitField0_ = (bitField0_ & ~0x00000001);
            return this;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return InterconnectShareProto.internalSharedThumbnailParamsDescriptor;
        }

        @Override
        public ThumbnailList getDefaultInstanceForType() {
            return ThumbnailList.getDefaultInstance();
        }

        @Override
        public ThumbnailList build() {
            ThumbnailList result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public ThumbnailList buildPartial() {
            ThumbnailList result = new ThumbnailList(this);
            buildPartialRepeatedFields(result);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartialRepeatedFields(ThumbnailList result) {
            // Wrapping the list and clearing the bit lets the message and the builder share one
            // list. A later builder edit copies it through ensureThumbnailListIsMutable, so the
            // built message never changes. With the bit already clear, the list is the empty list
            // or one adopted from another message.
            if (thumbnailListBuilder_ == null) {
                if (((bitField0_ & 0x00000001) != 0)) {
                    thumbnailList_ = Collections.unmodifiableList(thumbnailList_);
                    bitField0_ = (bitField0_ & ~0x00000001);
                }
                result.thumbnailList_ = thumbnailList_;
            } else {
                result.thumbnailList_ = thumbnailListBuilder_.build();
            }
        }

        private void buildPartial0(ThumbnailList result) {
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder setField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder clearField(
                Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        @Override
        public Builder clearOneof(
                Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public Builder setRepeatedField(
                Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder addRepeatedField(
                Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof ThumbnailList) {
                return mergeFrom((ThumbnailList) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(ThumbnailList other) {
            // Appends: a builder holding [a] merged with [b, c] ends with [a, b, c]. Merging the
            // default instance returns at once and does not call onChanged.
            if (other == ThumbnailList.getDefaultInstance()) return this;
            if (thumbnailListBuilder_ == null) {
                if (!other.thumbnailList_.isEmpty()) {
                    // An empty builder adopts the other message's list by reference without
                    // copying it. It clears bit 0x1, so the first edit copies that list and the
                    // other message is left untouched.
                    if (thumbnailList_.isEmpty()) {
                        thumbnailList_ = other.thumbnailList_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                    } else {
                        ensureThumbnailListIsMutable();
                        thumbnailList_.addAll(other.thumbnailList_);
                    }
                    onChanged();
                }
            } else {
                if (!other.thumbnailList_.isEmpty()) {
                    // An empty field builder is disposed of and the other list adopted as in plain
                    // mode; a field builder is recreated only when alwaysUseFieldBuilders is set,
                    // otherwise the Builder falls back to plain-list mode.
                    if (thumbnailListBuilder_.isEmpty()) {
                        thumbnailListBuilder_.dispose();
                        thumbnailListBuilder_ = null;
                        thumbnailList_ = other.thumbnailList_;
                        bitField0_ = (bitField0_ & ~0x00000001);
                        thumbnailListBuilder_ =
                                GeneratedMessageV3.alwaysUseFieldBuilders ?
                                        getThumbnailListFieldBuilder() : null;
                    } else {
                        thumbnailListBuilder_.addAllMessages(other.thumbnailList_);
                    }
                }
            }
            // Unknown fields from the other message are kept as well, merged into this builder's
            // own.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            // A null registry is rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                // Reads tag by tag until the end of input or until parseUnknownField reports a tag
                // that ends the message.
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Each field-1 record becomes a separate new icon appended in wire order.
                        // Icons added before a later error stay in the builder, which is what
                        // PARSER attaches as the unfinished message.
                        case 10: {
                            CardIcon m =
                                    input.readMessage(
                                            CardIcon.parser(),
                                            extensionRegistry);
                            if (thumbnailListBuilder_ == null) {
                                ensureThumbnailListIsMutable();
                                thumbnailList_.add(m);
                            } else {
                                thumbnailListBuilder_.addMessage(m);
                            }
                            break;
                        }
                        default: {
                            // Tags other than 10 are stored as unknown fields; a false return here
                            // ends the loop.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        }
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                // If the parse error wraps a stream IOException, that original exception is
                // rethrown instead.
                throw e.unwrapIOException();
            } finally {
                // Runs on failure as well, so a parent builder hears about icons added before the
                // error.
                onChanged();
            }
            return this;
        }

        /**
         * Only bit 0x1 is used: it is set when thumbnailList_ is a private ArrayList this builder
         * may change in place.
         */
        private int bitField0_;

        /**
         * Starts as the shared immutable empty list, which must be copied before any write.
         */
        private List<CardIcon> thumbnailList_ =
                Collections.emptyList();

        private void ensureThumbnailListIsMutable() {
            // Copy-on-write: after adopting another message's 3-item list, the first add copies it
            // into a new ArrayList of 3 and then makes it 4, leaving the other message's list at
            // 3.
            if (!((bitField0_ & 0x00000001) != 0)) {
                thumbnailList_ =
                        new ArrayList<CardIcon>(thumbnailList_);
                bitField0_ |= 0x00000001;
            }
        }

        /**
         * Null until nested builders are asked for; while it is set, thumbnailList_ is null and
         * this object holds the icons.
         */
        private RepeatedFieldBuilderV3<
                CardIcon, CardIcon.Builder, CardIconOrBuilder> thumbnailListBuilder_;

        public List<CardIcon> getThumbnailListList() {
            // Returns a read-only view, not a snapshot. In-place edits show through it, but after
            // a copy-on-write it still shows the old list.
            if (thumbnailListBuilder_ == null) {
                return Collections.unmodifiableList(thumbnailList_);
            } else {
                return thumbnailListBuilder_.getMessageList();
            }
        }

        public int getThumbnailListCount() {
            if (thumbnailListBuilder_ == null) {
                return thumbnailList_.size();
            } else {
                return thumbnailListBuilder_.getCount();
            }
        }

        public CardIcon getThumbnailList(int index) {
            if (thumbnailListBuilder_ == null) {
                return thumbnailList_.get(index);
            } else {
                return thumbnailListBuilder_.getMessage(index);
            }
        }

        public Builder setThumbnailList(
                int index, CardIcon value) {
            // In plain mode a null icon is rejected here before anything changes; in field-builder
            // mode the value goes straight to RepeatedFieldBuilderV3.
            if (thumbnailListBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureThumbnailListIsMutable();
                thumbnailList_.set(index, value);
                onChanged();
            } else {
                thumbnailListBuilder_.setMessage(index, value);
            }
            return this;
        }

        public Builder setThumbnailList(
                int index, CardIcon.Builder builderForValue) {
            // The given builder is built at once, so later changes to builderForValue do not reach
            // the list.
            if (thumbnailListBuilder_ == null) {
                ensureThumbnailListIsMutable();
                thumbnailList_.set(index, builderForValue.build());
                onChanged();
            } else {
                thumbnailListBuilder_.setMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder addThumbnailList(CardIcon value) {
            // Appends at the end; a null icon throws NullPointerException before the list is
            // copied.
            if (thumbnailListBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureThumbnailListIsMutable();
                thumbnailList_.add(value);
                onChanged();
            } else {
                thumbnailListBuilder_.addMessage(value);
            }
            return this;
        }

        public Builder addThumbnailList(
                int index, CardIcon value) {
            // Inserts before the given index and shifts later icons up; index may equal the count
            // to append.
            if (thumbnailListBuilder_ == null) {
                if (value == null) {
                    throw new NullPointerException();
                }
                ensureThumbnailListIsMutable();
                thumbnailList_.add(index, value);
                onChanged();
            } else {
                thumbnailListBuilder_.addMessage(index, value);
            }
            return this;
        }

        public Builder addThumbnailList(
                CardIcon.Builder builderForValue) {
            if (thumbnailListBuilder_ == null) {
                ensureThumbnailListIsMutable();
                thumbnailList_.add(builderForValue.build());
                onChanged();
            } else {
                thumbnailListBuilder_.addMessage(builderForValue.build());
            }
            return this;
        }

        public Builder addThumbnailList(
                int index, CardIcon.Builder builderForValue) {
            if (thumbnailListBuilder_ == null) {
                ensureThumbnailListIsMutable();
                thumbnailList_.add(index, builderForValue.build());
                onChanged();
            } else {
                thumbnailListBuilder_.addMessage(index, builderForValue.build());
            }
            return this;
        }

        public Builder addAllThumbnailList(
                Iterable<? extends CardIcon> values) {
            // Adds the icons in the iteration order of values, after any icons already present.
            if (thumbnailListBuilder_ == null) {
                ensureThumbnailListIsMutable();
                AbstractMessageLite.Builder.addAll(
                        values, thumbnailList_);
                onChanged();
            } else {
                thumbnailListBuilder_.addAllMessages(values);
            }
            return this;
        }

        public Builder clearThumbnailList() {
            // Plain mode goes back to the shared empty list without copying it; field-builder mode
            // empties the field builder and stays in that mode.
            if (thumbnailListBuilder_ == null) {
                thumbnailList_ = Collections.emptyList();
                bitField0_ = (bitField0_ & ~0x00000001);
                onChanged();
            } else {
                thumbnailListBuilder_.clear();
            }
            return this;
        }

        public Builder removeThumbnailList(int index) {
            // Removing an index outside the list throws IndexOutOfBoundsException, even after the
            // copy-on-write has run.
            if (thumbnailListBuilder_ == null) {
                ensureThumbnailListIsMutable();
                thumbnailList_.remove(index);
                onChanged();
            } else {
                thumbnailListBuilder_.remove(index);
            }
            return this;
        }

        public CardIcon.Builder getThumbnailListBuilder(
                int index) {
            return getThumbnailListFieldBuilder().getBuilder(index);
        }

        public CardIconOrBuilder getThumbnailListOrBuilder(
                int index) {
            if (thumbnailListBuilder_ == null) {
                return thumbnailList_.get(index);
            } else {
                return thumbnailListBuilder_.getMessageOrBuilder(index);
            }
        }

        public List<? extends CardIconOrBuilder>
        getThumbnailListOrBuilderList() {
            if (thumbnailListBuilder_ != null) {
                return thumbnailListBuilder_.getMessageOrBuilderList();
            } else {
                return Collections.unmodifiableList(thumbnailList_);
            }
        }

        public CardIcon.Builder addThumbnailListBuilder() {
            // Appends a default CardIcon and returns its builder so the caller can fill it in
            // place.
            return getThumbnailListFieldBuilder().addBuilder(
                    CardIcon.getDefaultInstance());
        }

        public CardIcon.Builder addThumbnailListBuilder(
                int index) {
            return getThumbnailListFieldBuilder().addBuilder(
                    index, CardIcon.getDefaultInstance());
        }

        public List<CardIcon.Builder>
        getThumbnailListBuilderList() {
            return getThumbnailListFieldBuilder().getBuilderList();
        }

        private RepeatedFieldBuilderV3<
                CardIcon, CardIcon.Builder, CardIconOrBuilder>
        getThumbnailListFieldBuilder() {
            // Created lazily from the current list. It is told whether that list is already a
            // private copy and is given the parent for change notices. thumbnailList_ is then
            // nulled so the field builder alone owns the icons.
            if (thumbnailListBuilder_ == null) {
                thumbnailListBuilder_ = new RepeatedFieldBuilderV3<CardIcon, CardIcon.Builder, CardIconOrBuilder>(
                        thumbnailList_,
                        ((bitField0_ & 0x00000001) != 0),
                        getParentForChildren(),
                        isClean());
                thumbnailList_ = null;
            }
            return thumbnailListBuilder_;
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * The one shared empty message: getDefaultInstance returns it, and mergeFrom and toBuilder
     * compare against it by identity.
     */
    private static final ThumbnailList DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ThumbnailList();
    }

    public static ThumbnailList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static final Parser<ThumbnailList>
            PARSER = new AbstractParser<ThumbnailList>() {
        @Override
        public ThumbnailList parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // No initialization check is made here; since isInitialized is always true, that
            // changes nothing for this message.
            return builder.buildPartial();
        }
    };

    public static Parser<ThumbnailList> parser() {
        return PARSER;
    }

    @Override
    public Parser<ThumbnailList> getParserForType() {
        return PARSER;
    }

    @Override
    public ThumbnailList getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
