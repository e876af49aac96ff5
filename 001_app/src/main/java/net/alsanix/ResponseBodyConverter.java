/*
 * Reads the whole response body as a string and parses it with Gson into the Type stored by
 * GsonConverterFactory2.
 */
package net.alsanix;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import app.device6.DeviceHelper;

/**
 * Gson ResponseBodyConverter
 */
public final class ResponseBodyConverter<T> implements Converter {

    public Gson gson;
    public Type type;

    @Override
    public Object convert(Object value) throws IOException {
        ResponseBody responseBody = (ResponseBody) value;
        String response = responseBody.string();
        try {
            return gson.fromJson(response, type);
        } catch (Exception e) {
            DeviceHelper.logError("AcIntercept.RespBodyConverter", "convert Exception " + e.getMessage());
            return null;
        } finally {
            // Closes the body after both a successful parse and a failed one.
            responseBody.close();
        }
    }
}
