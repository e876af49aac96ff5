/*
 * Read-only view shared by CardContentParams and its Builder that exposes the ordered LineItem
 * entries by index, by count and as lists.
 */
package app.card;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface CardContentParamsOrBuilder extends MessageOrBuilder {

   LineItem getTextLine(int index);

   int getTextLineCount();

   List<LineItem> getTextLineList();

   LineItemOrBuilder getTextLineOrBuilder(int index);

   List<? extends LineItemOrBuilder> getTextLineOrBuilderList();
}
