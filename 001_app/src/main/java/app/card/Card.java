/*
 * Holds a card message with a title, a title alignment string, a repeated list of Icon thumbnails
 * and a repeated list of LineStyle text entries, in the protocol buffer wire format. Card itself
 * is immutable once built. All changes go through the nested Builder, and every parse entry point
 * delegates to PARSER. PARSER runs Builder.mergeFrom over the input and then buildPartial. The two
 * strings are stored as either a String or a UTF-8 ByteString and converted lazily in each
 * direction. The serialized size, hash code and initialization check are memoized on the message.
 * The Builder uses bitField0_ to record which strings were set and whether it currently owns a
 * writable copy of each list.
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
import java.util.Objects;

/**
 * Read accessors come from CardBodyOrBuilder, which both the message and its Builder implement, so
 * code can read either one through that interface.
 */
public final class Card extends GeneratedMessageV3 implements
        CardBodyOrBuilder {
    /**
     * Shared empty message: newBuilder, toBuilder and Builder.mergeFrom test against this exact
     * instance to skip work.
     */
    private static final Card DEFAULT_INSTANCE = new Card();
    /**
     * Wire field numbers. They match the tags decoded in Builder.mergeFrom (field number shifted
     * left by 3, plus wire type 2) and the numbers passed in writeTo and getSerializedSize.
     */
    public static final int TEXT_FIELD_NUMBER = 4;
    public static final int THUMBNAILLIST_FIELD_NUMBER = 3;
    public static final int TITLEALIGN_FIELD_NUMBER = 2;
    public static final int TITLE_FIELD_NUMBER = 1;

    public static Card getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.internalCardContentDescriptor;
    }

    /**
     * Goes through toBuilder on the default instance, which returns a bare new Builder without
     * merging anything.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several cards can be
     * read one after another from the same stream.
     */
    public static Card parseDelimitedFrom(InputStream _inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, _inputStream);
    }

    public static Card parseFrom(ByteBuffer _byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(_byteBuffer);
    }

    public static Parser<Card> parser() {
        return PARSER;
    }

    /**
     * Compares field by field in declaration order and returns false on the first difference.
     * Unknown fields take part too, so two cards parsed from inputs with different unrecognised
     * data are not equal.
     */
    @Override
    public boolean equals(Object _object) {
        if (_object == this) {
            return true;
        }
        // A non-Card argument is handed to the base class comparison rather than answered false
        // here.
        if (!(_object instanceof Card)) {
            return super.equals(_object);
        }

        Card _other = (Card) _object;
        if (!getTitle().equals(_other.getTitle())) {
            return false;
        }
        if (!getTitleAlign().equals(_other.getTitleAlign())) {
            return false;
        }
        // List equality is order-sensitive, so the same icons in a different order make the cards
        // unequal.
        if (!getThumbnailListList().equals(_other.getThumbnailListList())) {
            return false;
        }
        if (!getTextList().equals(_other.getTextList())) {
            return false;
        }
        if (!getUnknownFields().equals(_other.getUnknownFields())) {
            return false;
        }
        return true;
    }

    @Override
    public Parser<Card> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the exact byte count writeTo will produce. It must follow the same skip rules as
     * writeTo, or delimited writes would carry a wrong length prefix.
     */
    @Override
    public int getSerializedSize() {
        // -1 means not yet computed. The message is immutable, so the first result is cached and
        // reused.
        int _size = memoizedSize;
        if (_size != -1) {
            return _size;
        }
        _size = 0;
        // Empty strings are left off the wire entirely. A title of "Hi" adds 1 tag byte, 1 length
        // byte and 2 data bytes, 4 in total. An empty title adds 0.
        if (!GeneratedMessageV3.isStringEmpty(this.title_)) {
            _size += GeneratedMessageV3.computeStringSize(1, this.title_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.titleAlign_)) {
            _size += GeneratedMessageV3.computeStringSize(2, this.titleAlign_);
        }
        // Each icon costs its tag, its length prefix and its own serialized size. An empty list
        // adds nothing.
        for (int _idx = 0; _idx < thumbnailList_.size(); _idx++) {
            _size += CodedOutputStream.computeMessageSize(3, thumbnailList_.get(_idx));
        }
        for (int _idx = 0; _idx < text_.size(); _idx++) {
            _size += CodedOutputStream.computeMessageSize(4, text_.get(_idx));
        }
        // Bytes kept from unrecognised fields during parsing are counted too, so they survive a
        // round trip.
        _size += getUnknownFields().getSerializedSize();
        memoizedSize = _size;
        return _size;
    }

    @Override
    public LineStyle getText(int _idx) {
        return text_.get(_idx);
    }

    @Override
    public int getTextCount() {
        return text_.size();
    }

    @Override
    public List<LineStyle> getTextList() {
        return text_;
    }

    @Override
    public LineStyleOrBuilder getTextOrBuilder(int _idx) {
        return text_.get(_idx);
    }

    @Override
    public List<? extends LineStyleOrBuilder> getTextOrBuilderList() {
        return text_;
    }

    @Override
    public Icon getThumbnailList(int _idx) {
        return thumbnailList_.get(_idx);
    }

    @Override
    public int getThumbnailListCount() {
        return thumbnailList_.size();
    }

    @Override
    public List<Icon> getThumbnailListList() {
        return thumbnailList_;
    }

    @Override
    public IconOrBuilder getThumbnailListOrBuilder(int _idx) {
        return thumbnailList_.get(_idx);
    }

    @Override
    public List<? extends IconOrBuilder> getThumbnailListOrBuilderList() {
        return thumbnailList_;
    }

    /**
     * title_ may hold a ByteString straight from parsing. The first String read decodes it as
     * UTF-8 and stores the String back, so later reads skip the decode. The field is volatile, so
     * the swap is visible to other threads.
     */
    @Override
    public String getTitle() {
        Object _ref = this.title_;
        if (_ref instanceof String) {
            return (String) _ref;
        }
        // The cast cannot fail, because title_ is only ever assigned a String or a ByteString.
        String _s = ((ByteString) _ref).toStringUtf8();
        this.title_ = _s;
        return _s;
    }

    @Override
    public String getTitleAlign() {
        Object _ref = this.titleAlign_;
        if (_ref instanceof String) {
            return (String) _ref;
        }
        String _s = ((ByteString) _ref).toStringUtf8();
        this.titleAlign_ = _s;
        return _s;
    }

    /**
     * Mirror image of getTitleAlign: a String is encoded once to UTF-8 bytes and cached, so
     * repeated serialization does not re-encode it.
     */
    @Override
    public ByteString getTitleAlignBytes() {
        Object _ref = this.titleAlign_;
        if (_ref instanceof String) {
            ByteString _b = ByteString.copyFromUtf8((String) _ref);
            this.titleAlign_ = _b;
            return _b;
        }
        return (ByteString) _ref;
    }

    @Override
    public ByteString getTitleBytes() {
        Object _ref = this.title_;
        if (_ref instanceof String) {
            ByteString _b = ByteString.copyFromUtf8((String) _ref);
            this.title_ = _b;
            return _b;
        }
        return (ByteString) _ref;
    }

    /**
     * Mixes the descriptor, each field number (times 37) and each field value (times 53) into one
     * int, then caches it. It is consistent with equals, because both use the same fields
     * including unknown ones.
     */
    @Override
    public int hashCode() {
        int _memoizedHashCode = this.memoizedHashCode;
        // 0 stands for not computed. A hash that really comes out as 0 is simply recomputed on
        // every call.
        if (_memoizedHashCode != 0) {
            return _memoizedHashCode;
        }
        // The title and alignment strings are always mixed in, even when empty, using their field
        // numbers 1 and 2.
        int _hash = (getDescriptor().hashCode() + 779) * 37 + 1;
        _hash = (_hash * 53) + getTitle().hashCode();
        _hash = (_hash * 37) + 2;
        _hash = (_hash * 53) + getTitleAlign().hashCode();
        // Repeated fields contribute only when non-empty, so an empty list and an absent list hash
        // alike, matching equals.
        if (getThumbnailListCount() > 0) {
            _hash = (_hash * 37) + 3;
            _hash = (_hash * 53) + getThumbnailListList().hashCode();
        }
        if (getTextCount() > 0) {
            _hash = (_hash * 37) + 4;
            _hash = (_hash * 53) + getTextList().hashCode();
        }
        // Unknown fields are folded in last with a multiplier of 29.
        _hash = (_hash * 29) + getUnknownFields().hashCode();
        this.memoizedHashCode = _hash;
        return _hash;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalCardContentFieldAccessorTable.ensureFieldAccessorsInitialized(Card.class, Builder.class);
    }

    /**
     * memoizedIsInitialized acts as a tri-state: -1 unchecked, 0 false, 1 true. None of the four
     * fields is checked here, so the first call records 1.
     */
    @Override
    public final boolean isInitialized() {
        byte _isInitialized = this.memoizedIsInitialized;
        if (_isInitialized == 1) {
            return true;
        }
        if (_isInitialized == 0) {
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter _unusedPrivateParameter) {
        return new Card();
    }

    /**
     * Writes fields in ascending field-number order with the same empty-string and empty-list
     * skips as getSerializedSize, then appends any unknown fields.
     */
    @Override
    public void writeTo(CodedOutputStream _output) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.title_)) {
            GeneratedMessageV3.writeString(_output, 1, this.title_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.titleAlign_)) {
            GeneratedMessageV3.writeString(_output, 2, this.titleAlign_);
        }
        for (int _idx = 0; _idx < thumbnailList_.size(); _idx++) {
            _output.writeMessage(3, thumbnailList_.get(_idx));
        }
        for (int _idx = 0; _idx < text_.size(); _idx++) {
            _output.writeMessage(4, text_.get(_idx));
        }
        getUnknownFields().writeTo(_output);
    }

    /**
     * Used only by Builder.buildPartial. The list fields stay null until
     * buildPartialRepeatedFields fills them, so a Card made this way must not escape before that
     * call.
     */
    private Card(GeneratedMessageV3.Builder<?> _builder) {
        super(_builder);
    }

    /**
     * Builds the empty default state: empty strings and immutable empty lists that are safe to
     * share.
     */
    private Card() {
        title_ = "";
        this.titleAlign_ = "";
        thumbnailList_ = Collections.emptyList();
        text_ = Collections.emptyList();
    }

    /**
     * Copies the prototype's non-empty fields into a fresh Builder. The prototype itself is left
     * unchanged.
     */
    public static Builder newBuilder(Card _prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(_prototype);
    }

    public static Card parseFrom(ByteBuffer _byteBuffer, ExtensionRegistryLite _extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(_byteBuffer, _extensionRegistry);
    }

    public static Card parseDelimitedFrom(InputStream _inputStream,
                                          ExtensionRegistryLite _extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, _inputStream, _extensionRegistry);
    }

    public static Card parseFrom(ByteString _byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(_byteString);
    }

    public static Card parseFrom(ByteString _byteString,
                                 ExtensionRegistryLite _extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(_byteString, _extensionRegistry);
    }

    public static Card parseFrom(CodedInputStream _input) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, _input);
    }

    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent _parent) {
        return new Builder(_parent);
    }

    public static Card parseFrom(CodedInputStream _input, ExtensionRegistryLite _extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, _input, _extensionRegistry);
    }

    public static Card parseFrom(InputStream _inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, _inputStream);
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    public static Card parseFrom(InputStream _inputStream,
                                 ExtensionRegistryLite _extensionRegistry) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, _inputStream, _extensionRegistry);
    }

    public static Card parseFrom(byte[] _bs) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(_bs);
    }

    public static Card parseFrom(byte[] _bs,
                                 ExtensionRegistryLite _extensionRegistry) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(_bs, _extensionRegistry);
    }

    @Override
    public Card getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    /**
     * The default instance has nothing to copy, so a plain Builder is enough. Any other card is
     * merged in field by field.
     */
    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Single parser shared by all parseFrom overloads. It builds into a fresh Builder and returns
     * buildPartial, which skips the initialization check.
     */
    private static final Parser<Card> PARSER = new AbstractParser<Card>() {
        @Override
        public Card parsePartialFrom(CodedInputStream _input, ExtensionRegistryLite _extensionRegistry) throws InvalidProtocolBufferException {
            Builder _builder = Card.newBuilder();
            try {
                _builder.mergeFrom(_input, _extensionRegistry);
            } catch (InvalidProtocolBufferException _e) {
                // On malformed input the exception carries whatever had been parsed so far, so
                // callers can inspect the partial card.
                throw _e.setUnfinishedMessage(_builder.buildPartial());
            } catch (UninitializedMessageException _e2) {
                throw _e2.asInvalidProtocolBufferException().setUnfinishedMessage(_builder.buildPartial());
            } catch (IOException _e3) {
                // Plain I/O failures are wrapped as InvalidProtocolBufferException, so this method
                // throws only that type.
                throw new InvalidProtocolBufferException(_e3).setUnfinishedMessage(_builder.buildPartial());
            }
            return _builder.buildPartial();
        }
    };
    private static final long serialVersionUID = 0;
    /**
     * Starts at -1 (unchecked); isInitialized moves it to 1 on first use.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Object rather than String so either representation can be held. The initializer also runs
     * for builder-made cards, so a title the Builder never set stays "".
     */
    private volatile Object title_ = "";
    private volatile Object titleAlign_ = "";
    /**
     * Immutable after construction: either an empty list, an unmodifiable wrapper of a Builder
     * list, or a list built by RepeatedFieldBuilderV3.
     */
    private List<Icon> thumbnailList_;
    private List<LineStyle> text_;

    /**
     * Mutable, non-thread-safe accumulator for a Card. Each list lives either in a plain list
     * field or in its RepeatedFieldBuilderV3, never both: once the builder exists, the list field
     * is null.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements
            CardBodyOrBuilder {
        /**
         * Bit 1: title set. Bit 2: titleAlign set. Bit 4: thumbnailList_ is a private writable
         * ArrayList. Bit 8: text_ is a private writable ArrayList. The masks -2, -3, -5 and -9
         * clear bits 1, 2, 4 and 8.
         */
        private int bitField0_;
        private Object title_;
        private Object titleAlign_;
        /**
         * Null until nested builder access is first requested through getTextFieldBuilder. After
         * that, every text operation is routed through it.
         */
        private RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> textBuilder_;
        private RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> thumbnailListBuilder_;
        private List<Icon> thumbnailList_;
        private List<LineStyle> text_;

        /**
         * Copies only the strings whose set bits are on. A cleared string keeps the Card's ""
         * initializer.
         */
        private void buildPartial0(Card _result) {
            int _from_bitField0_ = this.bitField0_;
            if ((_from_bitField0_ & 1) != 0) {
                _result.title_ = this.title_;
            }
            if ((_from_bitField0_ & 2) != 0) {
                _result.titleAlign_ = this.titleAlign_;
            }
        }

        /**
         * Hands each list to the new Card. In plain-list mode, a writable list is wrapped
         * read-only and its ownership bit cleared, so the Card and the Builder share it. Any later
         * Builder edit copies it first.
         */
        private void buildPartialRepeatedFields(Card _result) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                if ((this.bitField0_ & 4) != 0) {
                    // Example: after two addThumbnailList calls, bit 4 is on. Building wraps the
                    // list and clears bit 4, so a third add copies into a new ArrayList and leaves
                    // the built card with two icons.
                    this.thumbnailList_ = Collections.unmodifiableList(this.thumbnailList_);
                    this.bitField0_ &= -5;
                }
                _result.thumbnailList_ = this.thumbnailList_;
            } else {
                // In builder mode, RepeatedFieldBuilderV3 produces the immutable list itself.
                _result.thumbnailList_ = _v.build();
            }
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v2 = this.textBuilder_;
            if (_v2 == null) {
                if ((this.bitField0_ & 8) != 0) {
                    this.text_ = Collections.unmodifiableList(this.text_);
                    this.bitField0_ &= -9;
                }
                _result.text_ = this.text_;
                return;
            }
            _result.text_ = _v2.build();
        }

        /**
         * Copy-on-write guard. When bit 8 is off, text_ may be shared with a built Card or be an
         * immutable empty list, so it is copied before any mutation and bit 8 set.
         */
        private void ensureTextIsMutable() {
            if ((this.bitField0_ & 8) == 0) {
                this.text_ = new ArrayList<>(this.text_);
                this.bitField0_ |= 8;
            }
        }

        private void ensureThumbnailListIsMutable() {
            if ((this.bitField0_ & 4) == 0) {
                this.thumbnailList_ = new ArrayList<>(this.thumbnailList_);
                this.bitField0_ |= 4;
            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.internalCardContentDescriptor;
        }

        /**
         * Switches the text list permanently into nested builder mode. This lets callers edit
         * elements in place through LineStyle builders.
         */
        private RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> getTextFieldBuilder() {
            if (this.textBuilder_ == null) {
                // The flag tells RepeatedFieldBuilderV3 whether it owns the current list.
                // isClean() and the parent link let changes in child builders mark this Builder as
                // changed.
                this.textBuilder_ = new RepeatedFieldBuilderV3<>(this.text_, (this.bitField0_ & 8) != 0, getParentForChildren(), isClean());
                // Nulled so no code path reads the stale plain list once the field builder owns
                // the data.
                this.text_ = null;
            }
            return this.textBuilder_;
        }

        private RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> getThumbnailListFieldBuilder() {
            if (this.thumbnailListBuilder_ == null) {
                this.thumbnailListBuilder_ = new RepeatedFieldBuilderV3<>(this.thumbnailList_, (this.bitField0_ & 4) != 0, getParentForChildren(), isClean());
                this.thumbnailList_ = null;
            }
            return this.thumbnailListBuilder_;
        }

        /**
         * Appends every element in iteration order. In plain mode the list is made writable first,
         * and onChanged notifies any parent builder.
         */
        public Builder addAllText(Iterable<? extends LineStyle> _values) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                ensureTextIsMutable();
                AbstractMessageLite.Builder.addAll(_values, this.text_);
                onChanged();
            } else {
                _v.addAllMessages(_values);
            }
            return this;
        }

        public Builder addAllThumbnailList(Iterable<? extends Icon> _values) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                ensureThumbnailListIsMutable();
                AbstractMessageLite.Builder.addAll(_values, this.thumbnailList_);
                onChanged();
            } else {
                _v.addAllMessages(_values);
            }
            return this;
        }

        /**
         * Inserts a default LineStyle at the index and returns its live builder. This forces
         * builder mode for the text list.
         */
        public LineStyle.LineStyleBuilder addTextBuilder(int _index) {
            return getTextFieldBuilder().addBuilder(_index, LineStyle.getDefaultInstance());
        }

        public LineStyle.LineStyleBuilder addTextBuilder() {
            return getTextFieldBuilder().addBuilder(LineStyle.getDefaultInstance());
        }

        public Icon.IconBuilder addThumbnailListBuilder(int _index) {
            return getThumbnailListFieldBuilder().addBuilder(_index, Icon.getDefaultInstance());
        }

        public Icon.IconBuilder addThumbnailListBuilder() {
            return getThumbnailListFieldBuilder().addBuilder(Icon.getDefaultInstance());
        }

        /**
         * Drops the list for a shared immutable empty list and clears bit 8, so the next add
         * copies again instead of writing into the shared list.
         */
        public Builder clearText() {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                this.text_ = Collections.emptyList();
                this.bitField0_ &= -9;
                onChanged();
            } else {
                _v.clear();
            }
            return this;
        }

        public Builder clearThumbnailList() {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                this.thumbnailList_ = Collections.emptyList();
                this.bitField0_ &= -5;
                onChanged();
            } else {
                _v.clear();
            }
            return this;
        }

        /**
         * Resets to the default card's empty title and clears bit 1, so buildPartial leaves the
         * built card's title at "".
         */
        public Builder clearTitle() {
            this.title_ = Card.getDefaultInstance().getTitle();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        public Builder clearTitleAlign() {
            this.titleAlign_ = Card.getDefaultInstance().getTitleAlign();
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.internalCardContentDescriptor;
        }

        /**
         * Reads from whichever storage is active: the plain list when no field builder exists,
         * otherwise the field builder's built message.
         */
        @Override
        public LineStyle getText(int _index) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            return _v == null ? this.text_.get(_index) : _v.getMessage(_index);
        }

        public LineStyle.LineStyleBuilder getTextBuilder(int _index) {
            return getTextFieldBuilder().getBuilder(_index);
        }

        public List<LineStyle.LineStyleBuilder> getTextBuilderList() {
            return getTextFieldBuilder().getBuilderList();
        }

        @Override
        public int getTextCount() {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            return _v == null ? this.text_.size() : _v.getCount();
        }

        @Override
        public List<LineStyle> getTextList() {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            // Returns a read-only view, so callers cannot bypass the copy-on-write bookkeeping by
            // editing the list directly.
            return _v == null ? Collections.unmodifiableList(this.text_) : _v.getMessageList();
        }

        @Override
        public LineStyleOrBuilder getTextOrBuilder(int _index) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            return _v == null ? this.text_.get(_index) : _v.getMessageOrBuilder(_index);
        }

        @Override
        public List<? extends LineStyleOrBuilder> getTextOrBuilderList() {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v != null) {
                return _v.getMessageOrBuilderList();
            }
            return Collections.unmodifiableList(this.text_);
        }

        @Override
        public Icon getThumbnailList(int _index) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            return _v == null ? this.thumbnailList_.get(_index) : _v.getMessage(_index);
        }

        public Icon.IconBuilder getThumbnailListBuilder(int _index) {
            return getThumbnailListFieldBuilder().getBuilder(_index);
        }

        public List<Icon.IconBuilder> getThumbnailListBuilderList() {
            return getThumbnailListFieldBuilder().getBuilderList();
        }

        @Override
        public int getThumbnailListCount() {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            return _v == null ? this.thumbnailList_.size() : _v.getCount();
        }

        @Override
        public List<Icon> getThumbnailListList() {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            return _v == null ? Collections.unmodifiableList(this.thumbnailList_) : _v.getMessageList();
        }

        @Override
        public IconOrBuilder getThumbnailListOrBuilder(int _index) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            return _v == null ? this.thumbnailList_.get(_index) : _v.getMessageOrBuilder(_index);
        }

        @Override
        public List<? extends IconOrBuilder> getThumbnailListOrBuilderList() {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v != null) {
                return _v.getMessageOrBuilderList();
            }
            return Collections.unmodifiableList(this.thumbnailList_);
        }

        /**
         * Same lazy decode-and-cache as the message's getTitle, but without volatile, because a
         * Builder is not shared across threads.
         */
        @Override
        public String getTitle() {
            Object _ref = this.title_;
            if (!(_ref instanceof String)) {
                String _s = ((ByteString) _ref).toStringUtf8();
                this.title_ = _s;
                return _s;
            }
            return (String) _ref;
        }

        @Override
        public String getTitleAlign() {
            Object _ref = this.titleAlign_;
            if (!(_ref instanceof String)) {
                String _s = ((ByteString) _ref).toStringUtf8();
                this.titleAlign_ = _s;
                return _s;
            }
            return (String) _ref;
        }

        @Override
        public ByteString getTitleAlignBytes() {
            Object _ref = this.titleAlign_;
            if (_ref instanceof String) {
                ByteString _b = ByteString.copyFromUtf8((String) _ref);
                this.titleAlign_ = _b;
                return _b;
            }
            return (ByteString) _ref;
        }

        @Override
        public ByteString getTitleBytes() {
            Object _ref = this.title_;
            if (_ref instanceof String) {
                ByteString _b = ByteString.copyFromUtf8((String) _ref);
                this.title_ = _b;
                return _b;
            }
            return (ByteString) _ref;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalCardContentFieldAccessorTable.ensureFieldAccessorsInitialized(Card.class, Builder.class);
        }

        /**
         * No field of this card is checked, so a Builder is always reported as ready to build.
         */
        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Index bounds are enforced by the underlying list, which throws for an index outside
         * 0..size-1.
         */
        public Builder removeText(int _index) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                ensureTextIsMutable();
                this.text_.remove(_index);
                onChanged();
            } else {
                _v.remove(_index);
            }
            return this;
        }

        public Builder removeThumbnailList(int _index) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                ensureThumbnailListIsMutable();
                this.thumbnailList_.remove(_index);
                onChanged();
            } else {
                _v.remove(_index);
            }
            return this;
        }

        /**
         * Null is rejected only on the plain-list path. In builder mode the value goes straight to
         * RepeatedFieldBuilderV3.setMessage.
         */
        public Builder setText(int _index, LineStyle _value) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                Objects.requireNonNull(_value);
                ensureTextIsMutable();
                this.text_.set(_index, _value);
                onChanged();
            } else {
                _v.setMessage(_index, _value);
            }
            return this;
        }

        public Builder setThumbnailList(int _index, Icon _value) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                Objects.requireNonNull(_value);
                ensureThumbnailListIsMutable();
                this.thumbnailList_.set(_index, _value);
                onChanged();
            } else {
                _v.setMessage(_index, _value);
            }
            return this;
        }

        /**
         * Null is rejected up front. Setting even an empty string turns bit 1 on, so buildPartial
         * copies it.
         */
        public Builder setTitle(String _value) {
            Objects.requireNonNull(_value);
            this.title_ = _value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public Builder setTitleAlign(String _value) {
            Objects.requireNonNull(_value);
            this.titleAlign_ = _value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        /**
         * Accepts raw bytes, but only if they form valid UTF-8. Otherwise it throws and leaves the
         * field unchanged.
         */
        public Builder setTitleAlignBytes(ByteString _value) {
            Objects.requireNonNull(_value);
            AbstractMessageLite.checkByteStringIsUtf8(_value);
            this.titleAlign_ = _value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setTitleBytes(ByteString _value) {
            Objects.requireNonNull(_value);
            AbstractMessageLite.checkByteStringIsUtf8(_value);
            this.title_ = _value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Starts empty with all bits off, so both lists begin as shared immutable empties that are
         * copied on first write.
         */
        private Builder() {
            this.title_ = "";
            this.titleAlign_ = "";
            this.thumbnailList_ = Collections.emptyList();
            this.text_ = Collections.emptyList();
        }

        /**
         * Variant used for nested builders. The parent is notified through onChanged when this
         * builder changes.
         */
        private Builder(GeneratedMessageV3.BuilderParent _parent) {
            super(_parent);
            this.title_ = "";
            this.titleAlign_ = "";
            this.thumbnailList_ = Collections.emptyList();
            this.text_ = Collections.emptyList();
        }

        /**
         * Overwrites a string only when the other card's value is non-empty, and appends the other
         * card's list entries after this builder's own.
         */
        public Builder mergeFrom(Card _other) {
            // Merging the default card would change nothing, so it returns early without marking
            // the builder changed.
            if (_other == Card.getDefaultInstance()) {
                return this;
            }
            // An empty title in the other card never clears a title already set here.
            if (!_other.getTitle().isEmpty()) {
                this.title_ = _other.title_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!_other.getTitleAlign().isEmpty()) {
                this.titleAlign_ = _other.titleAlign_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (this.thumbnailListBuilder_ == null) {
                if (!_other.thumbnailList_.isEmpty()) {
                    // When this list is empty, the other card's immutable list is adopted without
                    // copying. Bit 4 is cleared so a later add copies it first.
                    if (this.thumbnailList_.isEmpty()) {
                        this.thumbnailList_ = _other.thumbnailList_;
                        this.bitField0_ &= -5;
                    } else {
                        ensureThumbnailListIsMutable();
                        this.thumbnailList_.addAll(_other.thumbnailList_);
                    }
                    onChanged();
                }
            } else if (!_other.thumbnailList_.isEmpty()) {
                // An empty field builder is discarded so the other card's list can be adopted
                // as-is. It is recreated only when alwaysUseFieldBuilders is on.
                if (this.thumbnailListBuilder_.isEmpty()) {
                    this.thumbnailListBuilder_.dispose();
                    this.thumbnailListBuilder_ = null;
                    this.thumbnailList_ = _other.thumbnailList_;
                    this.bitField0_ &= -5;
                    this.thumbnailListBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getThumbnailListFieldBuilder() : null;
                } else {
                    // A non-empty field builder keeps its entries and the other card's entries are
                    // appended after them.
                    this.thumbnailListBuilder_.addAllMessages(_other.thumbnailList_);
                }
            }
            if (this.textBuilder_ == null) {
                if (!_other.text_.isEmpty()) {
                    if (this.text_.isEmpty()) {
                        this.text_ = _other.text_;
                        this.bitField0_ &= -9;
                    } else {
                        ensureTextIsMutable();
                        this.text_.addAll(_other.text_);
                    }
                    onChanged();
                }
            } else if (!_other.text_.isEmpty()) {
                if (this.textBuilder_.isEmpty()) {
                    this.textBuilder_.dispose();
                    this.textBuilder_ = null;
                    this.text_ = _other.text_;
                    this.bitField0_ &= -9;
                    this.textBuilder_ = GeneratedMessageV3.alwaysUseFieldBuilders ? getTextFieldBuilder() : null;
                } else {
                    this.textBuilder_.addAllMessages(_other.text_);
                }
            }
            // Unknown fields from the other card are merged in, so they are kept on
            // re-serialization.
            mergeUnknownFields(_other.getUnknownFields());
            onChanged();
            return this;
        }

        public Builder addText(LineStyle _value) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                Objects.requireNonNull(_value);
                ensureTextIsMutable();
                this.text_.add(_value);
                onChanged();
            } else {
                _v.addMessage(_value);
            }
            return this;
        }

        public Builder addText(int _index, LineStyle _value) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                Objects.requireNonNull(_value);
                ensureTextIsMutable();
                this.text_.add(_index, _value);
                onChanged();
            } else {
                _v.addMessage(_index, _value);
            }
            return this;
        }

        /**
         * The given builder is built at the time of the call, so later edits to that builder do
         * not reach this list.
         */
        public Builder addText(LineStyle.LineStyleBuilder _builderForValue) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                ensureTextIsMutable();
                this.text_.add(_builderForValue.build());
                onChanged();
            } else {
                _v.addMessage(_builderForValue.build());
            }
            return this;
        }

        public Builder setText(int _index, LineStyle.LineStyleBuilder _builderForValue) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                ensureTextIsMutable();
                this.text_.set(_index, _builderForValue.build());
                onChanged();
            } else {
                _v.setMessage(_index, _builderForValue.build());
            }
            return this;
        }

        public Builder addThumbnailList(Icon _value) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                Objects.requireNonNull(_value);
                ensureThumbnailListIsMutable();
                this.thumbnailList_.add(_value);
                onChanged();
            } else {
                _v.addMessage(_value);
            }
            return this;
        }

        public Builder addThumbnailList(int _index, Icon _value) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                Objects.requireNonNull(_value);
                ensureThumbnailListIsMutable();
                this.thumbnailList_.add(_index, _value);
                onChanged();
            } else {
                _v.addMessage(_index, _value);
            }
            return this;
        }

        public Builder addThumbnailList(Icon.IconBuilder _builderForValue) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                ensureThumbnailListIsMutable();
                this.thumbnailList_.add(_builderForValue.build());
                onChanged();
            } else {
                _v.addMessage(_builderForValue.build());
            }
            return this;
        }

        public Builder addText(int _index, LineStyle.LineStyleBuilder _builderForValue) {
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v = this.textBuilder_;
            if (_v == null) {
                ensureTextIsMutable();
                this.text_.add(_index, _builderForValue.build());
                onChanged();
            } else {
                _v.addMessage(_index, _builderForValue.build());
            }
            return this;
        }

        public Builder setThumbnailList(int _index, Icon.IconBuilder _builderForValue) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                ensureThumbnailListIsMutable();
                this.thumbnailList_.set(_index, _builderForValue.build());
                onChanged();
            } else {
                _v.setMessage(_index, _builderForValue.build());
            }
            return this;
        }

        public Builder addThumbnailList(int _index, Icon.IconBuilder _builderForValue) {
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                ensureThumbnailListIsMutable();
                this.thumbnailList_.add(_index, _builderForValue.build());
                onChanged();
            } else {
                _v.addMessage(_index, _builderForValue.build());
            }
            return this;
        }

        /**
         * Resets everything to the empty state. In builder mode the list field is set to null and
         * the field builder is emptied but kept, preserving the one-storage rule.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.title_ = "";
            this.titleAlign_ = "";
            RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
            if (_v == null) {
                this.thumbnailList_ = Collections.emptyList();
            } else {
                this.thumbnailList_ = null;
                _v.clear();
            }
            // Clears the ownership bit for both branches. This is already 0 after bitField0_ = 0
            // but restated per list.
            this.bitField0_ &= -5;
            RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v2 = this.textBuilder_;
            if (_v2 == null) {
                this.text_ = Collections.emptyList();
            } else {
                this.text_ = null;
                _v2.clear();
            }
            this.bitField0_ &= -9;
            return this;
        }

        @Override
        public Builder clone() {
            return (Builder) super.clone();
        }

        /**
         * A Card merges through the typed fast path. Other message types fall back to
         * descriptor-based merging in the base class.
         */
        @Override
        public Builder mergeFrom(Message _other) {
            if (_other instanceof Card) {
                return mergeFrom((Card) _other);
            }
            super.mergeFrom(_other);
            return this;
        }

        /**
         * Reads tags until the end of input or a stop signal, adding repeated entries in arrival
         * order. A repeated title or titleAlign tag keeps the last value read.
         */
        @Override
        public Builder mergeFrom(CodedInputStream _input, ExtensionRegistryLite _extensionRegistry) throws IOException {
            // A null registry is rejected before any bytes are consumed.
            Objects.requireNonNull(_extensionRegistry);
            boolean _done = false;
            do {
                try {
                    try {
                        // readTag returns 0 at the end of input, which ends the loop.
                        int _tag = _input.readTag();
                        if (_tag != 0) {
                            // 10 = (1 << 3) | 2: field 1 in length-delimited form. The bytes must
                            // be valid UTF-8, or the read throws.
                            if (_tag == 10) {
                                this.title_ = _input.readStringRequireUtf8();
                                this.bitField0_ |= 1;
                            } else if (_tag == 18) {
                                this.titleAlign_ = _input.readStringRequireUtf8();
                                this.bitField0_ |= 2;
                            } else if (_tag == 26) {
                                // Each occurrence of tag 26 parses one whole Icon and appends it.
                                // Icons are never merged into an earlier one.
                                Icon _m = _input.readMessage(Icon.parser(), _extensionRegistry);
                                RepeatedFieldBuilderV3<Icon, Icon.IconBuilder, IconOrBuilder> _v = this.thumbnailListBuilder_;
                                if (_v == null) {
                                    ensureThumbnailListIsMutable();
                                    this.thumbnailList_.add(_m);
                                } else {
                                    _v.addMessage(_m);
                                }
                            } else if (_tag != 34) {
                                // Any other tag is kept as an unknown field. A false return
                                // signals that this message's data has ended.
                                if (!super.parseUnknownField(_input, _extensionRegistry, _tag)) {
                                    _done = true;
                                }
                            } else {
                                // Tag 34 (field 4) appends one LineStyle.
                                LineStyle _m2 = _input.readMessage(LineStyle.parser(), _extensionRegistry);
                                RepeatedFieldBuilderV3<LineStyle, LineStyle.LineStyleBuilder, LineStyleOrBuilder> _v2 = this.textBuilder_;
                                if (_v2 == null) {
                                    ensureTextIsMutable();
                                    this.text_.add(_m2);
                                } else {
                                    _v2.addMessage(_m2);
                                }
                            }
                        } else {
                            _done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // If the protocol buffer exception wraps an underlying IOException, that
                        // IOException is rethrown instead.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    // Fields read before a failure stay in the builder, and onChanged is still
                    // called so parent builders see that partial state.
                    onChanged();
                    throw t;
                }
            } while (!_done);
            onChanged();
            return this;
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor _field, Object _value) {
            return (Builder) super.addRepeatedField(_field, _value);
        }

        /**
         * Same as buildPartial, followed by the initialization check, which throws
         * UninitializedMessageException when it fails.
         */
        @Override
        public Card build() {
            Card _result = buildPartial();
            if (_result.isInitialized()) {
                return _result;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(_result);
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor _field) {
            return (Builder) super.clearField(_field);
        }

        @Override
        public Card getDefaultInstanceForType() {
            return Card.getDefaultInstance();
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet _unknownFields) {
            return (Builder) super.setUnknownFields(_unknownFields);
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor _field, Object _value) {
            return (Builder) super.setField(_field, _value);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor _oneof) {
            return (Builder) super.clearOneof(_oneof);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor _field, int _index, Object _value) {
            return (Builder) super.setRepeatedField(_field, _index, _value);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet _unknownFields) {
            return (Builder) super.mergeUnknownFields(_unknownFields);
        }

        /**
         * Repeated fields are handed over first, which clears bits 4 and 8. The remaining bits
         * then show whether either string needs copying.
         */
        @Override
        public Card buildPartial() {
            // Field initializers give the new card empty strings. Its lists stay null until the
            // next call fills them.
            Card _result = new Card(this);
            buildPartialRepeatedFields(_result);
            if (this.bitField0_ != 0) {
                buildPartial0(_result);
            }
            // Marks the builder as built, as the base class's change-notification tracking
            // requires.
            onBuilt();
            return _result;
        }
    }
}
