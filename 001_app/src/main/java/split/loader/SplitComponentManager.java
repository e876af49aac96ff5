/*
 * Decides which stub component class stands in for a component declared by a split. The
 * constructor builds a SplitInfo from SplitConfig's split names and wraps it in a ComponentCache.
 * findSplitClass checks activities, then services, then receivers. Each list is filled on first
 * need from static String fields named after the split plus "_ACTIVITIES", "_SERVICES" or
 * "_RECEIVERS", and each component is also recorded in the shared componentToSplit map.
 * createSplitApplication reads the split's "_APPLICATION" field and creates that class through the
 * split's class loader.
 */
package split.loader;

import android.app.Application;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import app.log2.ClassLoaderUtils;
import app.log2.SplitConfig;
import app.log2.OmsLog;

import com.oplus.oms.split.splitload.component.StubActivity;
import com.oplus.oms.split.splitload.component.StubReceiver;
import com.oplus.oms.split.splitload.component.StubService;

import util.SplitInfo;

/**
 * <h1>组件拆分</h1>
 */
public final class SplitComponentManager {

    public static final AtomicReference<SplitComponentManager> instanceRef = new AtomicReference<>(null);

    public final HashMap loadedClasses;

    public final ComponentCache componentInfo;

    public SplitComponentManager() {
        String[] splitNames = SplitConfig.getSplitNames();
        Set<String> set = new HashSet<>();
        // A null or empty array leaves the set empty, so no components are ever found.
        if (splitNames != null && splitNames.length > 0) {
            set.addAll(Arrays.asList(splitNames));
        }
        SplitInfo splitInfo = new SplitInfo(0);
        // The same mutable map is filled by both ComponentCache and findSplitClass.
        splitInfo.componentToSplit = new HashMap();
        splitInfo.splitNames = set;
        componentInfo = new ComponentCache(splitInfo);
        loadedClasses = new HashMap();
    }

    public static SplitComponentManager getInstance() {
        if (instanceRef.get() == null) {
            // Two threads may each build an instance, but compareAndSet keeps only the first one,
            // and both return that stored instance.
            instanceRef.compareAndSet(null, new SplitComponentManager());
        }
        return instanceRef.get();
    }

    /**
     * 根据组件的类名返回对应组件类型（Activity、Service、Receiver）的类
     *
     * @param className 组件的类名
     * @return 返回目标类，不属于任何拆分模块的组件时返回 null
     */
    public Class<?> findSplitClass(String className) {
        ComponentCache cache = this.componentInfo;
        // 首次调用时汇总所有模块的 Activity
        if (cache.activities == null && cache.getActivityMap() != null) {
            Collection<List<String>> activityLists = cache.getActivityMap().values();
            ArrayList allActivities = new ArrayList<>(0);
            // For example, a map of {A:[X,Y], B:[Z]} gives a list holding X, Y and Z, in the
            // HashMap's iteration order.
            if (!activityLists.isEmpty()) {
                for (List<String> list : activityLists) {
                    allActivities.addAll(list);
                }
            }
            cache.activities = allActivities;
        }
        ArrayList activities = cache.activities;
        // Activities are checked first, so a name listed both as an activity and as a service
        // resolves to StubActivity.
        if (activities != null && activities.contains(className)) {
            return StubActivity.class;
        }
        SplitInfo info = cache.info;
        // Service names are loaded only on the first lookup that is not an activity. Until then,
        // componentToSplit holds no service entries.
        if (cache.services == null && info != null) {
            ArrayList allServices = new ArrayList<>();
            for (String splitName : (Set<String>) info.splitNames) {
                String[] services;
                try {
                    Field field = ClassLoaderUtils.loadClass("com.oplus.oms.split.core.extension.ComponentInfo")
                            .getField(splitName + "_SERVICES");
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    services = value != null ? value.split(",") : new String[0];
                } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
                    OmsLog.error("ComponentInfoManager", "getSplitServices error");
                    // A reflection failure logs the error and treats that split as having no
                    // services.
                    services = new String[0];
                }
                if (services != null && services.length > 0) {
                    Collections.addAll(allServices, services);
                    for (String service : services) {
                        ((Map) info.componentToSplit).put(service, splitName);
                    }
                }
            }
            cache.services = allServices;
        }
        ArrayList services = cache.services;
        if (services != null && services.contains(className)) {
            return StubService.class;
        }
        // Receivers are loaded lazily in the same way, only after a lookup has missed both
        // activities and services.
        if (cache.receivers == null && info != null) {
            ArrayList allReceivers = new ArrayList<>();
            for (String splitName : (Set<String>) info.splitNames) {
                String[] receivers;
                try {
                    Field field = ClassLoaderUtils.loadClass("com.oplus.oms.split.core.extension.ComponentInfo")
                            .getField(splitName + "_RECEIVERS");
                    field.setAccessible(true);
                    String value = (String) field.get(null);
                    receivers = value != null ? value.split(",") : new String[0];
                } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
                    OmsLog.error("ComponentInfoManager", "getSplitReceivers error");
                    receivers = new String[0];
                }
                if (receivers != null && receivers.length > 0) {
                    Collections.addAll(allReceivers, receivers);
                    for (String receiver : receivers) {
                        ((Map) info.componentToSplit).put(receiver, splitName);
                    }
                }
            }
            cache.receivers = allReceivers;
        }
        ArrayList receivers = cache.receivers;
        // A name found in none of the three lists does not belong to any split, so null is
        // returned.
        if (receivers == null || !receivers.contains(className)) {
            return null;
        }
        return StubReceiver.class;
    }

    /**
     * 获取Split的Application类名，并创建该Split的Application
     *
     * @param classLoader split对应的classLoader
     * @param splitName   模块名
     */
    public Application createSplitApplication(ClassLoader classLoader, String splitName) throws SplitLoadException {
        SplitInfo info = componentInfo.info;
        if (info != null) {
            String applicationName;
            try {
                Field field = ClassLoaderUtils.loadClass("com.oplus.oms.split.core.extension.ComponentInfo")
                        .getField(splitName + "_APPLICATION");
                field.setAccessible(true);
                applicationName = (String) field.get(null);
            } catch (NoSuchFieldException | IllegalAccessException | ClassNotFoundException e) {
                OmsLog.error("ComponentInfoManager", "getSplitApplication error");
                applicationName = null;
            }
            // TextUtils.isEmpty treats both a null and an empty name as meaning there is no split
            // application.
            if (!TextUtils.isEmpty(applicationName)) {
                try {
                    // Needs a no-argument constructor. Lookup and reflection failures, including
                    // an exception thrown by the constructor, are wrapped in SplitLoadException.
                    return (Application) classLoader.loadClass(applicationName).getDeclaredConstructor().newInstance();
                } catch (ClassNotFoundException | IllegalAccessException | InstantiationException | NoSuchMethodException | InvocationTargetException e) {
                    throw new SplitLoadException(e);
                }
            }
        }
        // Returned when the split defines no application class.
        return null;
    }
}
