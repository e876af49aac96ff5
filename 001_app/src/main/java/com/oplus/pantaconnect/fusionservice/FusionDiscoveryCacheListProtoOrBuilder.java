/*
 * Read access to a protobuf message's repeated list of discovery cache entries, shared by the
 * message and its builder.
 */
package com.oplus.pantaconnect.fusionservice;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface FusionDiscoveryCacheListProtoOrBuilder extends MessageOrBuilder {

    List<FusionDiscoveryCache> getCachesList();

    /**
     * Valid indices run from zero to getCachesCount() minus one.
     */
    FusionDiscoveryCache getCaches(int index);

    int getCachesCount();

    List<? extends FusionDiscoveryCacheOrBuilder> getCachesOrBuilderList();

    FusionDiscoveryCacheOrBuilder getCachesOrBuilder(int index);

}
