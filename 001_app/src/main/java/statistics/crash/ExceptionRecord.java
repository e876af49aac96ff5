/*
 * Carries a module id, an ExceptionFilter and the latest stack trace for one crash listener.
 * CrashHandler overwrites stackTrace on each crash and uses checker to decide whether to build an
 * ExceptionEntity for moduleId. toJson uses the same reflective walk and key rule as
 * EventReportModule.toMap, but stores every value as a JSON string.
 */
package statistics.crash;

import android.text.TextUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import statistics.annotation.FieldKey;
import statistics.cache.ExceptionEntity;
import statistics.listener.ExceptionFilter;

public final class ExceptionRecord {
	public long moduleId;

	/**
	 * Its accept result decides whether a crash is stored for this module; its version goes into
	 * the entity.
	 */
	public ExceptionFilter checker;

	public String stackTrace;

	/**
	 * Collects the annotated fields of the entity into a JSON object.
	 */
	public static JSONObject toJson(ExceptionEntity entity) throws JSONException, IllegalAccessException {
		if (entity == null) {
			return null;
		}

		JSONObject json = new JSONObject();
		Class parsed = ExceptionEntity.class;
		do {
			Field[] fields = parsed.getDeclaredFields();
			for (Field field : fields) {
				FieldKey annotation = field.getAnnotation(FieldKey.class);
				if (annotation != null) {
					String key = annotation.value();
					if (TextUtils.isEmpty(key)) {
						key = field.getName();
					}

					field.setAccessible(true);
					// JSONObject.put replaces earlier keys, so a superclass field wins over a
					// subclass field with the same key.
					json.put(key, String.valueOf(field.get(entity)));
				}
			}
		} while ((parsed = parsed.getSuperclass()) != null && parsed != Object.class);
		return json;
	}
}
