/*
 * Defines a protocol-buffer message for one card line: three UTF-8 string fields (line type,
 * content, alignment) and an optional nested CardIcon, along with its mutable Builder. The static
 * parse methods run PARSER, which fills a fresh Builder through mergeFrom(CodedInputStream);
 * buildPartial then copies only the fields marked set into a new LineItem. For output, writeTo
 * emits the fields in number order and getSerializedSize computes the same layout, caching the
 * result. The Builder records each set field in its own bit mask, while the message keeps a single
 * presence bit for the icon; string fields default to empty and are left off the wire when empty.
 * Descriptors and reflection tables come from InterconnectShareProto.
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
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Fields are assigned only by the constructors and Builder.buildPartial0; after that, the only
 * writes are lazy caches: string fields switching between String and ByteString, plus memoized
 * size, hash and initialization results.
 */
public final class LineItem extends GeneratedMessageV3 implements LineItemOrBuilder {
    /**
     * These numbers match the tags read in Builder.mergeFrom: tag = number * 8 + 2 for these
     * length-delimited fields, so field 4 gives 34.
     */
    public static final int ALIGNMENT_FIELD_NUMBER = 4;
    public static final int CONTENT_FIELD_NUMBER = 2;
    public static final int ICON_FIELD_NUMBER = 3;
    public static final int LINETYPE_FIELD_NUMBER = 1;
    private static final long serialVersionUID = 0;
    /**
     * Shared empty message returned by getDefaultInstance; toBuilder compares identity against it,
     * and Builder.mergeFrom(LineItem) returns early when given it.
     */
    private static final LineItem DEFAULT_INSTANCE = new LineItem();
    /**
     * Parses by filling a fresh Builder and calling buildPartial, so fields absent from the input
     * keep their defaults; on every failure path the fields read so far are attached to the thrown
     * exception.
     */
    private static final Parser<LineItem> PARSER = new AbstractParser<LineItem>() {
        public final LineItem parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder newBuilder = LineItem.newBuilder();
            try {
                newBuilder.mergeFrom(codedInputStream, extensionRegistryLite);
                return newBuilder.buildPartial();
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(newBuilder.buildPartial());
            } catch (UninitializedMessageException e2) {
                // UninitializedMessageException and plain IOException are converted, so callers of
                // this parser only see InvalidProtocolBufferException.
                throw e2.asInvalidProtocolBufferException().setUnfinishedMessage(newBuilder.buildPartial());
            } catch (IOException e22) {
                throw new InvalidProtocolBufferException(e22).setUnfinishedMessage(newBuilder.buildPartial());
            }
        }
    };
    /**
     * Holds either a String or a ByteString; the getters convert on demand and write the converted
     * form back, which is why these string fields are typed Object and declared volatile.
     */
    private volatile Object alignment_;
    /**
     * Only bit 1 is used, and it marks the icon as present; hasIcon, writeTo and getSerializedSize
     * all read it.
     */
    private int bitField0_;
    private volatile Object content_;
    /**
     * Null when no icon was set; getIcon and getIconOrBuilder substitute
     * CardIcon.getDefaultInstance().
     */
    private CardIcon icon_;
    private volatile Object lineType_;
    /**
     * -1 means not yet computed and 1 means initialized; isInitialized fills it on the first call.
     */
    private byte memoizedIsInitialized;

    /**
     * In this builder's bitField0_, bit 1 is lineType, 2 is content, 4 is icon and 8 is alignment;
     * buildPartial copies only the fields whose bits are set.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements LineItemOrBuilder {
        private Object alignment_;
        private int bitField0_;
        private Object content_;
        /**
         * Once created, this field builder owns the icon value and icon_ is kept null; until then,
         * icon_ holds the value directly.
         */
        private SingleFieldBuilderV3<CardIcon, CardIcon.Builder, CardIconOrBuilder> iconBuilder_;
        private CardIcon icon_;
        private Object lineType_;

        public final Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (Builder) super.addRepeatedField(fieldDescriptor, value);
        }

        /**
         * LineItem has no required fields and its isInitialized returns true, so this returns the
         * partial result.
         */
        public final LineItem build() {
            LineItem buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        /**
         * When no bit is set, the new message keeps the empty defaults from its constructor and
         * the copy step is skipped; onBuilt then marks this builder as having produced a message.
         */
        public final LineItem buildPartial() {
            LineItem lineItem = new LineItem(this);
            if (this.bitField0_ != 0) {
                buildPartial0(lineItem);
            }
            onBuilt();
            return lineItem;
        }

        public final Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return (Builder) super.clearField(fieldDescriptor);
        }

        public final LineItem getDefaultInstanceForType() {
            return LineItem.getDefaultInstance();
        }

        public final Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return (Builder) super.setField(fieldDescriptor, value);
        }

        public final Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return (Builder) super.setRepeatedField(fieldDescriptor, index, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.setUnknownFields(unknownFieldSet);
        }

        public final Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return (Builder) super.clearOneof(oneofDescriptor);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return (Builder) super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * Resets every field and bit; the icon field builder is disposed and dropped, so the next
         * icon access creates a new one from the default icon.
         */
        public final Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.lineType_ = "";
            this.content_ = "";
            this.icon_ = null;
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.iconBuilder_ = null;
            }
            this.alignment_ = "";
            return this;
        }

        public final Builder clone() {
            return (Builder) super.clone();
        }

        /**
         * A LineItem takes the typed merge below with its empty-means-unset rules; any other
         * Message goes through the reflective superclass merge.
         */
        public final Builder mergeFrom(Message message) {
            if (message instanceof LineItem) {
                return mergeFrom((LineItem) message);
            }
            super.mergeFrom(message);
            return this;
        }

        public final Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.internalSharedTextLineParamsDescriptor;
        }

        public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalSharedTextLineParamsFieldAccessorTable.ensureFieldAccessorsInitialized(LineItem.class, Builder.class);
        }

        /**
         * Nothing is required, so a builder can be built at any point.
         */
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Reads tags until tag 0 (end of input) or until the superclass refuses an unknown tag.
         * Each tag is field number * 8 + wire type 2; for example, content is field 2, so its tag
         * is 2 * 8 + 2 = 18. A repeated string tag overwrites the earlier value, while a repeated
         * icon tag merges into the same icon builder.
         */
        public final Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            // Throws NullPointerException for a null registry before any input is consumed.
            extensionRegistryLite.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            this.lineType_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 1;
                        } else if (readTag == 18) {
                            this.content_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 2;
                        } else if (readTag == 26) {
                            // Merges the nested bytes into the existing icon builder instead of
                            // replacing it, so two icon entries in one stream combine field by
                            // field.
                            codedInputStream.readMessage(getIconFieldBuilder().getBuilder(), extensionRegistryLite);
                            this.bitField0_ |= 4;
                        } else if (readTag != 34) {
                            // an unknown tag that cannot be kept (e.g. an end-group tag) ends parsing
                            if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                                done = true;
                            }
                        } else {
                            this.alignment_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 8;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // If the protobuf exception only wraps an IO error, the underlying
                        // IOException is rethrown.
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    // Notifies listeners even on failure, because fields read before the error
                    // have already changed this builder.
                    onChanged();
                    throw t;
                }
            }
            onChanged();
            return this;
        }

        /**
         * Strings are copied only when non-empty, so an empty value in the source never clears a
         * value already set here; the icon is merged rather than replaced, and unknown fields are
         * appended.
         */
        public final Builder mergeFrom(LineItem lineItem) {
            if (lineItem == LineItem.getDefaultInstance()) {
                return this;
            }
            if (!lineItem.getLineType().isEmpty()) {
                // Copies the raw stored form, String or ByteString, so no conversion happens
                // during the merge.
                this.lineType_ = lineItem.lineType_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!lineItem.getContent().isEmpty()) {
                this.content_ = lineItem.content_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (lineItem.hasIcon()) {
                mergeIcon(lineItem.getIcon());
            }
            if (!lineItem.getAlignment().isEmpty()) {
                this.alignment_ = lineItem.alignment_;
                this.bitField0_ |= 8;
                onChanged();
            }
            mergeUnknownFields(lineItem.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Strings start as empty rather than null, so the getters and writeTo never see null.
         */
        private Builder() {
            this.lineType_ = "";
            this.content_ = "";
            this.alignment_ = "";
            maybeForceBuilderInitialization();
        }

        /**
         * Used when this message is nested inside another builder; onChanged calls then reach that
         * parent.
         */
        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            this.lineType_ = "";
            this.content_ = "";
            this.alignment_ = "";
            maybeForceBuilderInitialization();
        }

        /**
         * Copies only the fields whose builder bits are set; unset fields keep the empty defaults
         * that the LineItem constructor gave them.
         */
        private void buildPartial0(LineItem lineItem) {
            int i = this.bitField0_;
            if ((i & 1) != 0) {
                lineItem.lineType_ = this.lineType_;
            }
            if ((i & 2) != 0) {
                lineItem.content_ = this.content_;
            }
            // the builder's icon bit (4) becomes the message's presence bit (1)
            int i2 = 0;
            if ((i & 4) != 0) {
                SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
                i2 = 1;
                // Takes the field builder's built icon when one exists, because icon_ is null
                // while the field builder owns the value.
                lineItem.icon_ = singleFieldBuilderV3 == null ? this.icon_ : (CardIcon) singleFieldBuilderV3.build();
            }
            if ((i & 8) != 0) {
                lineItem.alignment_ = this.alignment_;
            }
            lineItem.bitField0_ |= i2;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.internalSharedTextLineParamsDescriptor;
        }

        /**
         * Created lazily and seeded with the current icon (or the default icon); icon_ is then
         * cleared so the value lives in only one place.
         */
        private SingleFieldBuilderV3<CardIcon, CardIcon.Builder, CardIconOrBuilder> getIconFieldBuilder() {
            if (this.iconBuilder_ == null) {
                this.iconBuilder_ = new SingleFieldBuilderV3(getIcon(), getParentForChildren(), isClean());
                this.icon_ = null;
            }
            return this.iconBuilder_;
        }

        /**
         * When the library flag alwaysUseFieldBuilders is on, the icon field builder is created
         * eagerly instead of on first use.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getIconFieldBuilder();
            }
        }

        /**
         * -9 is ~8 in two's complement, so only the alignment bit is cleared; the value returns to
         * the default instance's empty string.
         */
        public final Builder clearAlignment() {
            this.alignment_ = LineItem.getDefaultInstance().getAlignment();
            this.bitField0_ &= -9;
            onChanged();
            return this;
        }

        /**
         * -3 equals ~2, which clears only the content bit.
         */
        public final Builder clearContent() {
            this.content_ = LineItem.getDefaultInstance().getContent();
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        /**
         * -5 equals ~4; the field builder is also disposed, so a later getIconBuilder starts again
         * from the default icon.
         */
        public final Builder clearIcon() {
            this.bitField0_ &= -5;
            this.icon_ = null;
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.iconBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * -2 equals ~1, which clears only the line type bit.
         */
        public final Builder clearLineType() {
            this.lineType_ = LineItem.getDefaultInstance().getLineType();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        /**
         * A stored ByteString is decoded once as UTF-8 and the String is cached in its place; the
         * Bytes getter does the reverse, so the field holds whichever form was requested last.
         */
        public final String getAlignment() {
            Object obj = this.alignment_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.alignment_ = stringUtf8;
            return stringUtf8;
        }

        /**
         * A stored String is encoded to UTF-8 once and the ByteString replaces it, so repeated
         * calls return the same instance.
         */
        public final ByteString getAlignmentBytes() {
            Object obj = this.alignment_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.alignment_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public final String getContent() {
            Object obj = this.content_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.content_ = stringUtf8;
            return stringUtf8;
        }

        public final ByteString getContentBytes() {
            Object obj = this.content_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.content_ = copyFromUtf8;
            return copyFromUtf8;
        }

        /**
         * Reads through the field builder when one exists; otherwise it returns icon_, or the
         * default icon when nothing was set, so the result is never null.
         */
        public final CardIcon getIcon() {
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            return singleFieldBuilderV3 == null ? this.icon_ == null ? CardIcon.getDefaultInstance() : this.icon_ : (CardIcon) singleFieldBuilderV3.getMessage();
        }

        /**
         * With no icon yet (bit 4 clear, icon_ null, or icon_ being the default), the argument is
         * stored as it is; otherwise its set fields are merged into the existing icon through the
         * field builder.
         */
        public final Builder mergeIcon(CardIcon cardIcon) {
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 4) == 0 || this.icon_ == null || this.icon_ == CardIcon.getDefaultInstance()) {
                    this.icon_ = cardIcon;
                } else {
                    getIconBuilder().mergeFrom(cardIcon);
                }
            } else {
                singleFieldBuilderV3.mergeFrom(cardIcon);
            }
            // The presence bit is set here only while icon_ holds the value directly; when a field
            // builder owns the icon, icon_ is null and this step does nothing.
            if (this.icon_ != null) {
                this.bitField0_ |= 4;
                onChanged();
            }
            return this;
        }

        public final String getLineType() {
            Object obj = this.lineType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.lineType_ = stringUtf8;
            return stringUtf8;
        }

        public final ByteString getLineTypeBytes() {
            Object obj = this.lineType_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.lineType_ = copyFromUtf8;
            return copyFromUtf8;
        }

        public final Builder setAlignment(String value) {
            // getClass() works as a null check: a null value throws NullPointerException before
            // any state changes.
            value.getClass();
            this.alignment_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public final Builder setAlignmentBytes(ByteString value) {
            value.getClass();
            // Rejects bytes that are not valid UTF-8, which matches the readStringRequireUtf8
            // check used during parsing.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.alignment_ = value;
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        public final Builder setContent(String value) {
            value.getClass();
            this.content_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public final Builder setContentBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.content_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        /**
         * Builds the given builder immediately, so later edits to that builder do not reach this
         * field.
         */
        public final Builder setIcon(CardIcon.Builder builder) {
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.icon_ = (CardIcon) builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * Marks the icon as present as soon as its builder is requested, even if the caller never
         * edits it; the field builder is created on demand.
         */
        public final CardIcon.Builder getIconBuilder() {
            this.bitField0_ |= 4;
            onChanged();
            return (CardIcon.Builder) getIconFieldBuilder().getBuilder();
        }

        /**
         * Returns the live field-builder view when one exists, which avoids a build.
         */
        public final CardIconOrBuilder getIconOrBuilder() {
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            if (singleFieldBuilderV3 != null) {
                return (CardIconOrBuilder) singleFieldBuilderV3.getMessageOrBuilder();
            }
            CardIcon cardIcon = this.icon_;
            return cardIcon == null ? CardIcon.getDefaultInstance() : cardIcon;
        }

        public final boolean hasIcon() {
            return (this.bitField0_ & 4) != 0;
        }

        /**
         * The explicit null check runs only when there is no field builder; otherwise the value is
         * passed to setMessage.
         */
        public final Builder setIcon(CardIcon cardIcon) {
            SingleFieldBuilderV3 singleFieldBuilderV3 = this.iconBuilder_;
            if (singleFieldBuilderV3 == null) {
                cardIcon.getClass();
                this.icon_ = cardIcon;
            } else {
                singleFieldBuilderV3.setMessage(cardIcon);
            }
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        public final Builder setLineType(String value) {
            value.getClass();
            this.lineType_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        public final Builder setLineTypeBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.lineType_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }
    }

    public static LineItem getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.internalSharedTextLineParamsDescriptor;
    }

    /**
     * The default instance's toBuilder returns a fresh, empty Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix and then a message of that many bytes, so several messages can
     * be written one after another on a single stream.
     */
    public static LineItem parseDelimitedFrom(InputStream inputStream) throws IOException {
        return (LineItem) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static LineItem parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return (LineItem) PARSER.parseFrom(byteBuffer);
    }

    public static Parser<LineItem> parser() {
        return PARSER;
    }

    /**
     * Arguments that are not LineItem fall back to the superclass comparison. Icons are compared
     * only when both sides have one, and hasIcon must match, so an absent icon and an explicitly
     * set default icon are unequal.
     */
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LineItem)) {
            return super.equals(obj);
        }
        LineItem lineItem = (LineItem) obj;
        if (getLineType().equals(lineItem.getLineType()) && getContent().equals(lineItem.getContent()) && hasIcon() == lineItem.hasIcon()) {
            return (!hasIcon() || getIcon().equals(lineItem.getIcon())) && getAlignment().equals(lineItem.getAlignment()) && getUnknownFields().equals(lineItem.getUnknownFields());
        } else {
            return false;
        }
    }

    public final Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new LineItem();
    }

    /**
     * -1 means not computed; the cached value stays valid because fields do not change after
     * build. Each non-empty string and a present icon add their tag, length and bytes, followed by
     * the unknown fields, in the same layout that writeTo produces.
     */
    public final int getSerializedSize() {
        int i = this.memoizedSize;
        if (i != -1) {
            return i;
        }
        i = 0;
        if (!GeneratedMessageV3.isStringEmpty(this.lineType_)) {
            i = GeneratedMessageV3.computeStringSize(1, this.lineType_) + 0;
        }
        if (!GeneratedMessageV3.isStringEmpty(this.content_)) {
            i += GeneratedMessageV3.computeStringSize(2, this.content_);
        }
        if ((1 & this.bitField0_) != 0) {
            i += CodedOutputStream.computeMessageSize(3, getIcon());
        }
        if (!GeneratedMessageV3.isStringEmpty(this.alignment_)) {
            i += GeneratedMessageV3.computeStringSize(4, this.alignment_);
        }
        i += getUnknownFields().getSerializedSize();
        this.memoizedSize = i;
        return i;
    }

    /**
     * 0 means not computed, so a hash that happens to equal 0 is recomputed on every call. Each
     * field's number is mixed in between multiplications by 37 and 53, and the icon contributes
     * only when present, which keeps the hash consistent with equals.
     */
    public final int hashCode() {
        int i = this.memoizedHashCode;
        if (i != 0) {
            return i;
        }
        int c = ((getDescriptor().hashCode() + 779) * 37 + 1) * 53;
        c = ((getLineType().hashCode() + c) * 37 + 2) * 53;
        c = getContent().hashCode() + c;
        if (hasIcon()) {
            c = getIcon().hashCode() + androidx.constraintlayout.solver.HashLogHelpers.hashStep(c, 37, 3, 53);
        }
        c = getUnknownFields().hashCode() + ((getAlignment().hashCode() + androidx.constraintlayout.solver.HashLogHelpers.hashStep(c, 37, 4, 53)) * 29);
        this.memoizedHashCode = c;
        return c;
    }

    /**
     * The default instance has nothing to copy, so it gets a plain new Builder without a merge.
     */
    public final Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    public final GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalSharedTextLineParamsFieldAccessorTable.ensureFieldAccessorsInitialized(LineItem.class, Builder.class);
    }

    /**
     * There are no required fields, so the first call stores 1 and every call returns true.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == (byte) 1) {
            return true;
        }
        if (b == (byte) 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public static LineItem parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (LineItem) PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static LineItem parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (LineItem) GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static LineItem parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return (LineItem) PARSER.parseFrom(byteString);
    }

    /**
     * Starts from an empty builder and merges the argument by the rules of
     * Builder.mergeFrom(LineItem), so empty strings in the argument are not copied.
     */
    public static Builder newBuilder(LineItem lineItem) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(lineItem);
    }

    public static LineItem parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (LineItem) PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public final LineItem getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public final Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Used when this message becomes a nested field of another builder, so edits here notify that
     * parent.
     */
    public final Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    /**
     * Writes fields 1 to 4 in number order, then the unknown fields; empty strings are skipped and
     * the icon is written only when its presence bit is set, so the byte count matches
     * getSerializedSize.
     */
    public final void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.lineType_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.lineType_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.content_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, this.content_);
        }
        if ((this.bitField0_ & 1) != 0) {
            codedOutputStream.writeMessage(3, getIcon());
        }
        if (!GeneratedMessageV3.isStringEmpty(this.alignment_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 4, this.alignment_);
        }
        getUnknownFields().writeTo(codedOutputStream);
    }

    public static LineItem parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (LineItem) PARSER.parseFrom(data);
    }

    /**
     * Fields start empty here; Builder.buildPartial0 then copies in the values whose bits are set.
     */
    private LineItem(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.lineType_ = "";
        this.content_ = "";
        this.memoizedIsInitialized = (byte) -1;
        this.alignment_ = "";
    }

    public final String getAlignment() {
        Object obj = this.alignment_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.alignment_ = stringUtf8;
        return stringUtf8;
    }

    public final ByteString getAlignmentBytes() {
        Object obj = this.alignment_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.alignment_ = copyFromUtf8;
        return copyFromUtf8;
    }

    public final String getContent() {
        Object obj = this.content_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.content_ = stringUtf8;
        return stringUtf8;
    }

    public final ByteString getContentBytes() {
        Object obj = this.content_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.content_ = copyFromUtf8;
        return copyFromUtf8;
    }

    /**
     * Never returns null: an unset icon reads as the default CardIcon, so hasIcon is the way to
     * tell an absent icon from an empty one.
     */
    public final CardIcon getIcon() {
        CardIcon cardIcon = this.icon_;
        return cardIcon == null ? CardIcon.getDefaultInstance() : cardIcon;
    }

    public final CardIconOrBuilder getIconOrBuilder() {
        CardIcon cardIcon = this.icon_;
        return cardIcon == null ? CardIcon.getDefaultInstance() : cardIcon;
    }

    public final String getLineType() {
        Object obj = this.lineType_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.lineType_ = stringUtf8;
        return stringUtf8;
    }

    public final ByteString getLineTypeBytes() {
        Object obj = this.lineType_;
        if (!(obj instanceof String)) {
            return (ByteString) obj;
        }
        ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
        this.lineType_ = copyFromUtf8;
        return copyFromUtf8;
    }

    public final Parser<LineItem> getParserForType() {
        return PARSER;
    }

    /**
     * Reads the message's single presence bit, which buildPartial0 maps from the builder's bit 4.
     */
    public final boolean hasIcon() {
        return (this.bitField0_ & 1) != 0;
    }

    /**
     * Reads the stream to its end as one message; IO errors reach the caller as IOException.
     */
    public static LineItem parseFrom(InputStream inputStream) throws IOException {
        return (LineItem) GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static LineItem parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (LineItem) GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static LineItem parseFrom(CodedInputStream codedInputStream) throws IOException {
        return (LineItem) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static LineItem parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return (LineItem) GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }

    public static LineItem parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return (LineItem) PARSER.parseFrom(data, extensionRegistryLite);
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance: all strings empty and the icon null.
     */
    private LineItem() {
        this.lineType_ = "";
        this.content_ = "";
        this.memoizedIsInitialized = (byte) -1;
        this.alignment_ = "";
    }
}
