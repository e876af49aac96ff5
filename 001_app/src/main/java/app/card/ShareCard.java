/*
 * Defines an immutable protobuf message for a shared card with six wire fields: a card type
 * string, a sharer name string, a nested Card, a nested ButtonInfo, an int32 record size and a
 * share file type string. Values are set through the nested Builder, which marks each assigned
 * field in its own bit mask and copies the marked fields into a new message in buildPartial.
 * Parsing runs PARSER, then Builder.mergeFrom(CodedInputStream), then buildPartial. Serialising
 * runs getSerializedSize and writeTo, which both skip empty strings, zero ints and absent
 * submessages. String fields hold either a String or a ByteString and are converted lazily in
 * whichever direction a getter needs.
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
 * Instances are built only by the Builder or as the shared default instance; the schema descriptor
 * and reflection table both come from InterconnectShareProto's CardViewData entries.
 */
public final class ShareCard extends GeneratedMessageV3 implements CardMessageOrBuilder {
    /**
     * Wire field numbers; they must agree with the numbers used in getSerializedSize, writeTo and
     * the Builder's tag switch, and changing one makes previously encoded bytes decode into the
     * wrong field.
     */
    public static final int BUTTONPARAMS_FIELD_NUMBER = 4;
    public static final int CARDCONTENT_FIELD_NUMBER = 3;
    public static final int CARDTYPE_FIELD_NUMBER = 1;
    public static final int RECORDSIZE_FIELD_NUMBER = 5;
    public static final int SHAREFILETYPE_FIELD_NUMBER = 6;
    public static final int SHARERNAME_FIELD_NUMBER = 2;
    private static final long serialVersionUID = 0;
    /**
     * The default instance has empty strings, zero record size and no submessages; toBuilder and
     * Builder.mergeFrom compare against it by identity to skip copying.
     */
    private static final ShareCard DEFAULT_INSTANCE = new ShareCard();
    /**
     * Parses into a fresh Builder and returns buildPartial, so a message is returned even if
     * isInitialized would be false.
     */
    private static final Parser<ShareCard> PARSER = new AbstractParser<ShareCard>() {
        public ShareCard parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            Builder builder = ShareCard.newBuilder();
            try {
                builder.mergeFrom(codedInputStream, extensionRegistryLite);
            } catch (InvalidProtocolBufferException e) {
                // The fields read before the failure are attached to the exception so callers can
                // inspect what was decoded.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                // The missing-field error is rethrown as the same exception type the other
                // branches use, still carrying the partial message.
                throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                // Any other I/O failure is wrapped so that every parse failure surfaces as
                // InvalidProtocolBufferException.
                throw new InvalidProtocolBufferException(e).setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };
    /**
     * In the message only two bits are used: 1 means cardContent_ is present and 2 means
     * buttonParams_ is present. The string and int fields have no presence bit; their presence is
     * a non-default value.
     */
    private int bitField0_;
    private ButtonInfo buttonParams_;
    private Card cardContent_;
    /**
     * Holds either a String or a UTF-8 ByteString; the getters swap in the converted form. The
     * field is volatile so that a swapped reference is seen whole by other threads.
     */
    private volatile Object cardType_ = "";
    /**
     * Cache for isInitialized: -1 not yet computed, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    private int recordSize_ = 0;
    private volatile Object sharerName_ = "";
    private volatile Object shareFileType_ = "";

    public static ShareCard getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.internalCardViewDataDescriptor;
    }

    public static Builder newBuilder() {
        // Goes through toBuilder on the default instance, which returns an empty Builder without
        // merging.
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Reads a varint length prefix first and then exactly that many bytes, so several messages can
     * be read one after another from one stream.
     */
    public static ShareCard parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream);
    }

    public static ShareCard parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer);
    }

    public static Parser<ShareCard> parser() {
        return PARSER;
    }

    /**
     * Falls back to the superclass comparison for objects that are not ShareCard. Submessages are
     * compared only when both sides have them, so an absent submessage and a present default
     * submessage are unequal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShareCard)) {
            return super.equals(obj);
        }
        ShareCard other = (ShareCard) obj;
        // A mismatch in cardContent presence fails here, before the content itself is compared.
        if (!getCardType().equals(other.getCardType()) || !getSharerName().equals(other.getSharerName()) || hasCardContent() != other.hasCardContent()) {
            return false;
        }
        if (hasCardContent() && !getCardContent().equals(other.getCardContent())) {
            return false;
        }
        if (hasButtonParams() != other.hasButtonParams()) {
            return false;
        }
        // Button params are compared only when present. The remaining fields and the unknown
        // fields must all match for a true result.
        if ((!hasButtonParams() || getButtonParams().equals(other.getButtonParams())) && getRecordSize() == other.getRecordSize() && getShareFileType().equals(other.getShareFileType()) && getUnknownFields().equals(other.getUnknownFields())) {
            return true;
        }
        return false;
    }

    /**
     * Never returns null; an absent submessage reads as ButtonInfo's default instance, so use
     * hasButtonParams to tell absent from empty.
     */
    public ButtonInfo getButtonParams() {
        ButtonInfo buttonInfo = this.buttonParams_;
        return buttonInfo == null ? ButtonInfo.getDefaultInstance() : buttonInfo;
    }

    public ButtonInfoOrBuilder getButtonParamsOrBuilder() {
        ButtonInfo buttonInfo = this.buttonParams_;
        return buttonInfo == null ? ButtonInfo.getDefaultInstance() : buttonInfo;
    }

    /**
     * As with button params, an absent card reads as Card's default instance; hasCardContent is
     * the only way to see absence.
     */
    public Card getCardContent() {
        Card card = this.cardContent_;
        return card == null ? Card.getDefaultInstance() : card;
    }

    public CardBodyOrBuilder getCardContentOrBuilder() {
        Card card = this.cardContent_;
        return card == null ? Card.getDefaultInstance() : card;
    }

    /**
     * If the field still holds the parsed ByteString, it is decoded once and the String replaces
     * it, so later calls return the cached String without decoding again.
     */
    public String getCardType() {
        Object obj = this.cardType_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.cardType_ = stringUtf8;
        return stringUtf8;
    }

    /**
     * The reverse of getCardType: a String is encoded to UTF-8 once and the ByteString is cached,
     * which keeps repeated serialisation from re-encoding it.
     */
    public ByteString getCardTypeBytes() {
        Object obj = this.cardType_;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.cardType_ = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    public Parser<ShareCard> getParserForType() {
        return PARSER;
    }

    public int getRecordSize() {
        return this.recordSize_;
    }

    /**
     * Result is cached in memoizedSize, where -1 means not computed; the cache is safe because the
     * message cannot change. Example: cardType "abc" costs 1 tag byte + 1 length byte + 3 data
     * bytes = 5, and recordSize 300 adds 1 tag byte + 2 varint bytes = 3.
     */
    public int getSerializedSize() {
        int memoizedSize = this.memoizedSize;
        if (memoizedSize != -1) {
            return memoizedSize;
        }
        int size = 0;
        if (!GeneratedMessageV3.isStringEmpty(this.cardType_)) {
            size = 0 + GeneratedMessageV3.computeStringSize(1, this.cardType_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.sharerName_)) {
            size += GeneratedMessageV3.computeStringSize(2, this.sharerName_);
        }
        // Submessages count only when their presence bit is set, even if the submessage itself is
        // empty; an empty one still costs a tag and a zero length.
        if ((this.bitField0_ & 1) != 0) {
            size += CodedOutputStream.computeMessageSize(3, getCardContent());
        }
        if ((this.bitField0_ & 2) != 0) {
            size += CodedOutputStream.computeMessageSize(4, getButtonParams());
        }
        int recordSize = this.recordSize_;
        // Zero is skipped because it is the default. A negative value is encoded as a 10-byte
        // varint, for example -1 costs 11 bytes with its tag.
        if (recordSize != 0) {
            size += CodedOutputStream.computeInt32Size(5, recordSize);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.shareFileType_)) {
            size += GeneratedMessageV3.computeStringSize(6, this.shareFileType_);
        }
        // Unknown fields kept from parsing are counted so that re-serialising keeps them.
        int serializedSize = size + getUnknownFields().getSerializedSize();
        this.memoizedSize = serializedSize;
        return serializedSize;
    }

    /**
     * Lazily decodes and caches like getCardType.
     */
    public String getShareFileType() {
        Object obj = this.shareFileType_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.shareFileType_ = stringUtf8;
        return stringUtf8;
    }

    public ByteString getShareFileTypeBytes() {
        Object obj = this.shareFileType_;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.shareFileType_ = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    /**
     * Lazily decodes and caches like getCardType.
     */
    public String getSharerName() {
        Object obj = this.sharerName_;
        if (obj instanceof String) {
            return (String) obj;
        }
        String stringUtf8 = ((ByteString) obj).toStringUtf8();
        this.sharerName_ = stringUtf8;
        return stringUtf8;
    }

    public ByteString getSharerNameBytes() {
        Object obj = this.sharerName_;
        if (obj instanceof String) {
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.sharerName_ = copyFromUtf8;
            return copyFromUtf8;
        }
        return (ByteString) obj;
    }

    public boolean hasButtonParams() {
        return (this.bitField0_ & 2) != 0;
    }

    public boolean hasCardContent() {
        return (this.bitField0_ & 1) != 0;
    }

    /**
     * Memoised in memoizedHashCode, where 0 means not computed; a hash that really comes out as 0
     * is recomputed on every call.
     */
    public int hashCode() {
        int memoizedHashCode = this.memoizedHashCode;
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from the descriptor's hash and then mixes in each field with its field number
        // using the 37 and 53 multipliers. Submessages take part only when present, which matches
        // equals.
        int hashCode = ((getDescriptor().hashCode() + 779) * 37 + 1) * 53;
        hashCode = ((getCardType().hashCode() + hashCode) * 37 + 2) * 53;
        hashCode = getSharerName().hashCode() + hashCode;
        if (hasCardContent()) {
            hashCode = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hashCode, 37, 3, 53) + getCardContent().hashCode();
        }
        if (hasButtonParams()) {
            hashCode = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hashCode, 37, 4, 53) + getButtonParams().hashCode();
        }
        hashCode = androidx.constraintlayout.solver.HashLogHelpers.hashStep(hashCode, 37, 5, 53);
        hashCode = ((getRecordSize() + hashCode) * 37 + 6) * 53;
        // Unknown fields are part of the hash, consistent with equals comparing them.
        hashCode = (getShareFileType().hashCode() + hashCode) * 29 + getUnknownFields().hashCode();
        this.memoizedHashCode = hashCode;
        return hashCode;
    }

    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.internalCardViewDataFieldAccessorTable.ensureFieldAccessorsInitialized(ShareCard.class, Builder.class);
    }

    /**
     * The message has no required fields, so the first call caches 1 and every call returns true.
     */
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1) {
            return true;
        }
        if (b == 0) {
            return false;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unusedPrivateParameter) {
        return new ShareCard();
    }

    /**
     * Fields are written in ascending field number under the same skip rules as getSerializedSize,
     * so the number of bytes written equals the computed size.
     */
    public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
        if (!GeneratedMessageV3.isStringEmpty(this.cardType_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 1, this.cardType_);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.sharerName_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 2, this.sharerName_);
        }
        if ((this.bitField0_ & 1) != 0) {
            codedOutputStream.writeMessage(3, getCardContent());
        }
        if ((this.bitField0_ & 2) != 0) {
            codedOutputStream.writeMessage(4, getButtonParams());
        }
        int recordSize = this.recordSize_;
        if (recordSize != 0) {
            codedOutputStream.writeInt32(5, recordSize);
        }
        if (!GeneratedMessageV3.isStringEmpty(this.shareFileType_)) {
            GeneratedMessageV3.writeString(codedOutputStream, 6, this.shareFileType_);
        }
        // Unknown fields go last, after the known fields.
        getUnknownFields().writeTo(codedOutputStream);
    }

    private ShareCard(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Copies every non-default field of prototype into a new Builder.
     */
    public static Builder newBuilder(ShareCard prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static ShareCard parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteBuffer, extensionRegistryLite);
    }

    public static ShareCard parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static ShareCard parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString);
    }

    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
        return new Builder(builderParent);
    }

    public static ShareCard parseFrom(byte[] bytes) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes);
    }

    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Skips the merge for the default instance, since it has nothing to copy.
     */
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Mutable counterpart of ShareCard. Its bitField0_ uses one bit per field in field-number
     * order: 1 cardType, 2 sharerName, 4 cardContent, 8 buttonParams, 16 recordSize, 32
     * shareFileType. These bits differ from the message's two-bit mask, and buildPartial0 maps
     * between them.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements CardMessageOrBuilder {
        private int bitField0_;
        /**
         * Each nested field is stored either as a plain message or in a lazily created
         * SingleFieldBuilderV3, never both. The getters check the field builder first.
         */
        private SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> buttonParamsBuilder_;
        private ButtonInfo buttonParams_;
        private SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> cardContentBuilder_;
        private Card cardContent_;
        private Object cardType_ = "";
        private int recordSize_;
        private Object sharerName_ = "";
        private Object shareFileType_ = "";

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.internalCardViewDataDescriptor;
        }

        /**
         * On first use, moves the current value into a new field builder and clears the plain
         * field, so from then on the field builder owns the value.
         */
        private SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> getButtonParamsFieldBuilder() {
            if (this.buttonParamsBuilder_ == null) {
                this.buttonParamsBuilder_ = new SingleFieldBuilderV3<>(getButtonParams(), getParentForChildren(), isClean());
                this.buttonParams_ = null;
            }
            return this.buttonParamsBuilder_;
        }

        private SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> getCardContentFieldBuilder() {
            if (this.cardContentBuilder_ == null) {
                this.cardContentBuilder_ = new SingleFieldBuilderV3<>(getCardContent(), getParentForChildren(), isClean());
                this.cardContent_ = null;
            }
            return this.cardContentBuilder_;
        }

        /**
         * When the library's global flag is set, both nested field builders are created eagerly
         * instead of on first use.
         */
        private void maybeForceBuilderInitialization() {
            if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                getCardContentFieldBuilder();
                getButtonParamsFieldBuilder();
            }
        }

        /**
         * -9 is the complement of 8, so only the buttonParams bit is cleared. Disposing the field
         * builder detaches it from this parent.
         */
        public Builder clearButtonParams() {
            this.bitField0_ &= -9;
            this.buttonParams_ = null;
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV3 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.buttonParamsBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * -5 is the complement of 4, clearing only the cardContent bit.
         */
        public Builder clearCardContent() {
            this.bitField0_ &= -5;
            this.cardContent_ = null;
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.cardContentBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * Resets to the default instance's value, which is the empty string, and clears bit 1.
         */
        public Builder clearCardType() {
            this.cardType_ = ShareCard.getDefaultInstance().getCardType();
            this.bitField0_ &= -2;
            onChanged();
            return this;
        }

        /**
         * -17 clears bit 16.
         */
        public Builder clearRecordSize() {
            this.bitField0_ &= -17;
            this.recordSize_ = 0;
            onChanged();
            return this;
        }

        public Builder clearShareFileType() {
            this.shareFileType_ = ShareCard.getDefaultInstance().getShareFileType();
            this.bitField0_ &= -33;
            onChanged();
            return this;
        }

        public Builder clearSharerName() {
            this.sharerName_ = ShareCard.getDefaultInstance().getSharerName();
            this.bitField0_ &= -3;
            onChanged();
            return this;
        }

        public ButtonInfo getButtonParams() {
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV3 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV3 == null) {
                ButtonInfo buttonInfo = this.buttonParams_;
                return buttonInfo == null ? ButtonInfo.getDefaultInstance() : buttonInfo;
            }
            return singleFieldBuilderV3.getMessage();
        }

        /**
         * Marks the field present before handing out the nested builder, so merely calling this
         * makes the submessage present and written, even if it stays empty.
         */
        public ButtonInfo.Builder getButtonParamsBuilder() {
            this.bitField0_ |= 8;
            onChanged();
            return (ButtonInfo.Builder) getButtonParamsFieldBuilder().getBuilder();
        }

        /**
         * Returns a live view from the field builder when one exists, or else the stored message
         * or default.
         */
        public ButtonInfoOrBuilder getButtonParamsOrBuilder() {
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV3 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            ButtonInfo buttonInfo = this.buttonParams_;
            return buttonInfo == null ? ButtonInfo.getDefaultInstance() : buttonInfo;
        }

        public Card getCardContent() {
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 == null) {
                Card card = this.cardContent_;
                return card == null ? Card.getDefaultInstance() : card;
            }
            return singleFieldBuilderV3.getMessage();
        }

        /**
         * Same contract as getButtonParamsBuilder: it sets bit 4 and creates the field builder on
         * demand.
         */
        public Card.Builder getCardContentBuilder() {
            this.bitField0_ |= 4;
            onChanged();
            return (Card.Builder) getCardContentFieldBuilder().getBuilder();
        }

        public CardBodyOrBuilder getCardContentOrBuilder() {
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 != null) {
                return singleFieldBuilderV3.getMessageOrBuilder();
            }
            Card card = this.cardContent_;
            return card == null ? Card.getDefaultInstance() : card;
        }

        public String getCardType() {
            Object obj = this.cardType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.cardType_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getCardTypeBytes() {
            Object obj = this.cardType_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.cardType_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.internalCardViewDataDescriptor;
        }

        public int getRecordSize() {
            return this.recordSize_;
        }

        public String getShareFileType() {
            Object obj = this.shareFileType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.shareFileType_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getShareFileTypeBytes() {
            Object obj = this.shareFileType_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.shareFileType_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        public String getSharerName() {
            Object obj = this.sharerName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.sharerName_ = stringUtf8;
            return stringUtf8;
        }

        public ByteString getSharerNameBytes() {
            Object obj = this.sharerName_;
            if (obj instanceof String) {
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.sharerName_ = copyFromUtf8;
                return copyFromUtf8;
            }
            return (ByteString) obj;
        }

        public boolean hasButtonParams() {
            return (this.bitField0_ & 8) != 0;
        }

        public boolean hasCardContent() {
            return (this.bitField0_ & 4) != 0;
        }

        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.internalCardViewDataFieldAccessorTable.ensureFieldAccessorsInitialized(ShareCard.class, Builder.class);
        }

        public final boolean isInitialized() {
            return true;
        }

        /**
         * If a non-default value is already stored, the argument is merged into it field by field;
         * if nothing is stored or the stored value is the default instance, the argument simply
         * replaces it. When a field builder exists, the merge goes through it.
         */
        public Builder mergeButtonParams(ButtonInfo buttonInfo) {
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV3 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 8) != 0) {
                    ButtonInfo buttonInfo2 = this.buttonParams_;
                    if (!(buttonInfo2 == null || buttonInfo2 == ButtonInfo.getDefaultInstance())) {
                        getButtonParamsBuilder().mergeFrom(buttonInfo);
                    } else {
                        this.buttonParams_ = buttonInfo;
                    }
                } else {
                    this.buttonParams_ = buttonInfo;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(buttonInfo);
            }
            if (this.buttonParams_ != null) {
                this.bitField0_ |= 8;
                onChanged();
            }
            return this;
        }

        /**
         * Mirrors mergeButtonParams for the card content, using bit 4.
         */
        public Builder mergeCardContent(Card card) {
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 4) != 0) {
                    Card card2 = this.cardContent_;
                    if (!(card2 == null || card2 == Card.getDefaultInstance())) {
                        getCardContentBuilder().mergeFrom(card);
                    } else {
                        this.cardContent_ = card;
                    }
                } else {
                    this.cardContent_ = card;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(card);
            }
            if (this.cardContent_ != null) {
                this.bitField0_ |= 4;
                onChanged();
            }
            return this;
        }

        /**
         * buttonInfo.getClass() throws NullPointerException for null, so a null argument is
         * rejected before any state changes.
         */
        public Builder setButtonParams(ButtonInfo buttonInfo) {
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV3 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV3 == null) {
                buttonInfo.getClass();
                this.buttonParams_ = buttonInfo;
            } else {
                singleFieldBuilderV3.setMessage(buttonInfo);
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        /**
         * Same null rejection as setButtonParams; bit 4 marks the card as present.
         */
        public Builder setCardContent(Card card) {
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 == null) {
                card.getClass();
                this.cardContent_ = card;
            } else {
                singleFieldBuilderV3.setMessage(card);
            }
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * Null is rejected by the getClass call. An empty string is accepted and marked, but it is
         * still omitted on the wire.
         */
        public Builder setCardType(String value) {
            value.getClass();
            this.cardType_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Throws if the bytes are not valid UTF-8, so getCardType can always decode what is
         * stored. The bytes are kept undecoded until a String is requested.
         */
        public Builder setCardTypeBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.cardType_ = value;
            this.bitField0_ |= 1;
            onChanged();
            return this;
        }

        /**
         * Bit 16 is set even for 0. buildPartial then copies 0, and writeTo omits it, so setting 0
         * has the same wire effect as clearing.
         */
        public Builder setRecordSize(int value) {
            this.recordSize_ = value;
            this.bitField0_ |= 16;
            onChanged();
            return this;
        }

        /**
         * Null is rejected; the value is marked with bit 32.
         */
        public Builder setShareFileType(String value) {
            value.getClass();
            this.shareFileType_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * Rejects bytes that are not valid UTF-8, like setCardTypeBytes.
         */
        public Builder setShareFileTypeBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.shareFileType_ = value;
            this.bitField0_ |= 32;
            onChanged();
            return this;
        }

        /**
         * Null is rejected; the value is marked with bit 2.
         */
        public Builder setSharerName(String value) {
            value.getClass();
            this.sharerName_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        public Builder setSharerNameBytes(ByteString value) {
            value.getClass();
            AbstractMessageLite.checkByteStringIsUtf8(value);
            this.sharerName_ = value;
            this.bitField0_ |= 2;
            onChanged();
            return this;
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.addRepeatedField(fieldDescriptor, value);
        }

        /**
         * Because ShareCard.isInitialized always returns true, this never throws the
         * uninitialised-message exception; it is effectively buildPartial.
         */
        public ShareCard build() {
            ShareCard buildPartial = buildPartial();
            if (buildPartial.isInitialized()) {
                return buildPartial;
            }
            throw AbstractMessage.Builder.newUninitializedMessageException(buildPartial);
        }

        /**
         * When no bit is set, nothing is copied and the result keeps the empty constructor
         * defaults. onBuilt lets the base builder note that a message was produced from it.
         */
        public ShareCard buildPartial() {
            ShareCard result = new ShareCard(this);
            if (this.bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
            return super.clearField(fieldDescriptor);
        }

        public ShareCard getDefaultInstanceForType() {
            return ShareCard.getDefaultInstance();
        }

        public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object value) {
            return super.setField(fieldDescriptor, value);
        }

        public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int index, Object value) {
            return super.setRepeatedField(fieldDescriptor, index, value);
        }

        public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.setUnknownFields(unknownFieldSet);
        }

        public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
            return super.clearOneof(oneofDescriptor);
        }

        public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
            return super.mergeUnknownFields(unknownFieldSet);
        }

        /**
         * super.clear also drops unknown fields. All bits and values return to defaults, and any
         * nested field builders are disposed so that they stop reporting changes to this builder.
         */
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.cardType_ = "";
            this.sharerName_ = "";
            this.cardContent_ = null;
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.cardContentBuilder_ = null;
            }
            this.buttonParams_ = null;
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV32 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV32 != null) {
                singleFieldBuilderV32.dispose();
                this.buttonParamsBuilder_ = null;
            }
            this.recordSize_ = 0;
            this.shareFileType_ = "";
            return this;
        }

        public Builder clone() {
            return super.clone();
        }

        /**
         * Uses the typed merge for ShareCard and otherwise the generic reflection-based merge in
         * the superclass.
         */
        public Builder mergeFrom(Message message) {
            if (message instanceof ShareCard) {
                return mergeFrom((ShareCard) message);
            }
            super.mergeFrom(message);
            return this;
        }

        /**
         * Builds a snapshot of the given builder now; later changes to that builder do not reach
         * this one.
         */
        public Builder setButtonParams(ButtonInfo.Builder builder) {
            SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV3 = this.buttonParamsBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.buttonParams_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 8;
            onChanged();
            return this;
        }

        /**
         * Snapshots the given Card builder now; later edits to it are not seen here.
         */
        public Builder setCardContent(Card.Builder builder) {
            SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.cardContent_ = builder.build();
            } else {
                singleFieldBuilderV3.setMessage(builder.build());
            }
            this.bitField0_ |= 4;
            onChanged();
            return this;
        }

        /**
         * Uses merge semantics rather than replace: scalar and string fields are copied only when
         * non-empty or non-zero, so a merge can never reset a field back to its default.
         * Submessages are merged recursively.
         */
        public Builder mergeFrom(ShareCard other) {
            if (other == ShareCard.getDefaultInstance()) {
                return this;
            }
            // The raw field is shared, whether String or ByteString, so no conversion happens
            // during the merge.
            if (!other.getCardType().isEmpty()) {
                this.cardType_ = other.cardType_;
                this.bitField0_ |= 1;
                onChanged();
            }
            if (!other.getSharerName().isEmpty()) {
                this.sharerName_ = other.sharerName_;
                this.bitField0_ |= 2;
                onChanged();
            }
            if (other.hasCardContent()) {
                mergeCardContent(other.getCardContent());
            }
            if (other.hasButtonParams()) {
                mergeButtonParams(other.getButtonParams());
            }
            // A record size of 0 in other counts as unset and leaves this builder's value
            // unchanged.
            if (other.getRecordSize() != 0) {
                setRecordSize(other.getRecordSize());
            }
            if (!other.getShareFileType().isEmpty()) {
                this.shareFileType_ = other.shareFileType_;
                this.bitField0_ |= 32;
                onChanged();
            }
            // Unknown fields of other are appended to this builder's unknown fields.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Reads tags until tag 0, which means end of input, and applies each known field as it
         * arrives; a repeated field number overwrites scalars and merges submessages. The
         * extensionRegistryLite.getClass() call rejects a null registry.
         */
        public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            extensionRegistryLite.getClass();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int readTag = codedInputStream.readTag();
                        if (readTag == 0) {
                            done = true;
                        } else if (readTag == 10) {
                            this.cardType_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 1;
                        } else if (readTag == 18) {
                            this.sharerName_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 2;
                        } else if (readTag == 26) {
                            // Reads into the nested field builder, so a second occurrence of field
                            // 3 merges into the first instead of replacing it.
                            codedInputStream.readMessage(getCardContentFieldBuilder().getBuilder(), extensionRegistryLite);
                            this.bitField0_ |= 4;
                        } else if (readTag == 34) {
                            codedInputStream.readMessage(getButtonParamsFieldBuilder().getBuilder(), extensionRegistryLite);
                            this.bitField0_ |= 8;
                        } else if (readTag == 40) {
                            this.recordSize_ = codedInputStream.readInt32();
                            this.bitField0_ |= 16;
                        } else if (readTag == 50) {
                            this.shareFileType_ = codedInputStream.readStringRequireUtf8();
                            this.bitField0_ |= 32;
                        } else if (!super.parseUnknownField(codedInputStream, extensionRegistryLite, readTag)) {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    onChanged();
                    throw th;
                }
            }
            onChanged();
            return this;
        }

        private Builder(GeneratedMessageV3.BuilderParent builderParent) {
            super(builderParent);
            maybeForceBuilderInitialization();
        }

        /**
         * Translates builder bits to message bits. Example: with builder bits 4|8 = 12,
         * cardContent and buttonParams are built and toBits becomes 1|2 = 3; strings and record
         * size are copied without message bits.
         */
        private void buildPartial0(ShareCard result) {
            int toBits;
            int fromBits = this.bitField0_;
            if ((fromBits & 1) != 0) {
                result.cardType_ = this.cardType_;
            }
            if ((fromBits & 2) != 0) {
                result.sharerName_ = this.sharerName_;
            }
            if ((fromBits & 4) != 0) {
                SingleFieldBuilderV3<Card, Card.Builder, CardBodyOrBuilder> singleFieldBuilderV3 = this.cardContentBuilder_;
                // A live field builder is built into an immutable message here; otherwise the
                // stored message is shared as it is.
                result.cardContent_ = singleFieldBuilderV3 == null ? this.cardContent_ : singleFieldBuilderV3.build();
                toBits = 1;
            } else {
                toBits = 0;
            }
            if ((fromBits & 8) != 0) {
                SingleFieldBuilderV3<ButtonInfo, ButtonInfo.Builder, ButtonInfoOrBuilder> singleFieldBuilderV32 = this.buttonParamsBuilder_;
                result.buttonParams_ = singleFieldBuilderV32 == null ? this.buttonParams_ : singleFieldBuilderV32.build();
                toBits |= 2;
            }
            if ((fromBits & 16) != 0) {
                result.recordSize_ = this.recordSize_;
            }
            if ((fromBits & 32) != 0) {
                result.shareFileType_ = this.shareFileType_;
            }
            // Uses OR rather than assignment so any bits already on the result are kept.
            result.bitField0_ |= toBits;
        }
    }

    /**
     * Sets the string fields to empty so that no getter ever sees null.
     */
    private ShareCard() {
        this.cardType_ = "";
        this.sharerName_ = "";
        this.shareFileType_ = "";
    }

    public ShareCard getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static ShareCard parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(byteString, extensionRegistryLite);
    }

    public static ShareCard parseFrom(byte[] bytes, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
        return PARSER.parseFrom(bytes, extensionRegistryLite);
    }

    /**
     * Reads the stream to its end as a single message; use parseDelimitedFrom for length-prefixed
     * sequences.
     */
    public static ShareCard parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream);
    }

    public static ShareCard parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, inputStream, extensionRegistryLite);
    }

    public static ShareCard parseFrom(CodedInputStream codedInputStream) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream);
    }

    public static ShareCard parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, codedInputStream, extensionRegistryLite);
    }
}
