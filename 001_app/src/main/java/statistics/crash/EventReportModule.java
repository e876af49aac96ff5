/*
 * Turns an exception entity into a flat map of strings and sends it as the custom event 01_0000 /
 * 01_0000_01. toMap walks ExceptionEntity and its superclasses up to Object and takes each
 * FieldKey-annotated field, keyed by the annotation value or, if that is empty, the field name.
 * Subclass fields are read first, so a superclass field with the same key overwrites them. Null
 * field values become the string "null".
 */
package statistics.crash;

import android.text.TextUtils;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.mapping.AppUtils;

import statistics.annotation.FieldKey;
import statistics.cache.ExceptionEntity;
import statistics.module.ModuleBase;

/**
 * Reports cached exception entities as custom statistics events.
 */
public final class EventReportModule extends ModuleBase {
	public static final class Holder {
		public static final EventReportModule INSTANCE = new EventReportModule(2);
	}

	public EventReportModule(int type) {
		super(type);
	}

	public static HashMap toMap(ExceptionEntity entity) throws IllegalAccessException {
		if (entity == null) {
			return null;
		}

		HashMap map = new HashMap();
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
					map.put(key, String.valueOf(field.get(entity)));
				}
			}
		} while ((parsed = parsed.getSuperclass()) != null && parsed != Object.class);
		return map;
	}

	public boolean report(ExceptionEntity entity) {
		try {
			Map params = toMap(entity);
			CustomEvent event = new CustomEvent("01_0000", "01_0000_01", params);
			// The long module id is cast to int, so ids above Integer.MAX_VALUE wrap.
			NearMeStatistics.onBaseEvent(AppUtils.appContext, (int) entity.moduleId, event);
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
