/*
 * Concrete implementations of NetRequestBuilder and its nested Builder, both without members.
 */
package com.oplus.peldato.net

public class NetRequestBuilderImpl : NetRequestBuilder {

    public class BuilderImpl : NetRequestBuilder.Builder() {

    }
}
