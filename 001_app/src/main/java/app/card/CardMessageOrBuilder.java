/*
 * Read-only protobuf accessors for a card message: presence checks and getters for the card
 * content and the button parameters, an integer record size, and three string fields that can each
 * also be read as a ByteString.
 */
package app.card;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

public interface CardMessageOrBuilder extends MessageOrBuilder {
    public boolean hasCardContent();

    public Card getCardContent();

    public CardBodyOrBuilder getCardContentOrBuilder();

    public int getRecordSize();

    public String getSharerName();

    public ByteString getSharerNameBytes();

    public String getCardType();

    public ByteString getCardTypeBytes();

    public String getShareFileType();

    public ByteString getShareFileTypeBytes();

    public boolean hasButtonParams();

    public ButtonInfo getButtonParams();

    public ButtonInfoOrBuilder getButtonParamsOrBuilder();
}
