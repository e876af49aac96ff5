/*
 * Base for request beans that sign themselves: the constructor stamps the creation time in
 * milliseconds, and signMethod turns each non-empty field of the runtime class and its
 * superclasses into a key=value& entry, sorts the entries case-insensitively, joins them, appends
 * the key through addKey and stores the SignHelper result in sign. Fields marked @SignIgnore,
 * including sign itself, stay out of the text, and a subclass must call signMethod after setting
 * its fields.
 */
package com.platform.usercenter.common.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.platform.usercenter.common.util.AcLogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util3.SignHelper;
import sign.SignIgnore;

@Keep
public class AcBaseRequestBean {

    @SignIgnore
    private static final String BIZK_SECRET = "";
    @SignIgnore
    private static final String ADD = "&";

    /**
     * Adds a joining & only when content is non-empty and lacks one; entries from signMethod
     * already end in &, so usually it just appends the key. A null content stays null and
     * concatenates as the text "null".
     */
    private String addKey(String content) {
        if (!TextUtils.isEmpty(content) && !content.endsWith(ADD)) {
            content += ADD;
        }
        return content + BIZK_SECRET;
    }

    public long timestamp;

    @SignIgnore
    public String sign;

    public AcBaseRequestBean() {
        timestamp = System.currentTimeMillis();
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * 收集本类及所有父类（直到 Object）的字段，按字段名排序拼接后计算签名
     */
    public void signMethod() {
        String reqSign = null;
        // 需要按字段排序
        List<String> sourceStringList = new ArrayList<>();
        try {
            Class<?> clazz = this.getClass();
            List<Field> allFields = new ArrayList<>();

            // Walks up to but not including Object, so superclass fields such as timestamp are
            // signed too; static fields without @SignIgnore are included as well.
            while (clazz != Object.class) {
                allFields.addAll(Arrays.asList(clazz.getDeclaredFields()));
                clazz = clazz.getSuperclass();
            }

            for (Field field : allFields) {
                field.setAccessible(true);
                if (field.getAnnotation(SignIgnore.class) != null) {
                    // 忽略当前字段参与签名
                    continue;
                }
                Object value = field.get(this);
                // Null and empty-text values are dropped, so a field set to "" signs the same as
                // one left null; a primitive such as a zero long still gives "0" and is kept.
                if (value == null || value == "" || TextUtils.isEmpty(value.toString())) {
                    continue;
                }
                if (value instanceof String[]) {
                    value = Arrays.toString((String[]) value);
                }

                String key = field.getName();
                String filterKey = null;
                if (!TextUtils.isEmpty(filterKey)
                        && !filterKey.equalsIgnoreCase(key)) {
                    continue;
                }

                // 跳过内部隐藏字段
                if(!"$jacocoData".equals(key)){
                    sourceStringList.add(key + "=" + value + ADD);
                }
            }
        } catch (IllegalArgumentException e1) {
            AcLogUtil.e("AcSignHelper", "filterSourceList 1" + e1.getMessage());
        } catch (IllegalAccessException e2) {
            AcLogUtil.e("AcSignHelper", "filterSourceList 2" + e2.getMessage());
        }

        // Entries collected before a reflection exception are still signed; if none were
        // collected, reqSign stays null.
        if (!sourceStringList.isEmpty()) {
            int listSize = sourceStringList.size();
            String[] array = sourceStringList.toArray(new String[listSize]);
            // Whole entries are sorted, not bare keys: for keys a and ab, "a=1&" comes before
            // "ab=2&" because '=' is below 'b', and appId comes before AppKey since case is
            // ignored.
            Arrays.sort(array,String.CASE_INSENSITIVE_ORDER);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < listSize; i++) {
                sb.append(array[i]);
            }
            reqSign = sb.toString();
        }
        sign = SignHelper.sign(addKey(reqSign));
    }
}
