/*
 * Wraps another request body and gzip-compresses it while it is being written. The wrapped content
 * type is kept.
 */
package com.oplus.account.netrequest.intercepter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public final class GzipRequestBody extends RequestBody {
    public final RequestBody body;

    public GzipRequestBody(RequestBody body) {
        this.body = body;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        // -1 marks the length as unknown, since the compressed size is only known after writing.
        // OkHttp then sends the body without a fixed Content-Length.
        return -1;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        BufferedSink gos = Okio.buffer(new GzipSink(sink));
        body.writeTo(gos);
        // Closing finishes the deflate stream and writes the gzip trailer; without this the body
        // would be truncated.
        gos.close();
    }
}
