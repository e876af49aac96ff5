/*
 * Caches, per SplitInfo, which activities belong to each split. getActivityMap reads a static
 * String field named after each split name plus "_ACTIVITIES" from a class loaded through
 * ClassLoaderUtils, splits it on commas, and records each activity both in the map and in
 * info.componentToSplit. The activities, services and receivers lists are filled by
 * SplitComponentManager.findSplitClass.
 */
package split.loader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.log2.ClassLoaderUtils;
import app.log2.OmsLog;

import util.SplitInfo;

/**
 * <h1>组件缓存</h1>
 */
public final class ComponentCache {

    public final SplitInfo info;

    /**
     * Map&lt;splitName, List&lt;activityClass&gt;&gt;
     */
    public HashMap activityMap;

    public ArrayList activities;
    public ArrayList services;
    public ArrayList receivers;

    public ComponentCache(SplitInfo info) {
        this.info = info;
    }

    public Map<String, List<String>> getActivityMap() {
        if (this.activityMap == null) {
            SplitInfo info = this.info;
            if (info != null) {
                HashMap map = new HashMap(0);
                for (String split : (Set<String>) info.splitNames) {
                    String[] activities;
                    try {
                        Field field = ClassLoaderUtils.loadClass("com.oplus.oms.split.core.extension.ComponentInfo")
                                .getField(split + "_ACTIVITIES");
                        field.setAccessible(true);
                        String value = (String) field.get(null);
                        // A value such as "a.X,b.Y" gives two entries; a null field value gives
                        // none.
                        activities = value != null ? value.split(",") : new String[0];
                    } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
                        OmsLog.error("ComponentInfoManager", "getSplitActivities error");
                        // On a lookup failure the split counts as having no activities, so the map
                        // is still built.
                        activities = new String[0];
                    }
                    // Splits with no activities get no key in the map.
                    if (activities != null && activities.length > 0) {
                        List<String> list = new ArrayList<>();
                        Collections.addAll(list, activities);
                        map.put(split, list);
                        for (String activity : activities) {
                            ((Map) info.componentToSplit).put(activity, split);
                        }
                    }
                }
                // The map is kept even when it is empty, so the reflection lookups run only once;
                // with a null info the method returns null on every call.
                this.activityMap = map;
            }
        }
        return activityMap;
    }
}
