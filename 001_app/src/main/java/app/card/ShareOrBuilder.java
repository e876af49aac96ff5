/*
 * Read-only view of a share message: optional card, client and data sub-messages, each with a
 * has-check, plus a re-share flag.
 */
package app.card;

import com.google.protobuf.MessageOrBuilder;

public interface ShareOrBuilder extends MessageOrBuilder {

   CardMessage getCard();

   CardOrBuilder getCardOrBuilder();

   Client getClient();

   ClientOrBuilder getClientOrBuilder();

   PackageSnapshot getData();

   ReportOrBuilder getDataOrBuilder();

   boolean getIsReShare();

   boolean hasCard();

   boolean hasClient();

   boolean hasData();
}
