/*
 * Adapts an RxJava stream of raw HTTP response bodies to an HtNetCallback. Subscribing triggers
 * onStart and completion triggers onComplete; errors and bodies become onError or onSuccess calls.
 * Each body is read as text and parsed into BaseNetResponse to check the code. On success, the
 * same text is parsed again into the type argument of the callback class's first generic
 * interface, or handed over as the raw string. The nested DataTypeAdaptor is a Gson adapter for
 * PropertiesBean that reads JSON integers as Long, so its int fields can be narrowed exactly.
 */
package com.heytap.smarthome.iot.net.subscriber;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.heytap.smarthome.api_iot.R;
import com.heytap.smarthome.iot.api.platform.bean.PropertiesBean;
import com.heytap.smarthome.iot.net.HtNetCallback;
import com.heytap.smarthome.iot.net.NetConstant;
import com.heytap.smarthome.iot.net.NetErrorCodeParse;
import com.heytap.smarthome.iot.net.interceptor.RequestInterceptor;
import com.heytap.smarthome.iot.util.IotLogUtil;
import com.heytap.smarthome.iot.util.JsonUtil;
import com.heytap.smarthome.iot.util.UiUtil;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class HtNetObserver implements Observer<ResponseBody> {
    private static final String TAG = "HtNetObserver";

    /**
     * May be null; every handler then does nothing except log.
     */
    private HtNetCallback mHtNetCallback;

    public HtNetObserver(HtNetCallback callback) {
        mHtNetCallback = callback;
    }

    @Override
    public void onComplete() {
        if (this.mHtNetCallback != null) {
            this.mHtNetCallback.onComplete();
        }

    }

    @Override
    public void onError(Throwable throwable) {
        if (this.mHtNetCallback != null) {
            // HtNetException carries its own result code and message, which are passed on
            // unchanged. Any other throwable is mapped to ERROR_NET_ERROR_CODE with a message
            // built by NetErrorCodeParse.
            if (throwable instanceof RequestInterceptor.HtNetException) {
                IotLogUtil.d(TAG, "onError = no Network");
                RequestInterceptor.HtNetException e = (RequestInterceptor.HtNetException) throwable;
                int retCd = e.getRetCd();
                String msg = e.getMessage();
                mHtNetCallback.onError(retCd, msg);
            } else {
                IotLogUtil.d(TAG, "onError =" + throwable.getMessage());
                int errorCode = NetConstant.ERROR_NET_ERROR_CODE;
                mHtNetCallback.onError(errorCode, NetErrorCodeParse.getErrorMsg(errorCode, throwable.getMessage()));
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        if (mHtNetCallback != null) {
            mHtNetCallback.onStart();
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        IotLogUtil.d(TAG, "onNext start1");
        if (mHtNetCallback != null) {
            IotLogUtil.d(TAG, "onNext start2");
            Gson gson = JsonUtil.buildGson();
            String dataJsonStr = null;
            BaseNetResponse baseNetBean = null;
            try {
                // string() consumes the body, so the text is kept in dataJsonStr and reused for
                // the second parse below instead of being read again.
                dataJsonStr = responseBody.string();
                baseNetBean = gson.fromJson(dataJsonStr, BaseNetResponse.class);
            } catch (Exception e) {
                IotLogUtil.e(TAG, "error msg1 =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
                int errorCode = NetConstant.ERROR_JSON_ERROR_CODE;
                mHtNetCallback.onError(errorCode, NetErrorCodeParse.getErrorMsg(errorCode, e.getMessage()));
                return;
            }
            // Gson returns null here when the text holds no JSON value, for example an empty body.
            if (baseNetBean != null) {
                IotLogUtil.d(TAG, "baseNetBean code= " + baseNetBean.getCode() + "  traceId=" + baseNetBean.getTraceId());
                // Both 200 and NetConstant.SUCCESS_CODE count as success. Any other code is
                // reported with the server's msg run through NetErrorCodeParse.
                if (baseNetBean.getCode() == 200 || baseNetBean.getCode() == NetConstant.SUCCESS_CODE) {

                    // Precondition: the callback's concrete class must list a parameterized
                    // interface first, e.g. a class implementing HtNetCallback<String> yields
                    // String. This cast sits outside the try below.
                    ParameterizedType ptNew = (ParameterizedType) mHtNetCallback.getClass().getGenericInterfaces()[0];
                    Type[] typesNew = ptNew.getActualTypeArguments();
                    if (typesNew.length > 0) {
                        try {
                            Type type = (Type) typesNew[0];
                            // A String target receives the raw JSON text unparsed. Any other type
                            // gets a second Gson parse of the whole envelope text, so that type
                            // must match the full response shape, not just a data field.
                            if (type == String.class) {
                                mHtNetCallback.onSuccess(dataJsonStr);
                            } else {
                                Object object = gson.fromJson(dataJsonStr, type);
                                mHtNetCallback.onSuccess(object);
                            }
                        } catch (Exception e) {
                            IotLogUtil.e(TAG, "error msg2 =" + e.getMessage() + "  stackTrace=" + e.getStackTrace());
                            int errorCode = NetConstant.ERROR_JSON_ERROR_CODE;
                            mHtNetCallback.onError(errorCode, e.getMessage());
                        }
                    } else {
                        // With no type arguments the raw text is delivered as is.
                        IotLogUtil.d(TAG, "onSuccess");
                        mHtNetCallback.onSuccess(dataJsonStr);
                    }
                } else {
                    IotLogUtil.e(TAG, "error msg3 code = " + baseNetBean.getCode());
                    mHtNetCallback.onError(baseNetBean.getCode(), NetErrorCodeParse.getErrorMsg(baseNetBean.getCode(), baseNetBean.getMsg()));
                }
            } else {
                IotLogUtil.e(TAG, "error msg4 baseNetBean=null");
                // The parse succeeded but yielded nothing, so this is reported as a parse error
                // with a localized message.
                int errorCode = NetConstant.ERROR_JSON_ERROR_CODE;
                mHtNetCallback.onError(errorCode, NetErrorCodeParse.getErrorMsg(errorCode, UiUtil.getString(R.string.iot_device_sdk_error_parse_data)));
            }
        }
    }

    /**
     * Gson adapter that builds PropertiesBean from a generic map, so the mixed-type value field
     * keeps its JSON shape, and writes the bean back field by field. FACTORY matches
     * PropertiesBean by exact raw class only, so subclasses are left to other adapters.
     */
    public static class DataTypeAdaptor extends TypeAdapter<PropertiesBean> {
        public static final TypeAdapterFactory FACTORY = new TypeAdapterFactory() {
            @SuppressWarnings("unchecked")
            @Override
            public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                if (type.getRawType() == PropertiesBean.class) {
                    return (TypeAdapter<T>) new DataTypeAdaptor(gson);
                }
                // Returning null tells Gson this factory does not handle the type, so the next
                // factory is tried.
                return null;
            }
        };
        /**
         * Used by write to look up the adapter for each field's type.
         */
        private final Gson gson;

        public DataTypeAdaptor(Gson gson) {
            this.gson = gson;
        }

        /**
         * 读取一个Json实体
         *
         * @param reader
         */
        @Override
        public PropertiesBean read(JsonReader reader) throws IOException {
            IotLogUtil.d(TAG, "read start");
            PropertiesBean dataBean = new PropertiesBean();
            // Precondition: the JSON must be an object; an array would fail the Map cast. Missing
            // keys default to "" for strings, -1 for ints and null for value.
            Object list = readInternal(reader);
            Map map = (Map) list;

            Object codeObj = map.get("code");
            // code and desc must be JSON strings when present; a number arrives as Long or Double
            // and fails the String cast.
            String code = codeObj != null ? (String) codeObj : "";
            Object iidObj = map.get("iid");
            // Integers come back from readInternal as Long, so they are unboxed and narrowed with
            // toIntExact. That throws ArithmeticException outside int range, e.g. for 3000000000,
            // and a fractional number such as 1.5 is a Double and fails the cast.
            int iid = iidObj != null ? Math.toIntExact((long) iidObj) : -1;
            Object valueObj = map.get("value");
            // value keeps whatever readInternal produced: String, Long, Double, Boolean, List, Map
            // or null.
            Object objValue = valueObj != null ? valueObj : null;

            Object descObj = map.get("desc");
            String desc = descObj != null ? (String) descObj : "";
            Object poObj = map.get("position");
            int po = poObj != null ? Math.toIntExact((long) poObj) : -1;
            Object viObj = map.get("visible");
            int vi = viObj != null ? Math.toIntExact((long) viObj) : -1;
            dataBean.setCode(code);
            dataBean.setIid(iid);
            dataBean.setValue(objValue);
            dataBean.setDesc(desc);
            dataBean.setPosition(po);
            dataBean.setVisible(vi);
            IotLogUtil.d(TAG, "read end");
            return dataBean;
        }

        /**
         * Recursively turns exactly one JSON value from the reader into Java lists, maps and
         * scalars, advancing the reader past it.
         */
        private Object readInternal(JsonReader in) throws IOException {
            IotLogUtil.d(TAG, "readInternal start");

            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<Object>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(readInternal(in));
                    }
                    in.endArray();
                    return list;
                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps keys in document order; a repeated key keeps its last
                    // value.
                    Map<String, Object> map = new LinkedTreeMap<String, Object>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), readInternal(in));
                    }
                    in.endObject();
                    return map;
                case STRING:
                    return in.nextString();
                case NUMBER:
                    /**
                     * 改写数字的处理逻辑，将数字值分为整型与浮点型。
                     */
                    String number = in.nextString();
                    // A number counts as floating point when its text has a decimal point or an
                    // exponent, so "2.0" and "1e3" become Double and "42" becomes Long. Integer
                    // text beyond long range throws NumberFormatException.
                    if (number.contains(".") || number.contains("e") || number.contains("E")) {
                        return Double.parseDouble(number);
                    }
                    return Long.parseLong(number);
                case BOOLEAN:
                    return in.nextBoolean();
                case NULL:
                    in.nextNull();
                    return null;
                // Reached for tokens that cannot start a value, such as END_ARRAY, END_OBJECT,
                // NAME or END_DOCUMENT.
                default:
                    IotLogUtil.d(TAG, "error");
                    throw new IllegalStateException();
            }
        }

        @Override
        public void write(JsonWriter out, PropertiesBean value) throws IOException {
            IotLogUtil.d(TAG, "write start");
            // A null bean is written as JSON null instead of an object.
            if (value == null) {
                out.nullValue();
                return;
            }
            // Fields are written in a fixed order. value goes through Gson's Object adapter, so it
            // is serialized according to its runtime type.
            out.beginObject();
            out.name("code");
            gson.getAdapter(String.class).write(out, value.getCode());
            out.name("iid");
            gson.getAdapter(Integer.class).write(out, value.getIid());
            out.name("value");
            gson.getAdapter(Object.class).write(out, value.getValue());

            out.name("desc");
            gson.getAdapter(String.class).write(out, value.getDesc());
            out.name("position");
            gson.getAdapter(Integer.class).write(out, value.getPosition());

            out.name("visible");
            gson.getAdapter(Integer.class).write(out, value.getVisible());

            out.endObject();
            IotLogUtil.d(TAG, "write end");
        }
    }
}
