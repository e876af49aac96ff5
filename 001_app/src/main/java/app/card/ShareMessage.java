/*
 * Holds one share request as a protocol buffer message with three optional nested messages (a
 * client, a package snapshot stored as data, and a card) plus a reshare flag, and encodes,
 * decodes, compares and hashes it. Values enter through the nested Builder, either by its setters
 * and merge methods or by reading wire tags in mergeFrom. buildPartial then copies whatever the
 * presence bits mark as set into a new message. The message writes those fields back out in
 * field-number order, and getSerializedSize, hashCode and isInitialized cache their results in
 * memo fields after the first call. Descriptor and accessor tables come from
 * InterconnectShareProto, and newBuilder starts from the shared DEFAULT_INSTANCE.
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
 * Field values are written only by the Builder's buildPartial0 on a freshly constructed instance;
 * after that only the memo caches change.
 */
public final class ShareMessage extends GeneratedMessageV3 implements ShareOrBuilder {
    /**
     * Shared empty message with every field unset and isReShare false; getDefaultInstance,
     * getDefaultInstanceForType and newBuilder all go through it.
     */
    private static final ShareMessage DEFAULT_INSTANCE;
    /**
     * Decodes wire bytes by running a fresh Builder's mergeFrom, and every static parseFrom and
     * parseDelimitedFrom overload ends up here.
     */
    private static final Parser<ShareMessage> PARSER;
    private static final long serialVersionUID = 0L;
    /**
     * Wire field numbers are client 1, data 2, card 3 and isReShare 4. The tags read in
     * Builder.mergeFrom are these numbers shifted left by three, plus the wire type.
     */
    public static final int CARD_FIELD_NUMBER = 3;
    public static final int CLIENT_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    public static final int ISRESHARE_FIELD_NUMBER = 4;
    /**
     * Presence bits for the message fields are 0x1 client, 0x2 data and 0x4 card. The reshare flag
     * has no bit here and counts as present only when true.
     */
    private int bitField0_;

    /**
     * Nested values are null when never set, and the getters then substitute the type's default
     * instance.
     */
    private CardMessage card_;
    private Client client_;
    private PackageSnapshot data_;
    private boolean isReShare_;
    /**
     * Cache for isInitialized, where -1 means not yet computed and 1 means initialized; this class
     * stores no other value.
     */
    private byte memoizedIsInitialized;

    /**
     * Mutable builder for ShareMessage. Each nested field lives either in the plain field (card_,
     * client_, data_) or in its lazily created SingleFieldBuilderV3, not both at once, because
     * creating the field builder nulls the plain field.
     */
    public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ShareOrBuilder {
        /**
         * Builder presence bits are 0x1 client, 0x2 data, 0x4 card and 0x8 isReShare. Unlike on
         * the message, the flag has its own bit here so buildPartial0 knows whether to copy it.
         */
        private int bitField0_;

        /**
         * While non-null, this field builder holds the card's value and card_ stays null.
         */
        private SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> cardBuilder_;

        private CardMessage card_;

        private SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> clientBuilder_;

        private Client client_;

        private SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> dataBuilder_;

        private PackageSnapshot data_;

        private boolean isReShare_;

        /**
         * Copies each field whose builder bit is set into the new message, taking the built value
         * from the field builder when one exists, else from the plain field. For example, bits 0x5
         * copy client and card, and the result's bitField0_ gains 0x5. Bit 0x8 copies isReShare
         * but adds nothing to setBits, since the message keeps no presence bit for it.
         */
        private void buildPartial0(ShareMessage result) {
            int i = this.bitField0_;
            int setBits = 0;
            if ((i & 0x1) != 0) {
                SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> clientFieldBuilder = this.clientBuilder_;
                result.client_ = clientFieldBuilder == null ? this.client_ : clientFieldBuilder.build();
                setBits = 0x1;
            }
            if ((i & 0x2) != 0) {
                SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> dataFieldBuilder = this.dataBuilder_;
                result.data_ = dataFieldBuilder == null ? this.data_ : dataFieldBuilder.build();
                setBits |= 0x2;
            }
            if ((i & 0x4) != 0) {
                SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> cardFieldBuilder = this.cardBuilder_;
                result.card_ = cardFieldBuilder == null ? this.card_ : cardFieldBuilder.build();
                setBits |= 0x4;
            }
            if ((i & 0x8) != 0)
                result.isReShare_ = this.isReShare_;
            // OR rather than assignment, so any bits already on result are kept.
            result.bitField0_ |= setBits;
        }

        /**
         * Creates the card field builder on first use, seeded with the current card (or the
         * default card when unset) and parented to this builder so nested edits call onChanged
         * here. Nulling card_ afterwards leaves the field builder as the single holder of the
         * value.
         */
        private SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> getCardFieldBuilder() {
            if (this.cardBuilder_ == null) {
                this.cardBuilder_ = new SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder>(getCard(), getParentForChildren(), isClean());
                this.card_ = null;
            }
            return this.cardBuilder_;
        }

        /**
         * Client counterpart of getCardFieldBuilder; client_ is nulled once the field builder
         * takes over.
         */
        private SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> getClientFieldBuilder() {
            if (this.clientBuilder_ == null) {
                this.clientBuilder_ = new SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder>(getClient(), getParentForChildren(), isClean());
                this.client_ = null;
            }
            return this.clientBuilder_;
        }

        /**
         * Data counterpart of getCardFieldBuilder; data_ is nulled once the field builder takes
         * over.
         */
        private SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> getDataFieldBuilder() {
            if (this.dataBuilder_ == null) {
                this.dataBuilder_ = new SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder>(getData(), getParentForChildren(), isClean());
                this.data_ = null;
            }
            return this.dataBuilder_;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return InterconnectShareProto.shareParamsDescriptor;
        }

        /**
         * When the runtime flag alwaysUseFieldBuilders is on, creates all three field builders up
         * front. Otherwise nothing happens here, and each appears on first nested access.
         */
        private void maybeForceBuilderInitialization() {
            if (ShareMessage.alwaysUseFieldBuilders) {
                getClientFieldBuilder();
                getDataFieldBuilder();
                getCardFieldBuilder();
            }
        }

        /**
         * Drops the card. The mask 0xFFFFFFFB clears bit 0x4 and keeps every other bit; the plain
         * value is forgotten and any field builder is disposed, so a later access starts fresh
         * from the default card.
         */
        public Builder clearCard() {
            this.bitField0_ &= 0xFFFFFFFB;
            this.card_ = null;
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> singleFieldBuilderV3 = this.cardBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.cardBuilder_ = null;
            }
            onChanged();
            return this;
        }

        public Builder clearClient() {
            this.bitField0_ &= 0xFFFFFFFE;
            this.client_ = null;
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.clientBuilder_ = null;
            }
            onChanged();
            return this;
        }

        public Builder clearData() {
            this.bitField0_ &= 0xFFFFFFFD;
            this.data_ = null;
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> singleFieldBuilderV3 = this.dataBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.dataBuilder_ = null;
            }
            onChanged();
            return this;
        }

        /**
         * Clears bit 0x8 with mask 0xFFFFFFF7 and resets the flag to false, the same value a built
         * message reports when the flag was never set.
         */
        public Builder clearIsReShare() {
            this.bitField0_ &= 0xFFFFFFF7;
            this.isReShare_ = false;
            onChanged();
            return this;
        }

        /**
         * Returns the current card without marking it present. The result is the field builder's
         * message when one exists, else the stored value, else the shared default card for an
         * unset field.
         */
        @Override
        public CardMessage getCard() {
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> singleFieldBuilderV3 = this.cardBuilder_;
            if (singleFieldBuilderV3 == null) {
                CardMessage cardMessage = this.card_;
                if (cardMessage == null)
                    return CardMessage.getDefaultInstance();
                return cardMessage;
            }
            return (CardMessage)singleFieldBuilderV3.getMessage();
        }

        /**
         * Marks the card present before handing out the mutable nested builder. Even if that
         * builder is never touched, an empty card is built and serialized.
         */
        public CardMessage.CardMessageBuilder getCardBuilder() {
            this.bitField0_ |= 0x4;
            onChanged();
            return getCardFieldBuilder().getBuilder();
        }

        /**
         * Returns the live nested builder when one exists, which avoids a build; otherwise the
         * stored or default card.
         */
        @Override
        public CardOrBuilder getCardOrBuilder() {
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> singleFieldBuilderV3 = this.cardBuilder_;
            if (singleFieldBuilderV3 != null)
                return (CardOrBuilder)singleFieldBuilderV3.getMessageOrBuilder();
            CardMessage cardMessage = this.card_;
            if (cardMessage == null)
                return CardMessage.getDefaultInstance();
            return cardMessage;
        }

        @Override
        public Client getClient() {
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 == null) {
                Client client = this.client_;
                if (client == null)
                    return Client.getDefaultInstance();
                return client;
            }
            return (Client)singleFieldBuilderV3.getMessage();
        }

        /**
         * Same pattern as getCardBuilder for the client: bit 0x1 is set before the nested builder
         * is returned.
         */
        public Client.Builder getClientBuilder() {
            this.bitField0_ |= 0x1;
            onChanged();
            return getClientFieldBuilder().getBuilder();
        }

        @Override
        public ClientOrBuilder getClientOrBuilder() {
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 != null)
                return (ClientOrBuilder)singleFieldBuilderV3.getMessageOrBuilder();
            Client client = this.client_;
            if (client == null)
                return Client.getDefaultInstance();
            return client;
        }

        @Override
        public PackageSnapshot getData() {
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> singleFieldBuilderV3 = this.dataBuilder_;
            if (singleFieldBuilderV3 == null) {
                PackageSnapshot packageSnapshot = this.data_;
                if (packageSnapshot == null)
                    return PackageSnapshot.getDefaultInstance();
                return packageSnapshot;
            }
            return (PackageSnapshot)singleFieldBuilderV3.getMessage();
        }

        /**
         * Sets bit 0x2 and returns the nested snapshot builder, creating it from the current data
         * on the first call.
         */
        public PackageSnapshot.Builder getDataBuilder() {
            this.bitField0_ |= 0x2;
            onChanged();
            return getDataFieldBuilder().getBuilder();
        }

        @Override
        public ReportOrBuilder getDataOrBuilder() {
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> singleFieldBuilderV3 = this.dataBuilder_;
            if (singleFieldBuilderV3 != null)
                return (ReportOrBuilder)singleFieldBuilderV3.getMessageOrBuilder();
            PackageSnapshot packageSnapshot = this.data_;
            if (packageSnapshot == null)
                return PackageSnapshot.getDefaultInstance();
            return packageSnapshot;
        }

        @Override
        public Descriptors.Descriptor getDescriptorForType() {
            return InterconnectShareProto.shareParamsDescriptor;
        }

        /**
         * Reports the stored flag regardless of bit 0x8; an unset flag reads false.
         */
        @Override
        public boolean getIsReShare() {
            return this.isReShare_;
        }

        /**
         * Presence comes only from bit 0x4 and not from whether card_ is null, since the value may
         * live in the field builder instead.
         */
        @Override
        public boolean hasCard() {
            boolean bool;
            if ((this.bitField0_ & 0x4) != 0) {
                bool = true;
            } else {
                bool = false;
            }
            return bool;
        }

        @Override
        public boolean hasClient() {
            boolean bool;
            if ((this.bitField0_ & 0x1) != 0) {
                bool = true;
            } else {
                bool = false;
            }
            return bool;
        }

        @Override
        public boolean hasData() {
            boolean bool;
            if ((this.bitField0_ & 0x2) != 0) {
                bool = true;
            } else {
                bool = false;
            }
            return bool;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return InterconnectShareProto.shareParamsFieldAccessorTable.ensureFieldAccessorsInitialized(ShareMessage.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Merges a card into the current one. With no field builder, a non-default card already
         * present is merged field by field through getCardBuilder; otherwise value simply replaces
         * it. With an existing field builder, the merge happens inside it. The bit and onChanged
         * follow only when card_ ends up non-null, and card_ is null whenever a field builder
         * exists.
         */
        public Builder mergeCard(CardMessage value) {
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> singleFieldBuilderV3 = this.cardBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 0x4) != 0) {
                    CardMessage cardMessage = this.card_;
                    if (cardMessage != null && cardMessage != CardMessage.getDefaultInstance()) {
                        // getCardBuilder sets bit 0x4 and calls onChanged itself and leaves card_
                        // null, so the check below is skipped on this path.
                        getCardBuilder().mergeFrom(value);
                    } else {
                        this.card_ = value;
                    }
                } else {
                    this.card_ = value;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(value);
            }
            if (this.card_ != null) {
                this.bitField0_ |= 0x4;
                onChanged();
            }
            return this;
        }

        /**
         * Client counterpart of mergeCard using bit 0x1. An already present non-default client is
         * merged field by field, and anything else is replaced.
         */
        public Builder mergeClient(Client value) {
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 0x1) != 0) {
                    Client client = this.client_;
                    if (client != null && client != Client.getDefaultInstance()) {
                        getClientBuilder().mergeFrom(value);
                    } else {
                        this.client_ = value;
                    }
                } else {
                    this.client_ = value;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(value);
            }
            if (this.client_ != null) {
                this.bitField0_ |= 0x1;
                onChanged();
            }
            return this;
        }

        /**
         * Data counterpart of mergeCard using bit 0x2, with the same merge-or-replace choice.
         */
        public Builder mergeData(PackageSnapshot value) {
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> singleFieldBuilderV3 = this.dataBuilder_;
            if (singleFieldBuilderV3 == null) {
                if ((this.bitField0_ & 0x2) != 0) {
                    PackageSnapshot packageSnapshot = this.data_;
                    if (packageSnapshot != null && packageSnapshot != PackageSnapshot.getDefaultInstance()) {
                        getDataBuilder().mergeFrom(value);
                    } else {
                        this.data_ = value;
                    }
                } else {
                    this.data_ = value;
                }
            } else {
                singleFieldBuilderV3.mergeFrom(value);
            }
            if (this.data_ != null) {
                this.bitField0_ |= 0x2;
                onChanged();
            }
            return this;
        }

        /**
         * Replaces the card outright, unlike mergeCard. With no field builder, a null value throws
         * NullPointerException before any state changes; with one, the value goes to setMessage.
         */
        public Builder setCard(CardMessage value) {
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> singleFieldBuilderV3 = this.cardBuilder_;
            if (singleFieldBuilderV3 == null) {
                if (value != null) {
                    this.card_ = value;
                } else {
                    throw null;
                }
            } else {
                singleFieldBuilderV3.setMessage(value);
            }
            this.bitField0_ |= 0x4;
            onChanged();
            return this;
        }

        /**
         * Replaces the client and sets bit 0x1; without a field builder, null throws
         * NullPointerException first.
         */
        public Builder setClient(Client value) {
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 == null) {
                if (value != null) {
                    this.client_ = value;
                } else {
                    throw null;
                }
            } else {
                singleFieldBuilderV3.setMessage(value);
            }
            this.bitField0_ |= 0x1;
            onChanged();
            return this;
        }

        /**
         * Replaces the data and sets bit 0x2; without a field builder, null throws
         * NullPointerException first.
         */
        public Builder setData(PackageSnapshot value) {
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> singleFieldBuilderV3 = this.dataBuilder_;
            if (singleFieldBuilderV3 == null) {
                if (value != null) {
                    this.data_ = value;
                } else {
                    throw null;
                }
            } else {
                singleFieldBuilderV3.setMessage(value);
            }
            this.bitField0_ |= 0x2;
            onChanged();
            return this;
        }

        /**
         * Sets the flag and bit 0x8 even for false, so buildPartial0 copies an explicit false. On
         * the wire, false is still omitted.
         */
        public Builder setIsReShare(boolean value) {
            this.isReShare_ = value;
            this.bitField0_ |= 0x8;
            onChanged();
            return this;
        }

        /**
         * Private constructor; builders come from newBuilder, toBuilder or newBuilderForType.
         */
        private Builder() {
            maybeForceBuilderInitialization();
        }

        @Override
        public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.addRepeatedField(field, value);
        }

        /**
         * ShareMessage.isInitialized yields true here, so build returns the same message
         * buildPartial produced.
         */
        @Override
        public ShareMessage build() {
            ShareMessage shareMessage = buildPartial();
            if (shareMessage.isInitialized())
                return shareMessage;
            throw AbstractMessage.Builder.newUninitializedMessageException(shareMessage);
        }

        /**
         * Skips the copy when no bit is set, leaving every field of the new message unset so its
         * getters give defaults. onBuilt is called only after the copy is finished.
         */
        @Override
        public ShareMessage buildPartial() {
            ShareMessage shareMessage = new ShareMessage(this);
            if (this.bitField0_ != 0)
                buildPartial0(shareMessage);
            onBuilt();
            return shareMessage;
        }

        @Override
        public Builder clearField(Descriptors.FieldDescriptor field) {
            return (Builder)super.clearField(field);
        }

        @Override
        public ShareMessage getDefaultInstanceForType() {
            return ShareMessage.getDefaultInstance();
        }

        @Override
        public Builder setField(Descriptors.FieldDescriptor field, Object value) {
            return (Builder)super.setField(field, value);
        }

        @Override
        public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
            return (Builder)super.setRepeatedField(field, index, value);
        }

        @Override
        public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder)super.setUnknownFields(unknownFields);
        }

        @Override
        public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
            return (Builder)super.clearOneof(oneof);
        }

        @Override
        public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
            return (Builder)super.mergeUnknownFields(unknownFields);
        }

        /**
         * Child builder for when this message is nested inside another builder; changes reach
         * parent through onChanged.
         */
        private Builder(GeneratedMessageV3.BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }

        /**
         * Resets the builder to the empty state. All bits are cleared, plain values nulled, and
         * each field builder is disposed and dropped so the next nested access creates a new one.
         */
        @Override
        public Builder clear() {
            super.clear();
            this.bitField0_ = 0;
            this.client_ = null;
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 != null) {
                singleFieldBuilderV3.dispose();
                this.clientBuilder_ = null;
            }
            this.data_ = null;
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> dataFieldBuilder = this.dataBuilder_;
            if (dataFieldBuilder != null) {
                dataFieldBuilder.dispose();
                this.dataBuilder_ = null;
            }
            this.card_ = null;
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> cardFieldBuilder = this.cardBuilder_;
            if (cardFieldBuilder != null) {
                cardFieldBuilder.dispose();
                this.cardBuilder_ = null;
            }
            this.isReShare_ = false;
            return this;
        }

        @Override
        public Builder clone() {
            return (Builder)super.clone();
        }

        /**
         * Routes a ShareMessage to the typed merge; any other Message goes through the base
         * class's reflective merge.
         */
        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof ShareMessage)
                return mergeFrom((ShareMessage)other);
            super.mergeFrom(other);
            return this;
        }

        /**
         * Builds the given nested builder immediately and stores the result, so later edits to
         * builderForValue do not reach this builder.
         */
        public Builder setCard(CardMessage.CardMessageBuilder builderForValue) {
            SingleFieldBuilderV3<CardMessage, CardMessage.CardMessageBuilder, CardOrBuilder> singleFieldBuilderV3 = this.cardBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.card_ = builderForValue.build();
            } else {
                singleFieldBuilderV3.setMessage(builderForValue.build());
            }
            this.bitField0_ |= 0x4;
            onChanged();
            return this;
        }

        /**
         * Builds builderForValue at once and stores the client, setting bit 0x1.
         */
        public Builder setClient(Client.Builder builderForValue) {
            SingleFieldBuilderV3<Client, Client.Builder, ClientOrBuilder> singleFieldBuilderV3 = this.clientBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.client_ = builderForValue.build();
            } else {
                singleFieldBuilderV3.setMessage(builderForValue.build());
            }
            this.bitField0_ |= 0x1;
            onChanged();
            return this;
        }

        /**
         * Builds builderForValue at once and stores the data, setting bit 0x2.
         */
        public Builder setData(PackageSnapshot.Builder builderForValue) {
            SingleFieldBuilderV3<PackageSnapshot, PackageSnapshot.Builder, ReportOrBuilder> singleFieldBuilderV3 = this.dataBuilder_;
            if (singleFieldBuilderV3 == null) {
                this.data_ = builderForValue.build();
            } else {
                singleFieldBuilderV3.setMessage(builderForValue.build());
            }
            this.bitField0_ |= 0x2;
            onChanged();
            return this;
        }

        /**
         * Merges other into this builder field by field, with present nested messages going
         * through the merge methods. The reshare flag is copied only when true, so a false in
         * other never clears a true already here. Merging the default instance returns at once
         * without touching anything.
         */
        public Builder mergeFrom(ShareMessage other) {
            if (other == ShareMessage.getDefaultInstance())
                return this;
            if (other.hasClient())
                mergeClient(other.getClient());
            if (other.hasData())
                mergeData(other.getData());
            if (other.hasCard())
                mergeCard(other.getCard());
            if (other.getIsReShare())
                setIsReShare(other.getIsReShare());
            // Unknown fields from other are kept, so values under field numbers this class does
            // not read survive a merge.
            mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        /**
         * Reads wire tags until tag 0 (end of input) or a tag parseUnknownField refuses. Each tag
         * is field number times eight plus wire type: 10, 18 and 26 are fields 1, 2 and 3 as
         * length-delimited messages, and 32 is field 4 as a varint. A repeated message field
         * merges into the same nested builder, and a repeated flag keeps the last value.
         */
        @Override
        public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            // A null registry reaches the final throw null and raises NullPointerException without
            // reading any input.
            if (extensionRegistry != null) {
                boolean done = false;
                try {
                    while (!done) {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                input.readMessage(getClientFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0_ |= 0x1;
                                continue;
                            }
                            if (tag == 18) {
                                input.readMessage(getDataFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0_ |= 0x2;
                                continue;
                            }
                            if (tag == 26) {
                                input.readMessage(getCardFieldBuilder().getBuilder(), extensionRegistry);
                                this.bitField0_ |= 0x4;
                                continue;
                            }
                            if (tag == 32) {
                                this.isReShare_ = input.readBool();
                                this.bitField0_ |= 0x8;
                                continue;
                            }
                            // Unrecognized tags are stored as unknown fields and reading
                            // continues; a false result ends the loop.
                            if (super.parseUnknownField(input, extensionRegistry, tag))
                                continue;
                        }
                        done = true;
                    }
                } catch (InvalidProtocolBufferException e) {
                    // Rethrows the underlying IOException when the parse error wraps one,
                    // otherwise the parse error itself.
                    throw e.unwrapIOException();
                } finally {
                    // Runs on failure as well, so listeners see whatever fields were read before
                    // the error.
                    onChanged();
                }
                return this;
            }
            throw null;
        }
    }

    /**
     * Used for DEFAULT_INSTANCE and newInstance; every field stays unset.
     */
    private ShareMessage() {
        this.isReShare_ = false;
        this.memoizedIsInitialized = -1;
    }

    /**
     * Only sets defaults and marks initialization as not yet computed; the Builder's buildPartial0
     * fills in the fields afterwards.
     */
    private ShareMessage(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
        this.isReShare_ = false;
        this.memoizedIsInitialized = -1;
    }

    public static ShareMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return InterconnectShareProto.shareParamsDescriptor;
    }

    /**
     * Starts from the empty default, which toBuilder turns into a plain new Builder.
     */
    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    /**
     * Copies the prototype's fields, including unknown fields, into a fresh builder through
     * mergeFrom.
     */
    public static Builder newBuilder(ShareMessage prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * Reads a varint length prefix and then that many bytes as one message, so several messages
     * can follow each other on one stream.
     */
    public static ShareMessage parseDelimitedFrom(InputStream input) throws IOException {
        return (ShareMessage)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    /**
     * Reads the whole remaining buffer as one message; unlike parseDelimitedFrom, there is no
     * length prefix.
     */
    public static ShareMessage parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
        return (ShareMessage)PARSER.parseFrom(data);
    }

    public static Parser<ShareMessage> parser() {
        return PARSER;
    }

    static {
        // The default instance has to exist before any parse, since the parser starts each message
        // from newBuilder, which reads DEFAULT_INSTANCE.
        DEFAULT_INSTANCE = new ShareMessage();
        PARSER = new AbstractParser<ShareMessage>() {
            @Override
            public ShareMessage parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                Builder builder = ShareMessage.newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                    return builder.buildPartial();
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(builder.buildPartial());
                }
            }
        };
    }

    /**
     * Two messages are equal when the same fields are present with equal values, the reshare flags
     * match and the unknown fields are equal. An object of another type is left to the base class
     * equals.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ShareMessage))
            return super.equals(obj);
        ShareMessage other = (ShareMessage)obj;
        if (hasClient() != other.hasClient())
            return false;
        if (hasClient() && !getClient().equals(other.getClient()))
            return false;
        if (hasData() != other.hasData())
            return false;
        if (hasData() && !getData().equals(other.getData()))
            return false;
        if (hasCard() != other.hasCard())
            return false;
        // The card check runs first; only when it passes do the flag and then the unknown field
        // set decide.
        return (!hasCard() || getCard().equals(other.getCard()))
                ? ((getIsReShare() != other.getIsReShare()) ? false : getUnknownFields().equals(other.getUnknownFields()))
                : false;
    }

    /**
     * An unset card reads as the shared default card, never null; use hasCard to tell an unset
     * card from an explicitly set empty one.
     */
    @Override
    public CardMessage getCard() {
        CardMessage cardMessage = this.card_;
        if (cardMessage == null)
            return CardMessage.getDefaultInstance();
        return cardMessage;
    }

    @Override
    public CardOrBuilder getCardOrBuilder() {
        CardMessage cardMessage = this.card_;
        if (cardMessage == null)
            return CardMessage.getDefaultInstance();
        return cardMessage;
    }

    @Override
    public Client getClient() {
        Client client1 = this.client_;
        if (client1 == null)
            return Client.getDefaultInstance();
        return client1;
    }

    @Override
    public ClientOrBuilder getClientOrBuilder() {
        Client client1 = this.client_;
        if (client1 == null)
            return Client.getDefaultInstance();
        return client1;
    }

    @Override
    public PackageSnapshot getData() {
        PackageSnapshot packageSnapshot = this.data_;
        if (packageSnapshot == null)
            return PackageSnapshot.getDefaultInstance();
        return packageSnapshot;
    }

    @Override
    public ReportOrBuilder getDataOrBuilder() {
        PackageSnapshot packageSnapshot = this.data_;
        if (packageSnapshot == null)
            return PackageSnapshot.getDefaultInstance();
        return packageSnapshot;
    }

    @Override
    public ShareMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public boolean getIsReShare() {
        return this.isReShare_;
    }

    @Override
    public Parser<ShareMessage> getParserForType() {
        return PARSER;
    }

    /**
     * Returns the size in bytes of writeTo's output, cached in memoizedSize where -1 means not
     * computed. Each present nested message counts its tag, length prefix and body, and the flag
     * counts only when true. For example, a message holding just isReShare true with no unknown
     * fields takes 2 bytes: one for tag 32 and one for the value.
     */
    @Override
    public int getSerializedSize() {
        int i;
        int j = this.memoizedSize;
        if (j != -1)
            return j;
        j = this.bitField0_;
        if ((j & 0x1) != 0) {
            i = CodedOutputStream.computeMessageSize(1, getClient()) + 0;
        } else {
            i = 0;
        }
        int k = i;
        if ((j & 0x2) != 0)
            k = i + CodedOutputStream.computeMessageSize(2, getData());
        i = k;
        if ((j & 0x4) != 0)
            i = k + CodedOutputStream.computeMessageSize(3, getCard());
        j = i;
        if (this.isReShare_)
            j = i + CodedOutputStream.computeBoolSize(4, this.isReShare_);
        // writeTo also emits the unknown fields, so they have to be counted here.
        i = j + getUnknownFields().getSerializedSize();
        this.memoizedSize = i;
        return i;
    }

    @Override
    public boolean hasCard() {
        boolean bool;
        if ((this.bitField0_ & 0x4) != 0) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    @Override
    public boolean hasClient() {
        boolean bool;
        if ((this.bitField0_ & 0x1) != 0) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    @Override
    public boolean hasData() {
        boolean bool;
        if ((this.bitField0_ & 0x2) != 0) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    /**
     * Caches the hash in memoizedHashCode, with 0 meaning not computed. Each present nested field
     * is mixed in through hashStep with its field number, then its own hash is added. The reshare
     * flag is mixed in whether true or false, and the unknown fields come last.
     */
    @Override
    public int hashCode() {
        int k = this.memoizedHashCode;
        if (k != 0)
            return k;
        int i = getDescriptor().hashCode() + 779;
        if (hasClient())
            i = androidx.constraintlayout.solver.HashLogHelpers.hashStep(i, 37, 1, 53) + getClient().hashCode();
        if (hasData())
            i = androidx.constraintlayout.solver.HashLogHelpers.hashStep(i, 37, 2, 53) + getData().hashCode();
        if (hasCard())
            i = androidx.constraintlayout.solver.HashLogHelpers.hashStep(i, 37, 3, 53) + getCard().hashCode();
        k = androidx.constraintlayout.solver.HashLogHelpers.hashStep(i, 37, 4, 53);
        i = Internal.hashBoolean(getIsReShare());
        k = (k + i) * 29 + getUnknownFields().hashCode();
        this.memoizedHashCode = k;
        return k;
    }

    @Override
    public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
        return InterconnectShareProto.shareParamsFieldAccessorTable.ensureFieldAccessorsInitialized(ShareMessage.class, Builder.class);
    }

    /**
     * No field is checked. The first call stores 1 in the cache, and every later call reads it
     * back as true.
     */
    @Override
    public final boolean isInitialized() {
        byte b = this.memoizedIsInitialized;
        if (b == 1)
            return true;
        if (b == 0)
            return false;
        this.memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Creates a new blank message rather than returning DEFAULT_INSTANCE.
     */
    @Override
    public Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
        return new ShareMessage();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    /**
     * Creates a child builder that reports changes to parent, for when this message is a nested
     * field of another builder.
     */
    @Override
    public Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
        return new Builder(parent);
    }

    public static ShareMessage parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ShareMessage)GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ShareMessage parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return (ShareMessage)PARSER.parseFrom(data);
    }

    public static ShareMessage parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ShareMessage)PARSER.parseFrom(data, extensionRegistry);
    }

    public static ShareMessage parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ShareMessage)PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * Reads the stream to its end as one message; for several messages in a row, use
     * parseDelimitedFrom.
     */
    public static ShareMessage parseFrom(InputStream input) throws IOException {
        return (ShareMessage)GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ShareMessage parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ShareMessage)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ShareMessage parseFrom(CodedInputStream input) throws IOException {
        return (ShareMessage)GeneratedMessageV3.parseWithIOException(PARSER, input);
    }

    public static ShareMessage parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return (ShareMessage)GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ShareMessage parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return (ShareMessage)PARSER.parseFrom(data);
    }

    public static ShareMessage parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return (ShareMessage)PARSER.parseFrom(data, extensionRegistry);
    }

    /**
     * The default instance yields an empty builder directly, skipping a merge that would copy
     * nothing.
     */
    @Override
    public Builder toBuilder() {
        Builder builder;
        if (this == DEFAULT_INSTANCE) {
            builder = new Builder();
        } else {
            builder = (new Builder()).mergeFrom(this);
        }
        return builder;
    }

    /**
     * Writes the present fields in field-number order 1 to 4, then the unknown fields. The flag is
     * written only when true, matching what getSerializedSize counts.
     */
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        int i = this.bitField0_;
        if ((i & 0x1) != 0)
            output.writeMessage(1, getClient());
        if ((i & 0x2) != 0)
            output.writeMessage(2, getData());
        if ((i & 0x4) != 0)
            output.writeMessage(3, getCard());
        if (this.isReShare_)
            output.writeBool(4, this.isReShare_);
        getUnknownFields().writeTo(output);
    }
}
