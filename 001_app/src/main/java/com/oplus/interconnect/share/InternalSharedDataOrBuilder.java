/*
 * Read accessors for a named collection of InternalSharedRecord entries, which can be read as a
 * list, by index, or as each record's OrBuilder view.
 */
package com.oplus.interconnect.share;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface InternalSharedDataOrBuilder extends MessageOrBuilder {
    String getName();

    ByteString getNameBytes();

    InternalSharedRecord getRecords(int i);

    int getRecordsCount();

    List<InternalSharedRecord> getRecordsList();

    InternalSharedRecordOrBuilder getRecordsOrBuilder(int i);

    List<? extends InternalSharedRecordOrBuilder> getRecordsOrBuilderList();
}
