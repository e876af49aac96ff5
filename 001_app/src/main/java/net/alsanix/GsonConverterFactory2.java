/*
 * Retrofit converter factory that hands out Gson-backed converters. Both methods copy the gson
 * field into each new converter, so the field must be set before Retrofit asks for converters. The
 * request side resolves a TypeAdapter up front, while the response side keeps only the Type and
 * parses when a body is converted.
 */
package net.alsanix;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Use Gson as conversion library for request body and response body processing.
 */
public final class GsonConverterFactory2 extends Converter.Factory {

    /**
     * Has no default value; if it is still null, requestBodyConverter fails at gson.getAdapter.
     */
    public Gson gson;

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        TypeToken<?> typeToken = TypeToken.get(type);
        Gson gson = this.gson;
        // The adapter is looked up once here, so every request that uses this converter reuses it.
        TypeAdapter adapter = gson.getAdapter(typeToken);
        RequestBodyConverter converter = new RequestBodyConverter<>();
        converter.gson = gson;
        converter.adapter = adapter;
        return converter;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        ResponseBodyConverter converter = new ResponseBodyConverter<>();
        converter.gson = gson;
        converter.type = type;
        return converter;
    }
}
