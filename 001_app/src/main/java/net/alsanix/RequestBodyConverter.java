/*
 * Serializes a request value to JSON with the Gson and adapter supplied by GsonConverterFactory2.
 * The resulting bytes are wrapped as an application/json UTF-8 request body.
 */
package net.alsanix;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

/**
 * Gson RequestBodyConverter
 */
public final class RequestBodyConverter<T> implements Converter {
    public final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    public final static Charset UTF8 = Charset.forName("UTF-8");
    public Gson gson;
    public TypeAdapter<T> adapter;

    @Override
    public RequestBody convert(Object value) throws IOException {
        Buffer buffer = new Buffer();
        // Characters are encoded as UTF-8 into an in-memory okio Buffer through its output stream.
        OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), UTF8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        // The cast is unchecked, so a value of the wrong type fails only inside the adapter.
        adapter.write(jsonWriter, (T) value);
        // Closing flushes the buffered writer into the Buffer; reading the bytes before this could
        // lose characters.
        jsonWriter.close();
        return RequestBody.create(JSON_MEDIA_TYPE, buffer.readByteArray());
    }
}
