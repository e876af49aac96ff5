/*
 * Read access to an ordered list of CardIcon entries, shared by ThumbnailList and its Builder so
 * either can be read without building.
 */
package app.card;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface
        ThumbnailListOrBuilder extends
        MessageOrBuilder {

    List<CardIcon>
    getThumbnailListList();

    CardIcon getThumbnailList(int index);

    int getThumbnailListCount();

    List<? extends CardIconOrBuilder>
    getThumbnailListOrBuilderList();

    CardIconOrBuilder getThumbnailListOrBuilder(
            int index);
}
